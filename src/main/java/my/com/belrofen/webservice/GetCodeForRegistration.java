/*
 * Checks an email for registration by calling the "IsUserAuthenticate" operation, with the address
 * sent as both "username" and "userEmail". The first row of "d" decides the result: an error row
 * copies its message and sets the error flag, and any other row only clears the flag. Network
 * unavailability throws NetworkUnavailableException, while parse failures are printed and the bean
 * is returned as filled so far.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeForRegistration extends AbstractWebservice
{
    private static GetCodeForRegistration instance;
    /**
     * Read by writeParams, so getCode assigns it before callWebservice.
     */
    private String email;

    private GetCodeForRegistration() {
    }

    public static GetCodeForRegistration getInstance()
    {
        if( instance == null )
        {
            instance = new GetCodeForRegistration();
        }
        return instance;

    }

    public ResponseBean getCode(String email)  throws NetworkUnavailableException {
        this.email = email;
        final ResponseBean responseBean = new ResponseBean();
        final NetworkBean networkBean = super.callWebservice("IsUserAuthenticate");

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
                    final JSONObject loginJSON = jsonArray.getJSONObject( 0 );
                        // The message is read only on an error row. A successful row leaves the
                        // message unset, unlike the forgot-password call, which reads it first.
                        if(loginJSON.getBoolean("isError"))
                        {
                            responseBean.setMessage(loginJSON.getString("message"));
                            responseBean.setError(true);
                        }
                        else
                        {
                            responseBean.setError(false);
                        }
                }

        } catch (JSONException e) {
            // Invalid JSON or a missing "isError" leaves the error flag unset on the returned
            // bean.
            e.printStackTrace();
        }
        return responseBean;
    }

    @Override
    public void writeParams() {

        try {
            writeJsonObject.put("username", email);
            // The same address is sent under both keys.
            writeJsonObject.put("userEmail", email);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
