/*
 * Fetches the details of one renewable-energy account through the "GetRECustomerDetails" call and
 * copies them into a single RenewableEnergy bean. getRECustomerDetails stores the user id and
 * account id on the shared singleton before calling callWebservice. writeParams sends them as
 * "userID" and "REUserAccountID". Only index 0 of the response array "d" is read, and any further
 * entries are ignored. The method returns a bean on every path past the network check; an empty
 * "d" gives a bean with nothing set.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.RenewableEnergy;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//get renewable energy customer details[like FIT rate,total amount generated]
public class RECustomerDetailsWebservice extends AbstractWebservice {

    private static RECustomerDetailsWebservice instance;
    private RECustomerDetailsWebservice() {
    }
    public static RECustomerDetailsWebservice getInstance() {
        if (instance == null) {
            instance = new RECustomerDetailsWebservice();
        }
        return instance;
    }

    /**
     * These two fields hold the request parameters for writeParams. Each call on the shared
     * instance overwrites them.
     */
    private String userId;
    private String reUserAccountId;

    public RenewableEnergy getRECustomerDetails(String userId, String reUserAccountId) throws NetworkUnavailableException {
        this.userId = userId;
        this.reUserAccountId = reUserAccountId;
        RenewableEnergy renewableEnergy = new RenewableEnergy();
        NetworkBean networkBean = callWebservice("GetRECustomerDetails");
        // If the network bean reports no availability, the method throws
        // NetworkUnavailableException before any parsing.
        if (networkBean.isAvailable()) {
        } else {
            throw new NetworkUnavailableException("Your internet is not available, please try again");
        }
        String outputJson = new String(networkBean.getDataBytes());
        try {
            JSONArray jsonArray = new JSONObject(outputJson).getJSONArray("d");
            if (jsonArray.length() > 0) {
                // Only the first entry of "d" is used, even if the server returns more.
                JSONObject customerJSON = jsonArray.getJSONObject(0);
                boolean isError = customerJSON.getBoolean("isError");
                // An error entry copies only its message and the flag, so all account fields stay
                // unset.
                if (isError) {
                    renewableEnergy.setMessage(customerJSON.getString("message"));
                    renewableEnergy.setError(isError);
                } else {
                    // Set before the field reads; a missing key sets it again in the catch below.
                    renewableEnergy.setError(false);
                    // The fields are read one by one, so a missing key keeps the fields set before
                    // it and leaves the rest unset. Example: if "REType" is absent, the account
                    // number through the FIT rate are filled, while type, capacity, dates and
                    // amounts are not.
                    renewableEnergy.setUserAccountNumber(customerJSON.getString("accountNum"));
                    renewableEnergy.setAccountHolderName(customerJSON.getString("accountHolderName"));
                    renewableEnergy.setAccountHolderICNo(customerJSON.getString("accountHolderICNo"));
                    renewableEnergy.setAccountHolderICNoNew(customerJSON.getString("accountHolderICNoNew"));
                    renewableEnergy.setAmountFitRate(customerJSON.getString("amfitRate"));



                    renewableEnergy.setReType(customerJSON.getString("REType"));
                    renewableEnergy.setAmountInstalledCapacity(customerJSON.getString("amInstCapacity"));
                    renewableEnergy.setDateSupply(customerJSON.getString("dtSupply"));
                    renewableEnergy.setDateCommence(customerJSON.getString("dtCommence"));
                    renewableEnergy.setDateLastAdvance(customerJSON.getString("dtLastAdv"));
                    renewableEnergy.setAmountLastAdvance(customerJSON.getString("amLastAdv"));
                    renewableEnergy.setAmountEnergyGenerated(customerJSON.getString("amEnergyGen"));
                }
            }
        } catch (JSONException e) {
            // The caller still gets the bean, flagged as an error.
            renewableEnergy.setError(true);
            e.printStackTrace();
        }
        // Prints the raw body whether or not parsing succeeded.
        System.out.print(outputJson);
        return renewableEnergy;
    }

    @Override
    public void writeParams() {
        try {
            writeJsonObject.put("userID", userId);
            // The account id goes out under "REUserAccountID", next to "userID".
            writeJsonObject.put("REUserAccountID", reUserAccountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
