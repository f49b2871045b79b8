package my.com.belrofen.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One month of payment history, with that month's payments in details.
 */
public class AccountPaymentMain {

    @SerializedName("__type")
    @Expose
    private String Type;
    /**
     * Object, unlike the String isError in AccountPaymentDetail, so any JSON type is accepted
     * here.
     */
    @SerializedName("isError")
    @Expose
    private Object isError;
    @SerializedName("message")
    @Expose
    private Object message;
    @SerializedName("monthYear")
    @Expose
    private String monthYear;
    /**
     * Starts empty, so a month without a "details" key yields no payments instead of null.
     */
    @SerializedName("details")
    @Expose
    private ArrayList<AccountPaymentDetail> details = new ArrayList<>();

    /**
     * @return The Type
     */
    public String getType() {
        return Type;
    }

    /**
     * @param Type The __type
     */
    public void setType(String Type) {
        this.Type = Type;
    }

    /**
     * @return The monthYear
     */
    public String getMonthYear() {
        return monthYear;
    }

    /**
     * @param monthYear The monthYear
     */
    public void setMonthYear(String monthYear) {
        this.monthYear = monthYear;
    }

    /**
     * @return The details
     */
    public ArrayList<AccountPaymentDetail> getDetails() {
        return details;
    }

    /**
     * @param details The details
     */
    public void setDetails(ArrayList<AccountPaymentDetail> details) {
        this.details = details;
    }

    /**
     * @return The isError
     */
    public Object getIsError() {
        return isError;
    }

    /**
     * @param isError The isError
     */
    public void setIsError(Object isError) {
        this.isError = isError;
    }

    /**
     * @return The message
     */
    public Object getMessage() {
        return message;
    }

    /**
     * @param message The message
     */
    public void setMessage(Object message) {
        this.message = message;
    }
}
