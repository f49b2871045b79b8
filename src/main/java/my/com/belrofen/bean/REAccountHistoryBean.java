package my.com.belrofen.bean;

/**
 * One row of the renewable energy payment advice history.
 */
public class REAccountHistoryBean {
    private String date;
    private String amount;

    /* GETTER & SETTER */

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
