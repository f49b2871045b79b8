/*
 * Retrieves the states where power alerts are active and turns each entry of the response's "d"
 * array into a State holding its ID and name. No request parameters exist, so writeParams is empty
 * and getStates can be called at any time without first setting fields.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.State;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStatesForPowerAlert extends AbstractWebservice {
	
	private static GetStatesForPowerAlert instance;
	
	private GetStatesForPowerAlert() {
		
	}
	
	public static GetStatesForPowerAlert getInstance() {
		if ( instance == null )
			instance = new GetStatesForPowerAlert();
		
		return instance;
	}
	
	/**
	 * An empty "d" array gives an empty list, as does an isError entry at any position. A
	 * JSONException returns the states built before it; with five entries and a bad fourth, three
	 * are returned.
	 */
	public ArrayList<State> getStates() throws NetworkUnavailableException {
		ArrayList<State> states = new ArrayList<State>();
		
		NetworkBean bean = this.callWebservice("GetActivePowerAlertStateList");
		if ( !bean.isAvailable() )
			throw new NetworkUnavailableException ( "Your internet is not available, please try again" );
		
		String outputJson = new String(bean.getDataBytes());
		
		try {
			JSONObject jsonObject = new JSONObject( outputJson );
			JSONArray jsonArray = jsonObject.getJSONArray("d");
			
			if ( jsonArray.length() > 0 ) {
				for ( int i = 0; i < jsonArray.length(); i++ ) {
					JSONObject stateJSON = jsonArray.getJSONObject(i);
					if ( stateJSON.getBoolean("isError") ) {
						states.clear();
						return states;
					}
					
					State state = new State();
					state.setStateId(stateJSON.getString("stateID"));
					state.setStateName(stateJSON.getString("stateName"));
					states.add(state);
				}
			}
		} catch (JSONException e ) {
			e.printStackTrace();
		}
		
		return states;
	}

	@Override
	public void writeParams() {
		
	}

}
