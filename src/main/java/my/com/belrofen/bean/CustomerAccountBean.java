/*
 * Carries a customer account as received in a response: description, ids, outstanding amount, IC
 * number and status flags. Unlike Account, the amount is a String and the flags are nullable.
 */
package my.com.belrofen.bean;

public class CustomerAccountBean extends ResponseBean{
    private String accountDescription;
    private String userAccountID;
    private String accountNum;
    /**
     * Held as a String, so any sum or comparison needs parsing first, and a non-numeric value
     * fails only at that point.
     */
    private String outstandingAmount;
    private String icNum;
    /**
     * These flags are boxed Booleans that start null; unboxing one that was never set, as in an if
     * condition, throws a NullPointerException.
     */
    private Boolean isPaid;
    private Boolean isRegistered;
    /**
     * Also starts null, so a missing value means neither error nor success.
     */
    private Boolean isError;

    public Boolean getIsError() {
        return isError;
    }

    public void setIsError(Boolean isError) {
        this.isError = isError;
    }

    public String getOutstandingAmount() {
        return outstandingAmount;
    }

    public void setOutstandingAmount(String outstandingAmount) {
        this.outstandingAmount = outstandingAmount;
    }

    public Boolean getIsRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(Boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    public Boolean getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(Boolean isPaid) {
        this.isPaid = isPaid;
    }

    public String getUserAccountID() {
        return userAccountID;
    }

    public void setUserAccountID(String userAccountID) {
        this.userAccountID = userAccountID;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public String getAccountDescription() {
        return accountDescription;
    }

    public void setAccountDescription(String accountDescription) {
        this.accountDescription = accountDescription;
    }

    public String getIcNum() {
        return icNum;
    }

    public void setIcNum(String icNum) {
        this.icNum = icNum;
    }
}
