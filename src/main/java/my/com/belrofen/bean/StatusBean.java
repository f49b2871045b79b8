package my.com.belrofen.bean;

/**
 * Result of an add or remove call: the service's status text besides the error and message.
 */
public class StatusBean extends ResponseBean {
    private String status;

    /* GETTER & SETTER */

    public void setStatus(String status) {
        this.status = status;
    }
}
