/*
 * Fetches the billing accounts linked to a user ID and turns each element of the response's d
 * array into a CustomerAccountBean. getCustomerAccountList stores the user ID in the singleton's
 * field before calling GetCustomerBillingAccountList, and writeParams sends that field as userID.
 * Elements are read in order until one is flagged as an error.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;

import my.com.belrofen.bean.CustomerAccountBean;
import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerAccountListLatest extends AbstractWebservice{
	
	/** The singleton instance of this class*/
	private static GetCustomerAccountListLatest aInstance;
	
	/** The user ID */
	private String userID;
	
	public static GetCustomerAccountListLatest getInstance(){
		if(aInstance == null){
			aInstance = new GetCustomerAccountListLatest();
		}
		return aInstance;
	}
	
	/**
	 * Returns an empty list when d is empty or the JSON fails before the first element, and the
	 * accounts parsed so far when a later element fails. It throws only when the network is
	 * unavailable.
	 */
	public ArrayList<CustomerAccountBean> getCustomerAccountList(String userID) throws NetworkUnavailableException{
		//params
		this.userID = userID;

		//connect to web service
		NetworkBean networkBean = callWebservice("GetCustomerBillingAccountList");
		
		//check network availability
		if(!networkBean.isAvailable()){
			throw new NetworkUnavailableException("Your internet is not available, please try again");
		}
		
		ArrayList<CustomerAccountBean> customerAccountList = new ArrayList<CustomerAccountBean>();
		
		//webservice returned json bytes, converting to string
		String outputJson = new String(networkBean.getDataBytes());
		try {
			//get the 'd' array
			JSONObject json = new JSONObject(outputJson);
			JSONArray dJson = json.getJSONArray("d");
			if(dJson.length() > 0)
			{
				for(int i = 0; i < dJson.length();i++){
					JSONObject customerAccountJson = dJson.getJSONObject(i);
					CustomerAccountBean customerAccountBean = new CustomerAccountBean();
					// An error element ends the loop and its bean is never added. For d =
					// [account, account, error], the caller receives two accounts and no message.
					if(customerAccountJson.getBoolean("isError"))
					{
						customerAccountBean.setError(customerAccountJson.getString("isError").equalsIgnoreCase("true")?true:false);
						customerAccountBean.setMessage(customerAccountJson.getString("message"));
						break;
					}
					else
					{
						customerAccountBean.setAccountNum(customerAccountJson.getString("accNum"));
						customerAccountBean.setAccountDescription(customerAccountJson.getString("accDesc"));
						customerAccountBean.setIsPaid(customerAccountJson.getBoolean("isPaid"));
						customerAccountBean.setIsRegistered(customerAccountJson.getBoolean("isRegistered"));
						customerAccountBean.setIsError(customerAccountJson.getBoolean("isError"));
						// The outstanding amount is read from amCurrentChg and kept as text, not
						// as a number.
						customerAccountBean.setOutstandingAmount(customerAccountJson.getString("amCurrentChg"));	
						customerAccountList.add(customerAccountBean);
					}						
				}			
				
			}
		} catch (JSONException e) {
			e.printStackTrace();		
		}	
		
		return customerAccountList;
	}
	
	public void writeParams(){
		try {
			writeJsonObject.put("userID", userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
