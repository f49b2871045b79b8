package my.com.belrofen.bean;

/**
 * An account type in a spinner; the spinner shows its name.
 */
public class AccountType {
    private String accountType;
    private String accountTypeName;

    /* GETTER & SETTER */

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAccountTypeName(String accountTypeName) {
        this.accountTypeName = accountTypeName;
    }

    @Override
    public String toString() {
        return accountTypeName;
    }
}
