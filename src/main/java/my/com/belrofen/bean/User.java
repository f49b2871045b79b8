/*
 * Holds one user's profile and account figures as plain fields, each with a getter and setter that
 * store and return the value unchanged, with no checks. Because it extends ResponseBean, the same
 * object can also carry the error flag and message that the screens read from a ResponseBean.
 */
package my.com.belrofen.bean;

/**
 * The signed-in user, as the login, registration and password services return it and as
 * UserSessionManager stores it.
 */
public class User extends ResponseBean {
    private String id;
    private String password;
    private String email;
    private String name;
    private String displayName;
    private String username;
    /**
     * Account number, balance and outstanding amount are int fields. No unit or scale is applied
     * here, so each figure is whatever the setter received, and each is 0 until set.
     */
    private int accountNumber;
    private int balance;
    private int outstandingAmount;
    /**
     * Both dates are kept as text exactly as given; nothing in this class parses or formats them.
     */
    private String dateCreated;
    private String lastLoginDate;

    /* GETTER & SETTER */

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(int accountNumber) {
        this.accountNumber = accountNumber;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getOutstandingAmount() {
        return outstandingAmount;
    }

    public void setOutstandingAmount(int outstandingAmount) {
        this.outstandingAmount = outstandingAmount;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }
}
