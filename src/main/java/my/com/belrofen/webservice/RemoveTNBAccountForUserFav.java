/*
 * Removes a TNB account from a user's favourites through the "RemoveTNBAccountForUserFav" call and
 * reports the outcome in a StatusBean. removeTNBAccount stores the account number and user id on
 * the shared singleton before callWebservice. writeParams sends them as "AccNum" and "userID".
 * Only the first entry of "d" is read. The bean is returned on every path past the network check.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.StatusBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveTNBAccountForUserFav extends AbstractWebservice {


    private static RemoveTNBAccountForUserFav instance;
    private RemoveTNBAccountForUserFav() {
    }
    public static RemoveTNBAccountForUserFav getInstance() {
        if (instance == null) {
            instance = new RemoveTNBAccountForUserFav();
        }
        return instance;
    }


    /**
     * These fields are overwritten by each removeTNBAccount call on the shared instance.
     */
    private String accountNumber;
    private String userID;
    private String userAccountID;



    @Override
    public void writeParams() {
        try {
            writeJsonObject.put("AccNum", accountNumber);
            writeJsonObject.put("userID", userID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The argument order is account number first, then user id, the reverse of
     * RemoveREAccount.removeREAccount.
     */
    public StatusBean removeTNBAccount(String accountNumber, String userID) throws NetworkUnavailableException {


        this.accountNumber = accountNumber;
        this.userID = userID;

        NetworkBean networkBean = callWebservice("RemoveTNBAccountForUserFav");
        // If no network is reported, the call throws NetworkUnavailableException before any status
        // bean exists.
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
                if(jsonArray.length()>0){
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // A success fills only the status, and a failure fills only the error flag and
                    // message.
                    if(jsonObject.getBoolean("isError")){
                        statusBean.setError(jsonObject.getString("isError").equalsIgnoreCase("true")?true:false);
                        statusBean.setMessage(jsonObject.getString("message"));
                    }else {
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
