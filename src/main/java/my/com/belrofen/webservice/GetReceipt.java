/*
 * Looks up the payment receipt for one order ID and maps the first element of the response's "d"
 * array into a ReceiptBean. getReceipt keeps the ID in transID, which writeParams sends as
 * orderID, and then calls callWebservice with "GetReceipt". Only element 0 is read; any further
 * elements are ignored.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.ReceiptBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReceipt extends AbstractWebservice {
	private static GetReceipt instance;
	
	private String transID;
	
	private GetReceipt() {
		
	}
	
	public static GetReceipt getInstance() {
		if ( instance == null ) 
			instance = new GetReceipt();
		
		return instance;
	}
	
	/**
	 * Never returns null. An empty "d" array gives a bean this method set nothing on. A parse
	 * failure gives a bean holding only the fields set before it, so callers have to inspect the
	 * fields themselves.
	 */
	public ReceiptBean getReceipt(String transID) throws NetworkUnavailableException {
		this.transID = transID;
		
		NetworkBean bean = this.callWebservice("GetReceipt");
		if ( !bean.isAvailable() )
			throw new NetworkUnavailableException ( "Your internet is not available, please try again" );
		
		ReceiptBean receipt = new ReceiptBean();
		
		String outputJson = new String(bean.getDataBytes());
		
		try {
			JSONObject jsonObject = new JSONObject( outputJson );
			JSONArray jsonArray = jsonObject.getJSONArray("d");
			
			if ( jsonArray.length() > 0 ) {
				if ( jsonArray.length() > 0 ) {
					JSONObject receiptJson = jsonArray.getJSONObject(0);
					// On an error entry only the error flag and message are filled. The flag comes
					// from the text of isError, so the value true becomes true.
					if ( receiptJson.getBoolean("isError") ) {
						receipt.setError(receiptJson.getString("isError").equalsIgnoreCase("true"));
						receipt.setMessage(receiptJson.getString("message"));
					} else {
						receipt.setReferenceNum(receiptJson.getString("referenceNum"));
						receipt.setAccountNum(receiptJson.getString("accountNum"));
						receipt.setCustomerName(receiptJson.getString("customerName"));
						receipt.setCustomerEmail(receiptJson.getString("customerEmail"));
						receipt.setCustPhone(receiptJson.getString("customerPhone"));
						receipt.setPayAmt(receiptJson.getString("payAmt"));
						receipt.setPayMethod(receiptJson.getString("payMethod"));
						receipt.setPayTransID(receiptJson.getString("payTransID"));
						receipt.setPaySellerNum(receiptJson.getString("paySellerNum"));
						receipt.setPayTransStatus(receiptJson.getString("payTransStatus"));
						receipt.setPayTransDate(receiptJson.getString("payTransDate"));
						receipt.setMerchantID(receiptJson.getString("merchantID"));
					}
				}
			}
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		
		return receipt;
	}

	@Override
	public void writeParams() {
		try { 
			this.writeJsonObject.put("orderID", this.transID);
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
	}

}
