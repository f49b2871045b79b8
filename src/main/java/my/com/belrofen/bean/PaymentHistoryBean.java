/*
 * Carries one payment history entry as six String fields behind plain getters and setters. Values
 * such as amPaid, dtEvent and dtInput stay as text, so any sum, sort or date comparison needs the
 * caller to parse them first.
 */
package my.com.belrofen.bean;

public class PaymentHistoryBean extends ResponseBean {

    /**
     * type is free text; no set of allowed values is enforced here.
     */
    private String type;
    private String dtEvent;
    private String dtInput;
    private String amPaid;
    private String cdPBranch;
    private String nmPBranch;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getDtEvent() {
        return dtEvent;
    }

    public void setDtEvent(String dtEvent) {
        this.dtEvent = dtEvent;
    }

    public String getDtInput() {
        return dtInput;
    }

    public void setDtInput(String dtInput) {
        this.dtInput = dtInput;
    }

    public String getAmPaid() {
        return amPaid;
    }

    public void setAmPaid(String amPaid) {
        this.amPaid = amPaid;
    }

    public String getCdPBranch() {
        return cdPBranch;
    }

    public void setCdPBranch(String cdPBranch) {
        this.cdPBranch = cdPBranch;
    }

    public String getNmPBranch() {
        return nmPBranch;
    }

    public void setNmPBranch(String nmPBranch) {
        this.nmPBranch = nmPBranch;
    }
}
