package my.com.belrofen.bean;

/**
 * A period when guarded actions are blocked. Stored as Gson JSON under the preference
 * blackout_dates; startdate and enddate are text in the form dd/MM/yyyy HH:mm:ss.
 */
public class BlackoutPeriod extends ResponseBean {
    private String type;
    private String startdate;
    private String enddate;
    private String wording;

    /* GETTER & SETTER */

    public void setType(String type) {
        this.type = type;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getWording() {
        return wording;
    }

    public void setWording(String wording) {
        this.wording = wording;
    }
}
