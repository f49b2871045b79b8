/*
 * Fetches a user's renewable-energy accounts through the "GetCustREAccountList" call and turns
 * each entry of the JSON response array "d" into a RenewableEnergy bean. getREAccountList stores
 * the user id on the shared singleton and then calls callWebservice. writeParams reads that stored
 * id into writeJsonObject under "userID". Because the id lives in a field of the one shared
 * instance, each call replaces the value left by the previous call.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.RenewableEnergy;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//get customer re account list
public class REAccountWebservice extends AbstractWebservice {


    /**
     * Created on the first getInstance call and returned unchanged afterwards, so every caller
     * shares the userId field below.
     */
    private static REAccountWebservice instance;
    private REAccountWebservice() {
    }
    public static REAccountWebservice getInstance() {
        if (instance == null) {
            instance = new REAccountWebservice();
        }
        return instance;
    }

    /**
     * Request input read by writeParams. getREAccountList sets it just before callWebservice.
     */
    private String userId;

    /**
     * Returns one RenewableEnergy per entry of the response's "d" array. An empty array or an
     * unparsable body gives an empty list. Parsing stops at the first entry flagged isError, which
     * is added last, after the accounts read before it.
     */
    public ArrayList<RenewableEnergy> getREAccountList(String userId) throws NetworkUnavailableException {
        this.userId = userId;
        ArrayList<RenewableEnergy> renewableEnergyAccounts = new ArrayList<>();
        NetworkBean networkBean = callWebservice("GetCustREAccountList");
        // The body is read only when the network bean reports it is available. Otherwise the
        // method throws NetworkUnavailableException and returns no list.
        if (networkBean.isAvailable()) {
        } else {
            throw new NetworkUnavailableException("Your internet is not available, please try again");
        }
        // Decodes the response bytes with the platform default charset.
        String outputJson = new String(networkBean.getDataBytes());
        try {
            JSONArray jsonArray = new JSONObject(outputJson).getJSONArray("d");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    RenewableEnergy renewableEnergy = new RenewableEnergy();
                    JSONObject accountJSON = jsonArray.getJSONObject(i);
                    // getBoolean throws JSONException when "isError" is missing, which jumps to
                    // the catch and returns the accounts added so far. Example: with three entries
                    // where the second lacks "isError", the list holds only the first.
                    boolean isError = accountJSON.getBoolean("isError");
                    if (isError) {
                        renewableEnergy.setMessage(accountJSON.getString("message"));
                        renewableEnergy.setError(isError);
                        renewableEnergyAccounts.add(renewableEnergy);
                        break;
                    } else {
                        renewableEnergy.setError(false);
                        // A missing key here also ends the loop through the catch. The bean being
                        // filled is dropped because it is added only after all three reads.
                        renewableEnergy.setUserAccountNumber(accountJSON.getString("accNum"));
                        renewableEnergy.setAccountDescription(accountJSON.getString("accDesc"));
                        renewableEnergy.setCurrentCharge(accountJSON.getString("amCurrentChg"));
                        renewableEnergyAccounts.add(renewableEnergy);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Prints the raw body after parsing, whether or not parsing succeeded.
        System.out.print(outputJson);
        return renewableEnergyAccounts;
    }

    @Override
    public void writeParams() {
        try {
            writeJsonObject.put("userID", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
