/*
 * Holds the details of one payment receipt as twelve String fields with plain getters and setters;
 * every value, including amount, status and date, is returned exactly as it was set. It shares the
 * merchantID and custPhone field names with PaymentRequestBean, but nothing in these classes
 * copies one into the other.
 */
package my.com.belrofen.bean;

public class ReceiptBean extends ResponseBean {
    private String payTransID;
    private String referenceNum;
    private String accountNum;
    private String customerName;
    private String customerEmail;
    /**
     * payAmt is text, so totals or comparisons need parsing first; "5.00" and "5" are not equal as
     * strings.
     */
    private String payAmt;
    private String payMethod;
    private String paySellerNum;
    /**
     * No fixed set of status values is enforced here; whatever text was set is returned.
     */
    private String payTransStatus;
    private String payTransDate;
    /**
     * custPhone sits beside customerName and customerEmail despite the different naming; its
     * accessors come first in the class but behave like the rest.
     */
    private String custPhone;
    private String merchantID;

    public String getCustPhone() {
        return custPhone;
    }

    public void setCustPhone(String custPhone) {
        this.custPhone = custPhone;
    }

    public String getPayTransID() {
        return payTransID;
    }

    public void setPayTransID(String payTransID) {
        this.payTransID = payTransID;
    }

    public String getReferenceNum() {
        return referenceNum;
    }

    public void setReferenceNum(String referenceNum) {
        this.referenceNum = referenceNum;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPaySellerNum() {
        return paySellerNum;
    }

    public void setPaySellerNum(String paySellerNum) {
        this.paySellerNum = paySellerNum;
    }

    public String getPayTransStatus() {
        return payTransStatus;
    }

    public void setPayTransStatus(String payTransStatus) {
        this.payTransStatus = payTransStatus;
    }

    public String getPayTransDate() {
        return payTransDate;
    }

    public void setPayTransDate(String payTransDate) {
        this.payTransDate = payTransDate;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }
}
