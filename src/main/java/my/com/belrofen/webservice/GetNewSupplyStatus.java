/*
 * Fetches the status of a new-supply request by its service request number and returns it as one
 * NewSupplyStatus. getNewSupplyStatus stores the number before calling GetNewSupplyStatus, and
 * writeParams sends it as serviceReqNum.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.NewSupplyStatus;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewSupplyStatus extends AbstractWebservice{
	
	/** The singleton instance of this class*/
	private static GetNewSupplyStatus aInstance;
	
	/** The ncNumber */
	private String ncNumber;
	
	/** The serviceReqNum */
	private String serviceReqNum;
	
	/** The eApplicationNumber */
	private String eApplicationNumber;
	
	/** The stationCode */
	private String stationCode;

	private GetNewSupplyStatus(){ }
	
	public static GetNewSupplyStatus getInstance(){
		if(aInstance == null){
			aInstance = new GetNewSupplyStatus();
		}
		return aInstance;
	}
	
	public NewSupplyStatus getNewSupplyStatus(String serviceReqNum) throws NetworkUnavailableException{
		this.serviceReqNum = serviceReqNum;	
		// The status is created before the network call, so an empty d array or a parse failure
		// still returns a non-null status with default fields.
		NewSupplyStatus supplyStatus = new NewSupplyStatus();
		//connect to web service
		NetworkBean networkBean = callWebservice("GetNewSupplyStatus");
		
		//check network availability
		if(!networkBean.isAvailable()){
			throw new NetworkUnavailableException("Your internet is not available, please try again");
		}

		//webservice returned json bytes, converting to string
		String outputJson = new String(networkBean.getDataBytes());
		try {
			//get the 'd' array
			JSONObject json = new JSONObject(outputJson);
			JSONArray dJson = json.getJSONArray("d");
			if(dJson.length() > 0)
			{
				// Every element writes into the same object, so later elements overwrite earlier
				// ones. For d = [{isError false, Status "A"}, {isError true, message "M"}], the
				// result has error true and message M, and the formatted response "A" from the
				// first element remains.
				for(int i = 0; i < dJson.length(); i++){
					JSONObject statusJSON = dJson.getJSONObject(i);
					if(statusJSON.getBoolean("isError")){	
						supplyStatus.setError(true);
						supplyStatus.setMessage(statusJSON.getString("message"));				
					}
					else{
						supplyStatus.setError(false);
						supplyStatus.setFormattedResponse(statusJSON.getString("Status"));					
					}				
				}			
			}
		} catch (JSONException e) {
			e.printStackTrace();		
		}	
		return supplyStatus;
	}
	
	public void writeParams(){
		try {
			writeJsonObject.put("serviceReqNum", serviceReqNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
