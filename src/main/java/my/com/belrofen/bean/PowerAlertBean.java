/*
 * Holds one row of the alert timeline as plain values: six strings for display and two flags for
 * the connecting bars. Every field is set and read through its accessors, and the class does no
 * checking or formatting. The counter is text, so any numbering is decided by whoever fills the
 * rows.
 */
package my.com.belrofen.bean;

/**
 * One row of the power alert notice timeline. The counter is text; the bars join it to the rows
 * above and below.
 */
public class PowerAlertBean {
    private String counter;
    private String name;
    private String time;
    private String duration;
    private String number;
    private String text;
    /**
     * Both bar flags start false, so a row has a bar only where its builder sets one.
     */
    private boolean showUpperBar;
    private boolean showLowerBar;

    /* GETTER & SETTER */

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The boolean getters use a get prefix rather than is, and callers must use these names.
     */
    public boolean getShowUpperBar() {
        return showUpperBar;
    }

    public void setShowUpperBar(boolean showUpperBar) {
        this.showUpperBar = showUpperBar;
    }

    public boolean getShowLowerBar() {
        return showLowerBar;
    }

    public void setShowLowerBar(boolean showLowerBar) {
        this.showLowerBar = showLowerBar;
    }
}
