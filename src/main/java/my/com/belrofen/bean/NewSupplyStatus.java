/*
 * Holds the status of a new supply application for one applicant: IC number, ncNumber, applicant
 * name, a status string and a formatted response text, all stored as given.
 */
package my.com.belrofen.bean;

public class NewSupplyStatus extends ResponseBean {
    private String icNumber;
    private String ncNumber;
    private String applicantName;
    private String ecibsStatus;
    /**
     * Kept apart from the other fields; nothing in this class builds it from them or keeps it in
     * step.
     */
    private String formattedResponse;

    /* GETTER & SETTER */

    public String getNcNumber() {
        return ncNumber;
    }

    public void setNcNumber(String ncNumber) {
        this.ncNumber = ncNumber;
    }

    public String getIcNumber() {
        return this.icNumber;
    }

    public void setIcNumber(String icNumber) {
        this.icNumber = icNumber;
    }

    public String getApplicantName() {
        return this.applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getEcibsStatus() {
        return this.ecibsStatus;
    }

    public void setEcibsStatus(String ecibsStatus) {
        this.ecibsStatus = ecibsStatus;
    }

    public String getFormattedResponse() {
        return this.formattedResponse;
    }

    public void setFormattedResponse(String formattedResponse) {
        this.formattedResponse = formattedResponse;
    }
}
