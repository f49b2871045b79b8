/*
 * Lists the PKP stations of a state through the "GetActivePKPStationListByStateID" operation. The
 * state ID is stored in a field that writeParams sends as "strStateID". Each row of "d" becomes an
 * Area built from "pkpID" and "pkpName". A row flagged isError empties the list.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;

import my.com.belrofen.bean.Area;
import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAreasForPKP extends AbstractWebservice
{
	private static GetAreasForPKP instance;
	/**
	 * Assigned at the start of getAreas, before callWebservice, so writeParams sends the current
	 * state.
	 */
	private String stateId;

	private GetAreasForPKP()
	{
	}

	public static GetAreasForPKP getInstance()
	{
		if( instance == null )
		{
			instance = new GetAreasForPKP();
		}
		return instance;
	}

	public ArrayList<Area> getAreas( String stateId ) throws NetworkUnavailableException
	{
		this.stateId = stateId;
		ArrayList<Area> arrayList = new ArrayList<Area>();
		final NetworkBean networkBean = super.callWebservice("GetActivePKPStationListByStateID");

		if (!networkBean.isAvailable())
		{
			throw new NetworkUnavailableException("Your internet is not available, please try again");
		}

		final String outputJson = new String(networkBean.getDataBytes());
		JSONArray jsonArray;
		try
		{
			final JSONObject jsonObject = new JSONObject(outputJson);
			jsonArray = jsonObject.getJSONArray("d");
			if( jsonArray.length() > 0 )
			{
				for( int j = 0; j < jsonArray.length(); j++ )
				{
					final JSONObject areaJSON = jsonArray.getJSONObject( j );
					// Rows [ok, error] give an empty list. The rows read earlier are cleared, not
					// returned.
					if( areaJSON.getBoolean("isError") )
					{
						arrayList.clear();
						return arrayList;
					}
					final Area area = new Area();
					// A missing key throws here, and the list holds only the rows before this one.
					area.setAreaId( areaJSON.getString( "pkpID" ) );
					area.setAreaName( areaJSON.getString( "pkpName" ) );
					arrayList.add( area );
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	@Override
	public void writeParams() {

		try {
			writeJsonObject.put("strStateID", stateId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
