/*
 * Asks the "GetAppVersion" operation, with the platform fixed to "Android", for a version status
 * number. It returns the "status" of the first row of "d", or -1 when there is no usable answer. A
 * failed network check throws NetworkUnavailableException.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppVersion extends AbstractWebservice
{
	private static GetAppVersion instance;

	private GetAppVersion()
	{
	}

	public static GetAppVersion getInstance()
	{
		if( instance == null )
		{
			instance = new GetAppVersion();
		}
		return instance;
	}

	public int getAppVersion() throws NetworkUnavailableException
	{
		final NetworkBean networkBean = callWebservice("GetAppVersion");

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
				// Only the first row is read, and any further rows are ignored.
				final JSONObject json = jsonArray.getJSONObject( 0 );
				if( !(json.getBoolean("isError")) )
				{
					return json.getInt("status");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// -1 covers an empty "d", a first row flagged isError, and invalid JSON or missing keys.
		return -1;
	}

	@Override
	public void writeParams() {
		try {
			// Always the same value, because no per-call state is sent.
			writeJsonObject.put("platform", "Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
