/*
 * Fetches the notifications for a user ID from GetNotificationList and maps each element of the
 * response's d array to a NotificationBean. getNotificationList stores the user ID in the
 * singleton's field before the call, and writeParams sends it as userID. Reading stops at the
 * first element flagged as an error, and that element's bean is dropped.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.NotificationBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationListWebservice extends AbstractWebservice{

	/** The singleton instance of this class*/
	private static GetNotificationListWebservice aInstance;
	
	/** userID*/
	private String userID;
	
	private GetNotificationListWebservice(){	}
	
	public static GetNotificationListWebservice getInstance(){
		if(aInstance == null){
			aInstance = new GetNotificationListWebservice();
		}
		return aInstance;
	}
	
	@Override
	public void writeParams(){
		try {
			writeJsonObject.put("userID", userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Returns an empty list when d is empty, and the notifications read so far when the JSON fails
	 * partway. For d = [note, error, note], only the first notification is returned.
	 */
	public ArrayList<NotificationBean> getNotificationList(String userID) throws NetworkUnavailableException{
		this.userID = userID;
		
		//connect to web service
		NetworkBean networkBean = callWebservice("GetNotificationList");
		
		//check network availability
		if(!networkBean.isAvailable()){
			throw new NetworkUnavailableException("Your internet is not available, please try again");
		}
		
		ArrayList<NotificationBean> notificationBeanList = new ArrayList<NotificationBean>();
		
		//webservice returned json bytes, converting to string
		String outputJson = new String(networkBean.getDataBytes());
		try {
			//get the 'd' array
			JSONObject json = new JSONObject(outputJson);
			JSONArray dJson = json.getJSONArray("d");
			if(dJson.length() > 0)
			{
				for(int i = 0; i < dJson.length(); i++){
					JSONObject notificationJson = dJson.getJSONObject(i);
					NotificationBean notificationBean = new NotificationBean();
					if(notificationJson.getBoolean("isError"))
					{
						notificationBean.setError(notificationJson.getString("isError").equalsIgnoreCase("true")?true:false);
						notificationBean.setMessage(notificationJson.getString("message"));
						break;
					}
					else
					{
						notificationBean.setNotificationID(notificationJson.getString("notifId"));
						notificationBean.setTitle(notificationJson.getString("title"));
						// Keys such as notifcationMsg, datecreated and timecreated must match the
						// response exactly, because a missing key throws and ends parsing.
						notificationBean.setNotificationMsg(notificationJson.getString("notifcationMsg"));
						notificationBean.setDate(notificationJson.getString("datecreated"));
						notificationBean.setTime(notificationJson.getString("timecreated"));
						
						notificationBeanList.add(notificationBean);
					}				
				}						
			}
		} catch (JSONException e) {
			e.printStackTrace();		
		}	
		return notificationBeanList;
	}
}
