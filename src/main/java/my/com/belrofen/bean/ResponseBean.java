package my.com.belrofen.bean;

/**
 * Base of the service results: the error flag (false until set) and the service's message.
 */
public class ResponseBean {
    private boolean error;
    private String message;

    /* GETTER & SETTER */

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
