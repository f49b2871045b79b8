/*
 * Fetches the list of blackout periods from the "GetBlackoutPeriod" operation, which needs no
 * parameters. Each row of the response's "d" array becomes a BlackoutPeriod holding its type,
 * start date, end date and wording, with the dates kept as the strings received. A row flagged
 * isError stops parsing, and a failed network check throws NetworkUnavailableException.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;

import my.com.belrofen.bean.BlackoutPeriod;
import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBlackoutPeriod extends AbstractWebservice {
    private static GetBlackoutPeriod instance;

    private GetBlackoutPeriod() {
    }

    /**
     * Sends no parameters, so the request body holds nothing added here.
     */
    @Override
    public void writeParams() {
    }

    public static GetBlackoutPeriod getInstance()
    {
        if( instance == null )
        {
            instance = new GetBlackoutPeriod();
        }
        return instance;

    }

    public ArrayList<BlackoutPeriod> getBlackoutPeriodDates()  throws NetworkUnavailableException {
        final NetworkBean networkBean = super.callWebservice("GetBlackoutPeriod");

        if (!networkBean.isAvailable())
        {
            throw new NetworkUnavailableException("Your internet is not available, please try again");
        }
        ArrayList<BlackoutPeriod> arrayList = new ArrayList<>();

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
                    final JSONObject blackoutPeriodJson = jsonArray.getJSONObject( j );
                    final BlackoutPeriod blackoutPeriod = new BlackoutPeriod();
                    // On an error row the method returns only the earlier periods. The bean filled
                    // in below is dropped, so [p1, p2, error] gives [p1, p2].
                    if(blackoutPeriodJson.getBoolean("isError"))
                    {
                        // getString renders the boolean true as "true", so this flag is true.
                        blackoutPeriod.setError(blackoutPeriodJson.getString("isError").equalsIgnoreCase("true"));
                        blackoutPeriod.setMessage(blackoutPeriodJson.getString("message"));
                        return arrayList;
                    }
                    blackoutPeriod.setType(blackoutPeriodJson.getString("__type"));
                    // Each date is stored as the raw string from the response, and no date parsing
                    // happens here.
                    blackoutPeriod.setStartdate(blackoutPeriodJson.getString("startdate"));
                    blackoutPeriod.setEnddate(blackoutPeriodJson.getString("enddate"));
                    blackoutPeriod.setWording(blackoutPeriodJson.getString("wording"));
                    arrayList.add( blackoutPeriod );

                }
            }

        } catch (JSONException e) {
            // A missing key or invalid JSON is only printed, and the periods read before it are
            // returned.
            e.printStackTrace();
        }
        return arrayList;
    }

}
