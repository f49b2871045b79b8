/*
 * Fetches the payment records for one account number from GetPaymentHistory and maps each element
 * of the response's d array to a PaymentHistoryBean. getPaymentHistory stores the number in the
 * singleton's accNum field, which writeParams sends as accNum. Parsing stops at the first error
 * element.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.PaymentHistoryBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPaymentHistory extends AbstractWebservice{
	
	/** The singleton instance of this class*/
	private static GetPaymentHistory aInstance;
	
	/** accNum*/
	private String accNum;
	
	public static GetPaymentHistory getInstance(){
		if(aInstance == null){
			aInstance = new GetPaymentHistory();
		}
		return aInstance;
	}
	
	/**
	 * Throws only when the network is unavailable. Otherwise it returns a list that is empty when
	 * d is empty or its first element is an error, and partial when a later element fails to
	 * parse.
	 */
	public ArrayList<PaymentHistoryBean> getPaymentHistory(String accNum) throws NetworkUnavailableException{
		this.accNum = accNum;
		//connect to web service
		NetworkBean networkBean = callWebservice("GetPaymentHistory");
		
		//check network availability
		if(!networkBean.isAvailable()){
			throw new NetworkUnavailableException("Your internet is not available, please try again");
		}
		ArrayList<PaymentHistoryBean> paymentHistoryList = new ArrayList<PaymentHistoryBean>();
		
		//webservice returned json bytes, converting to string
		String outputJson = new String(networkBean.getDataBytes());
		try {
			//get the 'd' array
			JSONObject json = new JSONObject(outputJson);
			JSONArray dJson = json.getJSONArray("d");
			if(dJson.length() > 0)
			{
				for(int i = 0; i < dJson.length(); i++){
					JSONObject paymentJson = dJson.getJSONObject(i);
					PaymentHistoryBean paymentHistoryBean = new PaymentHistoryBean();
					if(paymentJson.getBoolean("isError"))
					{
						paymentHistoryBean.setError(paymentJson.getString("isError").equalsIgnoreCase("true")?true:false);
						paymentHistoryBean.setMessage(paymentJson.getString("message"));
						break;
					}
					else
					{
						paymentHistoryBean.setDtEvent(paymentJson.getString("DtEvent"));
						paymentHistoryBean.setDtInput(paymentJson.getString("DtInput"));
						// The paid amount and both dates are kept as the response's strings; no
						// number or date parsing happens here.
						paymentHistoryBean.setAmPaid(paymentJson.getString("AmPaid"));
						paymentHistoryBean.setCdPBranch(paymentJson.getString("CdPBranch"));
						paymentHistoryBean.setNmPBranch(paymentJson.getString("NmPBranch"));
						
						paymentHistoryList.add(paymentHistoryBean);
					}						
				}					
			}
		} catch (JSONException e) {
			e.printStackTrace();		
		}	
		return paymentHistoryList;
	}
	
	public void writeParams(){
		try {
			writeJsonObject.put("accNum", accNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
