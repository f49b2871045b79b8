/*
 * Holds one notice's details plus the area it belongs to, as plain String fields whose getters and
 * setters store and return values unchanged, with no parsing or validation. The only behaviour
 * beyond storage is toString, which reports the area name alone.
 */
package my.com.belrofen.bean;

public class Notice extends ResponseBean
{
    /**
     * areaName is what toString returns; areaId is stored alongside it but no method here reads
     * it.
     */
    private String areaName;
    private String areaId;


    /**
     * Date-time and duration stay as raw text; nothing here checks their format or computes one
     * from the other.
     */
    private String noticeDateTime;
    private String noticeDuration;
    private String noticeTitle;
    /**
     * noticeAreas is a single String, separate from areaName; no code here splits it or keeps the
     * two consistent.
     */
    private String noticeAreas;
    private String namePIC;
    private String emailPIC;
    private String phoneNumberPIC;
    private String mobileNumberPIC;

    public String getNoticeDateTime() {
        return noticeDateTime;
    }

    public void setNoticeDateTime(String noticeDateTime) {
        this.noticeDateTime = noticeDateTime;
    }

    public String getNoticeDuration() {
        return noticeDuration;
    }

    public void setNoticeDuration(String noticeDuration) {
        this.noticeDuration = noticeDuration;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeAreas() {
        return noticeAreas;
    }

    public void setNoticeAreas(String noticeAreas) {
        this.noticeAreas = noticeAreas;
    }

    public String getNamePIC() {
        return namePIC;
    }

    public void setNamePIC(String namePIC) {
        this.namePIC = namePIC;
    }

    public String getEmailPIC() {
        return emailPIC;
    }

    public void setEmailPIC(String emailPIC) {
        this.emailPIC = emailPIC;
    }

    public String getPhoneNumberPIC() {
        return phoneNumberPIC;
    }

    public void setPhoneNumberPIC(String phoneNumberPIC) {
        this.phoneNumberPIC = phoneNumberPIC;
    }

    public String getMobileNumberPIC() {
        return mobileNumberPIC;
    }

    public void setMobileNumberPIC(String mobileNumberPIC) {
        this.mobileNumberPIC = mobileNumberPIC;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Returns null if setAreaName was never called, so string concatenation would then show "null"
     * rather than any other notice field.
     */
    @Override
    public String toString() {
        return areaName;
    }
}
