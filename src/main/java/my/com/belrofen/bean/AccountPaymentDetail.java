package my.com.belrofen.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountPaymentDetail {

    /**
     * Text here, while AccountPaymentMain keeps isError as Object. Each must match the JSON type
     * sent at its level.
     */
    @SerializedName("isError")
    @Expose
    private String isError;
    /**
     * Declared as Object so Gson accepts any JSON type. The runtime class depends on the value
     * received.
     */
    @SerializedName("message")
    @Expose
    private Object message;
    @SerializedName("accNum")
    @Expose
    private String accNum;
    @SerializedName("accName")
    @Expose
    private String accName;
    /**
     * Null when the key is missing or null in the JSON.
     */
    @SerializedName("amPay")
    @Expose
    private Double amPay;
    @SerializedName("datePay")
    @Expose
    private String datePay;
    @SerializedName("refPay")
    @Expose
    private String refPay;

    /**
     * @return The accNum
     */
    public String getAccNum() {
        return accNum;
    }

    /**
     * @param accNum The accNum
     */
    public void setAccNum(String accNum) {
        this.accNum = accNum;
    }

    /**
     * @return The accName
     */
    public String getAccName() {
        return accName;
    }

    /**
     * @param accName The accName
     */
    public void setAccName(String accName) {
        this.accName = accName;
    }

    /**
     * @return The amPay
     */
    public Double getAmPay() {
        return amPay;
    }

    /**
     * @param amPay The amPay
     */
    public void setAmPay(Double amPay) {
        this.amPay = amPay;
    }

    /**
     * @return The datePay
     */
    public String getDatePay() {
        return datePay;
    }

    /**
     * @param datePay The datePay
     */
    public void setDatePay(String datePay) {
        this.datePay = datePay;
    }

    /**
     * @return The refPay
     */
    public String getRefPay() {
        return refPay;
    }

    /**
     * @param refPay The refPay
     */
    public void setRefPay(String refPay) {
        this.refPay = refPay;
    }

    /**
     * @return The isError
     */
    public String getIsError() {
        return isError;
    }

    /**
     * @param isError The isError
     */
    public void setIsError(String isError) {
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
