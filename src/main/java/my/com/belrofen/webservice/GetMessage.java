/*
 * Fetches one message text from the GetMessage service and returns it as a string. writeParams
 * always sends the fixed type disclaimer, so the method takes no arguments.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessage extends AbstractWebservice{
	
	/** The singleton instance of this class*/
	private static GetMessage aInstance;
	
	private GetMessage(){
	}
	
	public static GetMessage getInstance(){
		if(aInstance == null){
			aInstance = new GetMessage();
		}
		return aInstance;
	}
	public String getMessage() throws NetworkUnavailableException{
			
		//connect to web service
		NetworkBean networkBean = callWebservice("GetMessage");
		
		// This stays the empty string when d is empty, when its first element has isError true, or
		// when the JSON cannot be parsed. Only the network check throws.
		String messageBoard = "";
		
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
				JSONObject messageJSON = dJson.getJSONObject(0);
				
				if(!messageJSON.getBoolean("isError")){					
					messageBoard = messageJSON.getString("message");				
				}		
			}
		} catch (JSONException e) {
			e.printStackTrace();		
		}	
		return messageBoard;
	}
	
	public void writeParams(){
		try {
			writeJsonObject.put("type", "disclaimer");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
