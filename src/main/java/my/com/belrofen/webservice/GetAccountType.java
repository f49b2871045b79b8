/*
 * Downloads the list of account types from the "GetAccountType" operation, which takes no request
 * parameters. Each row of the response's "d" array becomes an AccountType. A row flagged isError
 * throws away the rows already read and returns an empty list.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;

import my.com.belrofen.bean.AccountType;
import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountType extends AbstractWebservice {
    private static GetAccountType instance;
    /**
     * JSON keys read from each row of "d".
     */
    public static final String ACCOUNT_TYPE ="AccountType";
    public static final String ACCOUNT_TYPE_NAME ="AccountTypeName";

    private GetAccountType() {
    }

    public static GetAccountType getInstance()
    {
        if( instance == null )
        {
            instance = new GetAccountType();
        }
        return instance;

    }
    /**
     * This operation sends no parameters.
     */
    @Override
    public void writeParams() {

    }

    public ArrayList<AccountType> getAccountType() throws NetworkUnavailableException {
        ArrayList<AccountType> arrayList= new ArrayList<>();
        final NetworkBean networkBean = super.callWebservice("GetAccountType");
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
                        final JSONObject accountTypeJSON = jsonArray.getJSONObject( j );
                        // Rows [ok, ok, error] give an empty list, not the two good rows.
                        // getBoolean throws when the key is missing or is not a boolean, which
                        // ends parsing in the catch below.
                        if(accountTypeJSON.getBoolean("isError"))
                        {
                            arrayList.clear();
                           return arrayList;
                        }

                        AccountType accountType = new AccountType();

                        // A missing key throws here, and the list comes back holding only the rows
                        // before this one.
                        accountType.setAccountType(accountTypeJSON.getString(ACCOUNT_TYPE));
                        accountType.setAccountTypeName(accountTypeJSON.getString(ACCOUNT_TYPE_NAME));
                        arrayList.add( accountType);

                    }
                }

        } catch (JSONException e) {
            // The parse failure is only printed. The caller gets whatever rows were collected
            // before it, which can be none.
            e.printStackTrace();
        }
        return arrayList;
    }
}
