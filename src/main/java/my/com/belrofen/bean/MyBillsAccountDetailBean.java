/*
 * Holds the detail of one account's bill: dates, account identity, street and station name, supply
 * status, and several monetary amounts. Amounts are primitive doubles and dates are strings, so
 * nothing is computed or parsed here.
 */
package my.com.belrofen.bean;

public class MyBillsAccountDetailBean extends ResponseBean{
    /**
     * This date and the two payment dates below are stored as given, with no format enforced.
     */
    private String dateBill;
    private String accountNum;
    private String accountName;
    /**
     * All amounts default to 0.0, so an amount absent from the source is indistinguishable from a
     * real zero.
     */
    private double amDeposit;
    private double amOutstandingChg;
    private double amCurrentChg;
    /**
     * Set independently; the bean does not derive it from the outstanding and current charges or
     * check that they agree.
     */
    private double amPayableChg;
    private double amLastPay;
    private String datePymtDate;
    private String dateLastPay;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String sttSupply;
    private String addStreet;
    private String stnName;
    /**
     * Also 0.0 when unset, like the other amounts.
     */
    private double amCustBal;

    /**
     * Leaves strings null and amounts at 0.0 until setters fill them.
     */
    public MyBillsAccountDetailBean() {
    }

    /* GETTER & SETTER */

    public double getAmCustBal() {
        return amCustBal;
    }

    public void setAmCustBal(double amCustBal) {
        this.amCustBal = amCustBal;
    }

    public String getDateBill() {
        return dateBill;
    }

    public void setDateBill(String dateBill) {
        this.dateBill = dateBill;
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

    public double getAmDeposit() {
        return this.amDeposit;
    }

    public void setAmDeposit(double amDeposit) {
        this.amDeposit = amDeposit;
    }

    public double getAmOutstandingChg() {
        return this.amOutstandingChg;
    }

    public void setAmOutstandingChg(double amOutstandingChg) {
        this.amOutstandingChg = amOutstandingChg;
    }

    public double getAmCurrentChg() {
        return this.amCurrentChg;
    }

    public void setAmCurrentChg(double amCurrentChg) {
        this.amCurrentChg = amCurrentChg;
    }

    public double getAmPayableChg() {
        return this.amPayableChg;
    }

    public void setAmPayableChg(double amPayableChg) {
        this.amPayableChg = amPayableChg;
    }

    public double getAmLastPay() {
        return this.amLastPay;
    }

    public void setAmLastPay(double amLastPay) {
        this.amLastPay = amLastPay;
    }

    public String getDatePymtDate() {
        return this.datePymtDate;
    }

    public void setDatePymtDate(String datePymtDate) {
        this.datePymtDate = datePymtDate;
    }

    public String getDateLastPay() {
        return this.dateLastPay;
    }

    public void setDateLastPay(String dateLastPay) {
        this.dateLastPay = dateLastPay;
    }

    public String getSttSupply() {
        return this.sttSupply;
    }

    public void setSttSupply(String sttSupply) {
        this.sttSupply = sttSupply;
    }

    public String getAddStreet() {
        return this.addStreet;
    }

    public void setAddStreet(String addStreet) {
        this.addStreet = addStreet;
    }

    public String getStnName() {
        return this.stnName;
    }

    public void setStnName(String stnName) {
        this.stnName = stnName;
    }
}
