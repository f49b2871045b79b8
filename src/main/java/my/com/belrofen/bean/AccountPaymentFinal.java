/*
 * Flattens a monthly payment group and one of its payment details into a single record that
 * carries the month beside the payment fields.
 */
package my.com.belrofen.bean;

public class AccountPaymentFinal {

    private String monthYear;
    private String accNum;
    private String accName;
    /**
     * Boxed Double copied straight from the detail, so it is null whenever the detail had no
     * amount.
     */
    private Double amPay;
    private String datePay;
    private String refPay;

    public AccountPaymentFinal() {
        // default constructor
    }

    /**
     * Takes only monthYear from the main entry and every other field from the detail; both
     * arguments must be non-null. The detail's isError and message are not copied. Building one
     * record per detail of a month yields records that all share that month's monthYear.
     */
    public AccountPaymentFinal(AccountPaymentMain accountPaymentMain, AccountPaymentDetail accountPaymentDetail) {
        this.monthYear = accountPaymentMain.getMonthYear();
        this.accNum = accountPaymentDetail.getAccNum();
        this.accName = accountPaymentDetail.getAccName();
        this.amPay = accountPaymentDetail.getAmPay();
        this.datePay = accountPaymentDetail.getDatePay();
        this.refPay = accountPaymentDetail.getRefPay();
    }

    /* GETTER & SETTER */
    public String getMonthYear() {
        return this.monthYear;
    }

    public void setMonthYear(String monthYear) {
        this.monthYear = monthYear;
    }

    public String getAccNum() {
        return this.accNum;
    }

    public void setAccNum(String accNum) {
        this.accNum = accNum;
    }

    public String getAccName() {
        return this.accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public Double getAmPay() {
        return this.amPay;
    }

    public void setAmPay(Double amPay) {
        this.amPay = amPay;
    }

    public String getDatePay() {
        return this.datePay;
    }

    public void setDatePay(String datePay) {
        this.datePay = datePay;
    }

    public String getRefPay() {
        return this.refPay;
    }

    public void setRefPay(String refPay) {
        this.refPay = refPay;
    }
}
