/*
 * Plain holder for one account-list row: two flags and two texts, set and read through its
 * accessors, with no logic of its own.
 */
package my.com.belrofen.bean;

/**
 * One row of the My Bills account list.
 */
public class MyBillsAccountBean {
    /**
     * Both flags start false until a setter is called.
     */
    private boolean paidStatus;
    private boolean accountStatus;
    private String accountName;
    /**
     * The amount is kept as text, so any formatting is done by whoever sets it.
     */
    private String accountAmount;

    /* GETTER & SETTER */

    public boolean getPaidStatus() {
        return paidStatus;
    }

    public void setPaidStatus(boolean paidStatus) {
        this.paidStatus = paidStatus;
    }

    public boolean getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(boolean accountStatus) {
        this.accountStatus = accountStatus;
    }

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
