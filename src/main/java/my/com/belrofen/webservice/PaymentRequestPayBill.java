/*
 * Starts a bill payment by sending customer, account and amount details to RequestPayBillv3. It
 * returns the payment parameters the service sends back in a PaymentRequestBean. openPaymentWindow
 * copies its arguments into fields, fixes platform to "1" and calls callWebservice. writeParams
 * maps those fields to the keys custName, accNum, payAm, custEmail, custPhone, sspUserID, platform
 * and paymentWithCC. Every value, including the amount, is sent as a string.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.PaymentRequestBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRequestPayBill extends AbstractWebservice {

	private static PaymentRequestPayBill instance;
	
	/**
	 * The shared instance keeps the values from the most recent openPaymentWindow call in these
	 * fields.
	 */
	private String custName, accountNumber, paymentAmount, custEmail, custPhone, userAccountID, platform, paymentWithCC;
	
	private PaymentRequestPayBill() {
		
	}
	
	public static PaymentRequestPayBill getInstance() {
		if ( instance == null )
			instance = new PaymentRequestPayBill();
		
		return instance;
	}
	
	@Override
	public void writeParams() {
		try {
			this.writeJsonObject.put("custName", this.custName);
			this.writeJsonObject.put("accNum", this.accountNumber);
			this.writeJsonObject.put("payAm", this.paymentAmount);
			this.writeJsonObject.put("custEmail", this.custEmail);
			this.writeJsonObject.put("custPhone", this.custPhone);
			this.writeJsonObject.put("sspUserID", this.userAccountID);
			this.writeJsonObject.put("platform", this.platform);
			this.writeJsonObject.put("paymentWithCC", this.paymentWithCC);
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when "d" is empty, or when parsing fails before the first entry is read. The
	 * amount is passed as text and is not checked here.
	 */
	public PaymentRequestBean openPaymentWindow(String custName, String accountNumber, String paymentAmount, 
			String custEmail, String custPhone, String userAccountID, String paymentWithCC) throws NetworkUnavailableException {
		
		this.custName = custName;
		this.accountNumber = accountNumber;
		this.paymentAmount = paymentAmount;
		this.custEmail = custEmail;
		this.custPhone = custPhone;
		this.userAccountID = userAccountID;
		// Platform is not a parameter; every request from this method sends "1".
		this.platform = "1";
		this.paymentWithCC = paymentWithCC;
		
		NetworkBean bean = this.callWebservice("RequestPayBillv3");
		if ( !bean.isAvailable() )
			throw new NetworkUnavailableException ( "Your internet is not available, please try again" );
		
		PaymentRequestBean paymentBean = null;		
		String outputJson = new String(bean.getDataBytes());
		
		try {
			JSONObject jsonObject = new JSONObject( outputJson );
			JSONArray jsonArray = jsonObject.getJSONArray("d");
			
			if ( jsonArray.length() > 0 ) {
				paymentBean = new PaymentRequestBean();
				JSONObject paymentJSON = jsonArray.getJSONObject(0);
				// Error entries carry their text under errorMsg, while success entries use
				// message.
				if ( paymentJSON.getBoolean("isError") ) {
					paymentBean.setMessage(paymentJSON.getString("errorMsg"));
					paymentBean.setError(true);
				} else {
					paymentBean.setError(false);
					paymentBean.setMessage(paymentJSON.getString("message"));
					// Success values are copied as strings under the service's pay-prefixed keys,
					// for example payMerchant_transID into the merchant transaction ID.
					paymentBean.setMerchantID(paymentJSON.getString("payMerchantID"));
					paymentBean.setMerchantTransID(paymentJSON.getString("payMerchant_transID"));
					paymentBean.setCurrencyCode(paymentJSON.getString("payCurrencyCode"));
					paymentBean.setPayAmount(paymentJSON.getString("payAmount"));
					paymentBean.setCustName(paymentJSON.getString("payCustName"));
					paymentBean.setCustEmail(paymentJSON.getString("payCustEmail"));
					paymentBean.setCustPhone(paymentJSON.getString("payCustPhoneNum"));
					paymentBean.setProdDesc(paymentJSON.getString("payProdDesc"));
					paymentBean.setReturnURL(paymentJSON.getString("payReturnUrl"));
					paymentBean.setSignature(paymentJSON.getString("paySign"));
					paymentBean.setmParam(paymentJSON.getString("payMParam"));
					paymentBean.setMethod(paymentJSON.getString("payMethod"));
				}
			}
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
		
		return paymentBean;
	}

}
