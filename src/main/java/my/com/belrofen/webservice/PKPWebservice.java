/*
 * Fetches details of one PKP location by ID into a Locator: contact numbers, payment options,
 * opening hours, coordinates and two picture URLs. getPKPInfo stores the ID for writeParams, which
 * sends it as strPKPID, and then calls callWebservice with "GetPKPInfoByPKPID". The shared
 * instance from getInstance holds the last requested ID.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.Locator;
import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKPWebservice extends AbstractWebservice {

	private static PKPWebservice instance;
	
	private String PKPID;
	
	private PKPWebservice() {
		
	}
	
	/**
	 * Every entry of "d" is written into the same Locator, so with several entries the last one's
	 * values win. An empty array returns a Locator with nothing set.
	 */
	public Locator getPKPInfo (String PKPID) throws NetworkUnavailableException {
		this.PKPID = PKPID;
		
		Locator locator = new Locator();
		
		NetworkBean bean = this.callWebservice("GetPKPInfoByPKPID");
		if ( !bean.isAvailable() )
			throw new NetworkUnavailableException ( "Your internet is not available, please try again" );
		
		String outputJson = new String(bean.getDataBytes());
		
		try {
			JSONObject jsonObject = new JSONObject( outputJson );
			JSONArray jsonArray = jsonObject.getJSONArray("d");
			
			if ( jsonArray.length() > 0 ) {
				for ( int i = 0; i < jsonArray.length(); i++ ) {
					JSONObject locatorJson = jsonArray.getJSONObject(i);
					// An error entry returns at once. Fields copied from earlier entries stay on
					// the returned locator, and the flag comes from the text of isError.
					if ( locatorJson.getBoolean("isError") ) {
						locator.setError(locatorJson.getString("isError").equalsIgnoreCase("true"));
						locator.setMessage(locatorJson.getString("message"));
						return locator;
					}
					
					locator.setPkpID(locatorJson.getString("pkpID"));
					locator.setPkpName(locatorJson.getString("pkpName"));
					locator.setPkpAddress(locatorJson.getString("pkpAddress"));
					locator.setTelNum(locatorJson.getString("telNum"));
					locator.setFaxNum(locatorJson.getString("faxNum"));
					locator.setCounterPaymentOptions(locatorJson.getString("counterPaymentOptions"));
					locator.setOtherPaymentOptions(locatorJson.getString("otherPaymentOptions"));
					locator.setOtherServices(locatorJson.getString("otherServices"));
					locator.setCounterOperationHour(locatorJson.getString("counterOperationHour"));
					locator.setDriveThruOperationHour(locatorJson.getString("driveThruOperationHour"));
					locator.setKioskOperationHour(locatorJson.getString("kioskOperationHour"));
					// Coordinates are read as doubles, so a non-numeric value throws and ends the
					// loop through the catch below.
					locator.setLatitude(locatorJson.getDouble("latitude"));
					locator.setLongitude(locatorJson.getDouble("longitude"));
					locator.setPicture1URL(locatorJson.getString("picture1"));
					locator.setPicture2URL(locatorJson.getString("picture2"));
				}
			}
		} catch ( JSONException e ) {
			// The locator is returned with whatever fields were set before the failure, flagged
			// as an error.
			locator.setError(true);
			e.printStackTrace();
		}
		
		return locator;
	}
	
	/**
	 * Creates the shared instance on first use; every caller shares its PKPID field.
	 */
	public static PKPWebservice getInstance() {
		if ( instance == null )
			instance = new PKPWebservice();
			
		return instance;
	}
	
	@Override
	public void writeParams() {
		try { 
			this.writeJsonObject.put("strPKPID", this.PKPID);
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}

}
