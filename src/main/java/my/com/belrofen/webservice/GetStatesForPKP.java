/*
 * Retrieves the states that have active PKP entries and turns each "d" entry into a State with its
 * ID and name. The request carries no parameters, so writeParams adds nothing and getStates needs
 * no setup before calling callWebservice.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.State;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStatesForPKP extends AbstractWebservice {
	private static GetStatesForPKP instance;
	
	private GetStatesForPKP() {
		
	}
	
	public static GetStatesForPKP getInstance() {
		if ( instance == null )
			instance = new GetStatesForPKP();
		
		return instance;
	}
	
	/**
	 * Returns an empty list if any entry has isError set, discarding states already collected. On
	 * a parse failure it returns the states gathered up to that point.
	 */
	public ArrayList<State> getStates() throws NetworkUnavailableException {
		ArrayList<State> states = new ArrayList<State>();
		
		NetworkBean bean = this.callWebservice("GetActivePKPStateList");
		if ( !bean.isAvailable() )
			throw new NetworkUnavailableException ( "Your internet is not available, please try again" );
		
		String outputJson = new String(bean.getDataBytes());
		
		try {
			JSONObject jsonObject = new JSONObject( outputJson );
			JSONArray jsonArray = jsonObject.getJSONArray("d");
			
			if ( jsonArray.length() > 0 ) {
				for ( int i = 0; i < jsonArray.length(); i++ ) {
					// Entries are taken in response order, so the list keeps the service's
					// ordering.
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
