/*
 * Reads one tariff number from the service's "d" value. No request parameters are sent, so
 * writeParams is empty.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTariff extends AbstractWebservice {
	
	private static GetTariff instance;
	
	private GetTariff() {
		
	}
	
	public static GetTariff getInstance() {
		if ( instance == null)
			instance = new GetTariff();
		
		return instance;
	}
	
	/**
	 * Returns 0 when "d" is missing or not numeric, so a zero result may mean the parse failed. A
	 * response of {"d":0.5} gives 0.5.
	 */
	public double getTariff() throws NetworkUnavailableException {
		double value = 0;
		
		NetworkBean bean = this.callWebservice("GetTariff");
		if ( !bean.isAvailable() )
			throw new NetworkUnavailableException ( "Your internet is not available, please try again" );
		
		String outputJson = new String(bean.getDataBytes());
		
		try {
			JSONObject jsonObject = new JSONObject( outputJson );
			value = jsonObject.getDouble("d");
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
		
		return value;
	}

	@Override
	public void writeParams() {
		
	}

}
