/*
 * Gathers the values of one payment request as twelve String fields with plain getters and setters
 * that store and return them unchanged. Nothing here builds, formats or checks a value, so every
 * value, signature included, arrives already computed by the caller.
 */
package my.com.belrofen.bean;

public class PaymentRequestBean extends ResponseBean {

    private String merchantTransID;
    private String merchantID;
    private String currencyCode;
    /**
     * Kept as text, so "10.5" and "10.50" are different values here; any required amount format is
     * up to the caller.
     */
    private String payAmount;
    private String custName;
    private String custEmail;
    private String custPhone;
    private String prodDesc;
    private String returnURL;
    /**
     * Only stored and returned; this class neither computes nor verifies it, so changing another
     * field after setting it leaves it as it was.
     */
    private String signature;
    private String mParam;
    private String method;

    public String getMerchantTransID() {
        return merchantTransID;
    }

    public void setMerchantTransID(String merchantTransID) {
        this.merchantTransID = merchantTransID;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustEmail() {
        return custEmail;
    }

    public void setCustEmail(String custEmail) {
        this.custEmail = custEmail;
    }

    public String getCustPhone() {
        return custPhone;
    }

    public void setCustPhone(String custPhone) {
        this.custPhone = custPhone;
    }

    public String getProdDesc() {
        return prodDesc;
    }

    public void setProdDesc(String prodDesc) {
        this.prodDesc = prodDesc;
    }

    public String getReturnURL() {
        return returnURL;
    }

    public void setReturnURL(String returnURL) {
        this.returnURL = returnURL;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Accessor names keep the field's lowercase m, so callers use getmParam and setmParam exactly
     * as spelled.
     */
    public String getmParam() {
        return mParam;
    }

    public void setmParam(String mParam) {
        this.mParam = mParam;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
