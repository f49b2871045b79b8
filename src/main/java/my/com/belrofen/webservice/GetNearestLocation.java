/*
 * Looks up locations near a coordinate by calling GetNearestKT and maps each element of the
 * response's d array to a Locator. getLocations first stores latitude and longitude in the
 * singleton's fields, and writeParams sends them as latOrigin and longOrigin. Parsing stops at the
 * first element flagged as an error.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;
import java.util.List;

import my.com.belrofen.bean.Locator;
import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNearestLocation extends AbstractWebservice{
	
	/** The singleton instance of this class*/
	private static GetNearestLocation aInstance;
	
	/** The latitude*/
	private double latitude;
	
	/** The longitude*/
	private double longitude;
	
	private GetNearestLocation(){ }
	
	public static GetNearestLocation getInstance(){
		if(aInstance == null){
			aInstance = new GetNearestLocation();
		}
		return aInstance;
	}
	
	public List<Locator> getLocations(double latitude, double longitude) throws NetworkUnavailableException{
		this.latitude = latitude;
		this.longitude = longitude;
		//connect to web service
		NetworkBean networkBean = callWebservice("GetNearestKT");
		
		//check network availability
		if(!networkBean.isAvailable()){
			throw new NetworkUnavailableException("Your internet is not available, please try again");
		}

		List<Locator> locators = new ArrayList<Locator>();
		
		//webservice returned json bytes, converting to string
		String outputJson = new String(networkBean.getDataBytes());
		try {
			//get the 'd' array
			JSONObject json = new JSONObject(outputJson);
			JSONArray dJson = json.getJSONArray("d");
			if(dJson.length() > 0)
			{
				// For d = [place, place, error], the result holds two Locators; the error Locator
				// is built but dropped by the break.
				for(int i = 0; i < dJson.length(); i++){
					JSONObject locatorJSON = dJson.getJSONObject(i);
					Locator locator = new Locator();
					if(locatorJSON.getBoolean("isError")){
						locator.setError(locatorJSON.getString("isError").equalsIgnoreCase("true")?true:false);
						locator.setMessage(locatorJSON.getString("message"));
						break;
					}
					else
					{
						locator.setPkpID(locatorJSON.getString("ID"));
						locator.setPkpName(locatorJSON.getString("name"));
						locator.setPkpAddress(locatorJSON.getString("address"));
						// Both coordinates are set to 0; no position is read from the response
						// element here.
						locator.setLatitude(0);
						locator.setLongitude(0);
						locator.setPicture1URL(locatorJSON.getString("image1"));
						locator.setPicture2URL(locatorJSON.getString("image2"));					
						locators.add(locator);
					}								
				}			
			}
		} catch (JSONException e) {
			// A missing key or bad value ends parsing, and the locators already added are still
			// returned.
			e.printStackTrace();		
		}	
		return locators;
	}
	
	public void writeParams(){
		try {
			writeJsonObject.put("latOrigin", latitude);
			writeJsonObject.put("longOrigin", longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
