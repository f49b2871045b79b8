/*
 * Loads the accounts linked to a user from the "GetAccountListforPG" operation. The user ID passed
 * in is stored for writeParams to send. Each row of the response's "d" array becomes an Account
 * holding its number, IDs, description, IC number and current charge. An error row stops parsing
 * early, and a failed network check throws NetworkUnavailableException.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;

import my.com.belrofen.bean.Account;
import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountsListWebservice extends AbstractWebservice
{
	private static GetAccountsListWebservice instance;
	/**
	 * Read by writeParams, so getAccountList assigns it before callWebservice.
	 */
	private String userID;

	private GetAccountsListWebservice() {
    }

	public static GetAccountsListWebservice getInstance()
	{
		if( instance == null )
		{
			instance = new GetAccountsListWebservice();
		}
		return instance;

	}

	public ArrayList<Account> getAccountList(String userId) throws NetworkUnavailableException
	{
		userID = userId;
        final NetworkBean networkBean = super.callWebservice("GetAccountListforPG");

        if (!networkBean.isAvailable())
        {
            throw new NetworkUnavailableException("Your internet is not available, please try again");
        }

        ArrayList<Account> arrayList = new ArrayList<>();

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
                    final JSONObject customerAccountJson = jsonArray.getJSONObject( j );
                    final Account account = new Account();
                    // On an error row the method returns the accounts gathered so far. The bean
                    // filled in here is not added to the list, so rows [A, B, error] give [A, B].
                    if(customerAccountJson.getBoolean("isError"))
                    {
                        // getString turns the boolean true into "true", so the flag set here is
                        // true.
                        account.setError(customerAccountJson.getString("isError").equalsIgnoreCase("true"));
                        account.setMessage(customerAccountJson.getString("message"));
                        return arrayList;
                    }
                    account.setType(customerAccountJson.getString("__type"));
                    account.setAccountNumber(customerAccountJson.getString("accNum"));
                    account.setUserAccountId(customerAccountJson.getString("userAccountID"));
                    account.setAccDesc(customerAccountJson.getString("accDesc"));
                    account.setIcNum(customerAccountJson.getString("icNum"));
                    // getDouble throws when the value is missing or not numeric, and parsing then
                    // ends in the catch.
                    account.setAmCurrentChg(customerAccountJson.getDouble("amCurrentChg"));
                    arrayList.add( account );

                }
            }

        } catch (JSONException e) {
            // The list returned after a parse failure holds the accounts read before the failing
            // row.
            e.printStackTrace();
        }
        return arrayList;
	}

    @Override
    public void writeParams() {

        try {
            writeJsonObject.put("userID", userID);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
}
