/*
 * Lists the power-alert areas ("kawasan") of a state through the
 * "GetActivePowerAlertKawasanListByStateID" operation. The state ID passed to getAreas is stored
 * in a field, and writeParams sends it as "strStateID". Each row of the "d" array becomes an Area.
 * A row flagged isError empties the list, and a failed network check throws
 * NetworkUnavailableException.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;

import my.com.belrofen.bean.Area;
import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAreasForPowerAlert extends AbstractWebservice
{
	private static GetAreasForPowerAlert instance;
	/**
	 * Shared by getAreas and writeParams, and it keeps the state from the most recent call.
	 */
	private String stateId;

	private GetAreasForPowerAlert() {
    }

	public static GetAreasForPowerAlert getInstance()
	{
		if( instance == null )
		{
			instance = new GetAreasForPowerAlert();
		}
		return instance;

	}

	public ArrayList<Area> getAreas( String stateId ) throws NetworkUnavailableException
	{
		this.stateId = stateId;
      ArrayList<Area> arrayList =  new ArrayList<>();
        final NetworkBean networkBean = super.callWebservice("GetActivePowerAlertKawasanListByStateID");

        if (!networkBean.isAvailable())
        {
            throw new NetworkUnavailableException("Your internet is not available, please try again");
        }

        final String outputJson = new String(networkBean.getDataBytes());
        JSONArray jsonArray;
        try
        {
            JSONObject jsonObject = new JSONObject(outputJson);
                jsonArray = jsonObject.getJSONArray("d");
                if( jsonArray.length() > 0 )
                {
                    for( int j = 0; j < jsonArray.length(); j++ )
                    {
                        final JSONObject areaJSON = jsonArray.getJSONObject( j );
                        // Any error row discards the earlier rows as well. For example, [ok, ok,
                        // error] returns an empty list.
                        if(areaJSON.getBoolean("isError"))
                        {
							arrayList.clear();
                           return arrayList;
                        }

                        Area area = new Area();

						// The area ID and name come from "kawasanID" and "kawasanName". A missing
						// key ends parsing in the catch below, with the earlier rows kept.
						area.setAreaId(areaJSON.getString("kawasanID"));
						area.setAreaName(areaJSON.getString("kawasanName"));
                        arrayList.add( area);
                    }
                }

        } catch (JSONException e) {
            // Parse failures are only printed, and the rows collected so far are returned.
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
