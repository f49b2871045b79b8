/*
 * Fetches the payment-advice history of one account through the "GetREPaymentAdviceHistory" call
 * and turns each entry of the response array "d" into a RenewableEnergy bean, in array order.
 * getREPaymentHistory stores the account number on the shared singleton and then calls
 * callWebservice. writeParams sends that number as "accNum". A JSON failure is only printed, so
 * the caller gets whatever entries were parsed before it, possibly none.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.RenewableEnergy;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//get renewable energy payment history detail
public class REPaymentHistoryWebservice extends AbstractWebservice {

    private static REPaymentHistoryWebservice instance;
    private REPaymentHistoryWebservice() {
    }
    public static REPaymentHistoryWebservice getInstance() {
        if (instance == null) {
            instance = new REPaymentHistoryWebservice();
        }
        return instance;
    }

    /**
     * Request input for writeParams. Each getREPaymentHistory call on the shared instance
     * overwrites it.
     */
    private String accountNumber;

    public ArrayList<RenewableEnergy> getREPaymentHistory(String accountNumber) throws NetworkUnavailableException {
        this.accountNumber = accountNumber;
        ArrayList<RenewableEnergy> renewableEnergyHistory = new ArrayList<>();
        NetworkBean networkBean = callWebservice("GetREPaymentAdviceHistory");
        // When the network bean reports no availability, NetworkUnavailableException is thrown and
        // no list is built.
        if (networkBean.isAvailable()) {
        } else {
            throw new NetworkUnavailableException("Your internet is not available, please try again");
        }
        String outputJson = new String(networkBean.getDataBytes());
        try {
            JSONArray jsonArray = new JSONObject(outputJson).getJSONArray("d");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    RenewableEnergy renewableEnergy = new RenewableEnergy();
                    JSONObject adviceJSON = jsonArray.getJSONObject(i);
                    boolean isError = adviceJSON.getBoolean("isError");
                    // An error entry is appended with its message and stops the loop. Example:
                    // entries [ok, ok, error, ok] give three beans, the last one flagged as an
                    // error, and the fourth entry is never read.
                    if (isError) {
                        renewableEnergy.setMessage(adviceJSON.getString("message"));
                        renewableEnergy.setError(isError);
                        renewableEnergyHistory.add(renewableEnergy);
                        break;
                    } else {
                        renewableEnergy.setError(false);
                        // A missing key throws before the add below, so the bean in progress is
                        // lost. The beans from earlier entries are still returned.
                        renewableEnergy.setUserAccountNumber(adviceJSON.getString("accountNum"));
                        renewableEnergy.setAccountHolderName(adviceJSON.getString("accountHolderName"));
                        renewableEnergy.setAccountHolderICNo(adviceJSON.getString("accountHolderICNo"));
                        renewableEnergy.setAccountHolderICNoNew(adviceJSON.getString("accountHolderICNoNew"));
                        renewableEnergy.setDateAdvance(adviceJSON.getString("dtAdv"));
                        renewableEnergy.setAmountAdvance(adviceJSON.getString("amAdv"));
                        renewableEnergy.setNumberREBill(adviceJSON.getString("nrREBill"));
                        renewableEnergy.setAmountEnergyGenerated(adviceJSON.getString("amEnergyGen"));
                        renewableEnergyHistory.add(renewableEnergy);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Prints the raw body after parsing, whether or not parsing succeeded.
        System.out.print(outputJson);
        return renewableEnergyHistory;
    }

    @Override
    public void writeParams() {
        try {
            writeJsonObject.put("accNum", accountNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
