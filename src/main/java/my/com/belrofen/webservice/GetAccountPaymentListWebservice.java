/*
 * Fetches a user's payment history, grouped by month, and flattens it into a list with one entry
 * per payment detail. getAccountPaymentList stores the account ID in a field that writeParams puts
 * into the request JSON, then calls the "GetPGHistoryDetails" operation. It stops with
 * NetworkUnavailableException when the network is down; otherwise it maps the response with Gson.
 * The instance is shared, so the stored ID is always the one from the most recent call.
 */
package my.com.belrofen.webservice;

import android.util.Log;

import java.util.ArrayList;

import my.com.belrofen.bean.AccountPaymentDetailByMonth;
import my.com.belrofen.bean.AccountPaymentFinal;
import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.util.GsonUtil;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountPaymentListWebservice extends AbstractWebservice
{
    private static GetAccountPaymentListWebservice instance;
    /**
     * Read by writeParams, so getAccountPaymentList assigns it before calling callWebservice.
     */
    private String userAccID;

    private GetAccountPaymentListWebservice() {
    }

    public static GetAccountPaymentListWebservice getInstance()
    {
        if( instance == null )
        {
            instance = new GetAccountPaymentListWebservice();
        }
        return instance;

    }



    public ArrayList<AccountPaymentFinal> getAccountPaymentList(String userAccId)  throws NetworkUnavailableException {
        userAccID = userAccId;
        final NetworkBean networkBean = super.callWebservice("GetPGHistoryDetails");

        if (!networkBean.isAvailable())
        {
            throw new NetworkUnavailableException("Your internet is not available, please try again");
        }

        ArrayList<AccountPaymentFinal> accountPaymentFinalArrayList = new ArrayList<>();

        // The response bytes are decoded with the platform default charset.
        final String outputJson = new String(networkBean.getDataBytes());
        try
        {
            // Rejects a response that is not valid JSON before mapping it with Gson
            new JSONObject(outputJson);
            AccountPaymentDetailByMonth accountPaymentDetailByMonth= (AccountPaymentDetailByMonth) GsonUtil.getObjectFromJsonString(outputJson, AccountPaymentDetailByMonth.class);
            // A null mapping result, a null month list or an empty month list all leave the
            // returned list empty.
            if(accountPaymentDetailByMonth != null && accountPaymentDetailByMonth.getD() != null && accountPaymentDetailByMonth.getD().size()>0 ) {
                Log.d("AccountPayList", accountPaymentDetailByMonth.getD().get(0).getMonthYear());
                for(int i=0;i<accountPaymentDetailByMonth.getD().size();i++){
                    // A month with null or empty details adds nothing. For example, months with 2,
                    // 0 and 3 details give 5 entries, and each entry pairs its month with one
                    // detail.
                    if(accountPaymentDetailByMonth.getD().get(i).getDetails() != null &&  accountPaymentDetailByMonth.getD().get(i).getDetails().size()>0) {
                        for (int j = 0; j < accountPaymentDetailByMonth.getD().get(i).getDetails().size(); j++) {
                            accountPaymentFinalArrayList.add(new AccountPaymentFinal(accountPaymentDetailByMonth.getD().get(i), accountPaymentDetailByMonth.getD().get(i).getDetails().get(j)));
                        }

                    }

                }
            }

        }
        catch (JSONException e) {
            // Invalid JSON fails at the check above, before anything is added, so the caller gets
            // an empty list and no exception.
            e.printStackTrace();
        }

        return accountPaymentFinalArrayList;
    }

    @Override
    public void writeParams() {
        try {
            writeJsonObject.put("userAccID", userAccID);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
