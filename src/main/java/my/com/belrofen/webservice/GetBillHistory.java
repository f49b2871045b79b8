/*
 * Retrieves past bills for one account number from the "GetBillHistory" operation, which receives
 * the number as "accNum" through writeParams. Each row of "d" becomes a BillHistoryBean holding
 * the bill number, bill date and amount payable. An error row ends parsing with the bills gathered
 * so far, and a failed network check throws NetworkUnavailableException.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;

import my.com.belrofen.bean.BillHistoryBean;
import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBillHistory  extends AbstractWebservice  {
    private static GetBillHistory instance;
    /**
     * Set by getBillHistory before callWebservice and read by writeParams.
     */
    private String userAccountNumber;

    private GetBillHistory() {
    }

    public static GetBillHistory getInstance()
    {
        if( instance == null )
        {
            instance = new GetBillHistory();
        }
        return instance;

    }

    @Override
    public void writeParams() {
        try {
            writeJsonObject.put("accNum", userAccountNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<BillHistoryBean> getBillHistory(String accountNumber) throws NetworkUnavailableException {
        userAccountNumber = accountNumber;
        final NetworkBean networkBean = super.callWebservice("GetBillHistory");

        if (!networkBean.isAvailable())
        {
            throw new NetworkUnavailableException("Your internet is not available, please try again");
        }
        ArrayList<BillHistoryBean> arrayList = new ArrayList<>();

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
                    final JSONObject billJson = jsonArray.getJSONObject( j );
                    final BillHistoryBean billHistoryBean = new BillHistoryBean();
                    // getBoolean throws when "isError" is missing or not a boolean, which jumps to
                    // the catch.
                    if(billJson.getBoolean("isError"))
                    {
                        // The error details go into a bean that is not added to the list. Rows
                        // [bill1, error, bill2] return only bill1.
                        billHistoryBean.setError(billJson.getString("isError").equalsIgnoreCase("true"));
                        billHistoryBean.setMessage(billJson.getString("message"));
                        return arrayList;
                    }
                    billHistoryBean.setNrBill(billJson.getString("NrBill"));
                    billHistoryBean.setDtBill(billJson.getString("DtBill"));
                    // "AmPayable" must be numeric or a numeric string, or getDouble throws.
                    billHistoryBean.setAmPayable(billJson.getDouble("AmPayable"));
                    arrayList.add( billHistoryBean );

                }
            }

        } catch (JSONException e) {
            // After a parse failure the caller gets the bills read before the failing row.
            e.printStackTrace();
        }
        return arrayList;
    }
}
