/*
 * Plain data holder for one payment against an account: its type, account number and name, amount,
 * date and reference. Nothing here validates or converts the values.
 */
package my.com.belrofen.bean;

public class AccountPayment extends ResponseBean {

    private String type;
    private String accountNum;
    private String accountName;
    /**
     * Boxed Double, so an unset amount is null rather than 0.0; unboxing it in arithmetic throws a
     * NullPointerException.
     */
    private Double amPay;
    /**
     * Kept as text; no date parsing or format check happens in this class.
     */
    private String datePay;
    private String refPay;

    /**
     * Leaves every field null until the setters or the full constructor fill them.
     */
    public AccountPayment() {
        // default constructor
    }

    public AccountPayment(String type, String accountNum, String accountName, Double amPay, String datePay, String refPay) {
        this.type = type;
        this.accountNum = accountNum;
        this.accountName = accountName;
        this.amPay = amPay;
        this.datePay = datePay;
        this.refPay = refPay;
    }

    /* GETTER & SETTER */
    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccountNum() {
        return this.accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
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
