/*
 * Removes a renewable-energy account from a user's favourites through the
 * "RemoveREAccountForUserFav" call and reports the outcome in a StatusBean. removeREAccount stores
 * the user id and account number on the shared singleton before callWebservice. writeParams sends
 * them as "userID" and "AccNum". Only the first entry of "d" is read. The bean is returned on
 * every path past the network check.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.StatusBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveREAccount extends AbstractWebservice {

    private static RemoveREAccount instance;
    private RemoveREAccount() {
    }
    public static RemoveREAccount getInstance() {
        if (instance == null) {
            instance = new RemoveREAccount();
        }
        return instance;
    }
    private String userAccountNumber;
    private String userID;

    /**
     * Reads the two fields that removeREAccount sets just before callWebservice.
     */
    @Override
    public void writeParams() {
        try {
            writeJsonObject.put("userID", userID);
            writeJsonObject.put("AccNum", userAccountNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The argument order is user id first, then account number.
     */
    public StatusBean removeREAccount(String userID, String userAccountNumber) throws NetworkUnavailableException {

        this.userAccountNumber = userAccountNumber;
        this.userID = userID;
        NetworkBean networkBean = callWebservice("RemoveREAccountForUserFav");
        if (networkBean.isAvailable()) {
        } else {
            throw new NetworkUnavailableException("Your internet is not available, please try again");
        }
        // Created before parsing, so an empty "d" or any caught exception returns a bean with
        // nothing set.
        StatusBean statusBean = new StatusBean();
        String outputJson = new String(networkBean.getDataBytes());
        try {
            JSONArray jsonArray = new JSONObject(outputJson).getJSONArray("d");
            if (jsonArray.length() > 0) {
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // A success sets only the status, and a failure sets only the error flag and
                    // message. Callers must check each field separately.
                    if (jsonObject.getBoolean("isError")) {
                        statusBean.setError(jsonObject.getString("isError").equalsIgnoreCase("true")?true:false);
                        statusBean.setMessage(jsonObject.getString("message"));
                    } else {
                        statusBean.setStatus(jsonObject.getString("status"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBean;
    }
}
