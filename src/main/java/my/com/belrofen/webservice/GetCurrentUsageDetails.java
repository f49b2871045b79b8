/*
 * Fetches billing details for one account number and maps the first element of the response's d
 * array into a MyBillsAccountDetailBean. getAccountDetailByUserAccountID stores the account number
 * in the singleton's field before calling GetBillingAccountDetails. writeParams sends that field
 * as CANum, so it has to be set before the call. An unavailable network raises
 * NetworkUnavailableException, while any parsing problem returns a bean flagged as an error.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.MyBillsAccountDetailBean;
import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCurrentUsageDetails extends AbstractWebservice{
	
	/** The singleton instance of this class*/
	private static GetCurrentUsageDetails aInstance;
	
	/** The account number */
	private String accountNumber;
	
	private GetCurrentUsageDetails(){ }
	
	public static GetCurrentUsageDetails getInstance(){
		// The first call creates the instance and every later call returns that same object, so
		// the stored account number is shared by all callers.
		if(aInstance == null){
			aInstance = new GetCurrentUsageDetails();
		}
		return aInstance;
	}
	
	/**
	 * A bean is returned even when d is empty: no setter runs then, and the bean keeps its default
	 * values.
	 */
	public MyBillsAccountDetailBean getAccountDetailByUserAccountID(String accountNumber) throws NetworkUnavailableException{
		//params
		this.accountNumber = accountNumber;

		//connect to web service
		NetworkBean networkBean = callWebservice("GetBillingAccountDetails");
		
		//check network availability
		if(!networkBean.isAvailable()){
			throw new NetworkUnavailableException("Your internet is not available, please try again");
		}
		
		MyBillsAccountDetailBean accountDetailBean = new MyBillsAccountDetailBean();		
		
		//webservice returned json bytes, converting to string
		String outputJson = new String(networkBean.getDataBytes());
		// Any exception from here on, such as a missing key or a value that is not a number, marks
		// the bean as an error instead of propagating, and fields set before the failure stay on
		// the bean.
		try {
			//get the 'd' array
			JSONObject json = new JSONObject(outputJson);
			JSONArray dJson = json.getJSONArray("d");
			if(dJson.length() > 0)
			{
				if( dJson.length() > 0 )
				{
					JSONObject account = dJson.getJSONObject(0);
					// Only the first element is read. When its isError is true, the error text
					// comes from message and the account fields stay unset.
					if(account.getBoolean("isError"))
					{
						accountDetailBean.setError(account.getString("isError").equalsIgnoreCase("true")?true:false);
						accountDetailBean.setMessage(account.getString("message"));
					}
					else
					{
						accountDetailBean.setAccountNum(account.getString("accNum"));
						accountDetailBean.setAccountName(account.getString("accName"));					
						accountDetailBean.setAmDeposit(account.getDouble("amDeposit"));
						accountDetailBean.setAmCurrentChg(account.getDouble("amCurrentChg"));
						accountDetailBean.setAmOutstandingChg(account.getDouble("amOutstandingChg"));
						accountDetailBean.setAmPayableChg(account.getDouble("amPayableChg"));
						accountDetailBean.setAmLastPay(account.getDouble("amLastPay"));
						accountDetailBean.setDateBill(account.getString("dateBill"));
						accountDetailBean.setDatePymtDate(account.getString("datePymtDue"));
						accountDetailBean.setDateLastPay(account.getString("dateLastPay"));
						accountDetailBean.setSttSupply(account.getString("sttSupply"));				
						accountDetailBean.setAddStreet(account.getString("addStreet"));	
						accountDetailBean.setStnName(account.getString("stnName"));	
						accountDetailBean.setAmCustBal(account.getDouble("amCustBal"));	
					}						
				}				
			}
		} catch (Exception e) {
			accountDetailBean.setError(true);
			e.printStackTrace();		
		}	
		return accountDetailBean;
	}
	
	public void writeParams(){
		try {
			writeJsonObject.put("CANum", accountNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
