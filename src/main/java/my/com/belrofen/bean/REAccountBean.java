/*
 * Plain holder for an account's name and amount, both as text, with no checks or formatting.
 */
package my.com.belrofen.bean;

/**
 * One row of the renewable energy account list.
 */
public class REAccountBean {
    private String accountName;
    /**
     * The amount is a String, so whoever sets it decides its format.
     */
    private String accountAmount;

    /* GETTER & SETTER */

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountAmount() {
        return accountAmount;
    }

    public void setAccountAmount(String accountAmount) {
        this.accountAmount = accountAmount;
    }
}
