/*
 * Holds one notification's id, title, message, date and time as plain strings. It extends
 * ResponseBean, so the same object also carries the error flag and message.
 */
package my.com.belrofen.bean;

/**
 * One notification of the user's list.
 */
public class NotificationBean extends ResponseBean {
    /**
     * The id has a setter but no getter, so other classes cannot read it back.
     */
    private String notificationID;
    private String title;
    private String notificationMsg;
    /**
     * Date and time are separate strings and are never parsed here.
     */
    private String date;
    private String time;

    /* GETTER & SETTER */

    public void setNotificationID(String notificationID) {
        this.notificationID = notificationID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotificationMsg() {
        return notificationMsg;
    }

    public void setNotificationMsg(String notificationMsg) {
        this.notificationMsg = notificationMsg;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
