/*
 * Retrieves the consent details for a renewable-energy account through the
 * "GetNewREAccountConsent" operation. The user ID, email, account number and account IC number are
 * stored in fields, and writeParams sends them. The first row of "d" fills a RenewableEnergy bean
 * with the message, consent and account-holder fields, or with just the message and the error flag
 * on an error row. The returned bean can be null, and a failed network check throws
 * NetworkUnavailableException.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.RenewableEnergy;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConsentWebservice extends AbstractWebservice
{
    private static GetConsentWebservice instance;
    private String userId;
    private String email;
    /**
     * Sent to the server as "REAccountNum".
     */
    private String reAccountNumber;
    /**
     * Sent to the server as "REAccountICNum".
     */
    private String reAccountIcNum;

    private GetConsentWebservice() {
    }

    public static GetConsentWebservice getInstance()
    {
        if( instance == null )
        {
            instance = new GetConsentWebservice();
        }
        return instance;

    }

    public RenewableEnergy getConsentForREAccount(String userId, String reAccountNumber, String reAccountIcNum,String email) throws NetworkUnavailableException
    {
        // All four fields are assigned before callWebservice, because writeParams reads them. The
        // instance is shared, so they keep the values from the last call.
        this.userId = userId;
        this.email = email;
        this.reAccountNumber = reAccountNumber;
        this.reAccountIcNum = reAccountIcNum;
        // Stays null when the response is not valid JSON, has no "d" array, or has an empty "d",
        // so callers must check for null.
        RenewableEnergy renewableEnergy = null;
        final NetworkBean networkBean = super.callWebservice("GetNewREAccountConsent");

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
                // The bean is created only once "d" has at least one row. This is why the catch
                // below can find it non-null.
                renewableEnergy = new RenewableEnergy();
                final JSONObject consentJSON = jsonArray.getJSONObject( 0 );
                // Only the first row is read. A row without isError throws here and returns an
                // empty bean flagged as an error.
                if(consentJSON.getBoolean("isError"))
                {
                    renewableEnergy.setMessage(consentJSON.getString("message"));
                    renewableEnergy.setError(true);
                }
                else
                {
                    // The error flag is set to false before the fields are read; a missing field
                    // sets it again in the catch below.
                    renewableEnergy.setError(false);
                    renewableEnergy.setMessage(consentJSON.getString("message"));
                    renewableEnergy.setConsent(consentJSON.getString("consent"));
                    renewableEnergy.setAccountNumber(consentJSON.getString("accountNum"));
                    renewableEnergy.setAccountHolderName(consentJSON.getString("accountHolderName"));
                    renewableEnergy.setAccountHolderICNo(consentJSON.getString("accountHolderICNo"));
                    renewableEnergy.setAccountHolderICNoNew(consentJSON.getString("accountHolderICNoNew"));
                }
            }

        } catch (JSONException e) {
            // A null bean means parsing failed before the bean was created. For example, invalid
            // JSON fails on the first parse and makes the method return null, while a missing
            // "consent" key returns a bean flagged as an error.
            if (renewableEnergy != null) {
                renewableEnergy.setError(true);
            }
            e.printStackTrace();
        }

        return renewableEnergy;
    }

    @Override
    public void writeParams() {

        try {
            writeJsonObject.put("userID", userId);
            writeJsonObject.put("email", email);
            writeJsonObject.put("REAccountNum", reAccountNumber);
            // Keys follow the server's own names; the account number and IC number use an "RE"
            // prefix.
            writeJsonObject.put("REAccountICNum", reAccountIcNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
