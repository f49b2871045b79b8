/*
 * Requests a password-reset code for an email address through the "SendResetPasswordCode"
 * operation. writeParams sends the stored email under both "username" and "userEmail". The
 * server's message and error flag are copied from the first row of "d" into a ResponseBean, which
 * the method returns without throwing, except NetworkUnavailableException when the network is
 * down.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeForForgotPassword extends AbstractWebservice
{
    private static GetCodeForForgotPassword instance;
    /**
     * Assigned in getCode before callWebservice, because writeParams reads it.
     */
    private String email;

    private GetCodeForForgotPassword() {
    }

    public static GetCodeForForgotPassword getInstance()
    {
        if( instance == null )
        {
            instance = new GetCodeForForgotPassword();
        }
        return instance;

    }

    public ResponseBean getCode(String email)  throws NetworkUnavailableException {
        this.email = email;
        final ResponseBean responseBean = new ResponseBean();
        final NetworkBean networkBean = super.callWebservice("SendResetPasswordCode");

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
                    // Only the first row counts. With an empty "d", the bean is returned with
                    // neither message nor error flag set here.
                    final JSONObject forgotPasswordJSON = jsonArray.getJSONObject( 0 );
                        // The message is read before the flag. A row without "message" throws
                        // here, so the error flag stays unset on the returned bean.
                        responseBean.setMessage(forgotPasswordJSON.getString("message"));
                        if(forgotPasswordJSON.getBoolean("isError"))
                        {
                            responseBean.setError(true);
                        }
                        else
                        {
                            responseBean.setError(false);
                        }

                }

        } catch (JSONException e) {
            // After a parse failure the bean is returned with only the fields set before the
            // failure.
            e.printStackTrace();
        }
        return responseBean;
    }

    @Override
    public void writeParams() {

        try {
            writeJsonObject.put("username", email);
            // The same address goes under both keys.
            writeJsonObject.put("userEmail", email);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
