package my.com.belrofen.bean;

/**
 * Result of AddTNBAccountToUserWebservice: a status plus the account type.
 */
public class AddTNBAccountToUserBean extends StatusBean {
    private String type;

    /* GETTER & SETTER */

    public void setType(String type) {
        this.type = type;
    }
}
