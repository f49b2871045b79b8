/*
 * Sends a device id for a user through the "UpdateDeviceID" call and reports the outcome in a
 * ResponseBean. updateDeviceID stores the user id, user name and device id on the shared singleton
 * before callWebservice. writeParams sends them as "userID", "userName" and "deviceID". The bean
 * is returned on every path past the network check. An empty "d" leaves it unset, and a JSON
 * failure flags it as an error.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeviceIDWebservice extends AbstractWebservice {

    private static UpdateDeviceIDWebservice instance;
    private UpdateDeviceIDWebservice() {
    }
    public static UpdateDeviceIDWebservice getInstance() {
        if (instance == null) {
            instance = new UpdateDeviceIDWebservice();
        }
        return instance;
    }

    /**
     * Request inputs for writeParams. Each updateDeviceID call on the shared instance overwrites
     * them.
     */
    private String userID;
    private String userName;
    private String deviceID;

    public ResponseBean updateDeviceID(String userID, String userName, String deviceID) throws NetworkUnavailableException {
        this.userID = userID;
        this.userName = userName;
        this.deviceID = deviceID;

        NetworkBean networkBean = callWebservice("UpdateDeviceID");
        if (networkBean.isAvailable()) {
        } else {
            throw new NetworkUnavailableException("Your internet is not available, please try again");
        }
        // Created after the network check so that each later path, including the catch, can return
        // it.
        ResponseBean responseBean = new ResponseBean();
        String outputJson = new String(networkBean.getDataBytes());
        try {
            JSONArray jsonArray = new JSONObject(outputJson).getJSONArray("d");
            if (jsonArray.length() > 0) {
                JSONObject deviceIDJSON = jsonArray.getJSONObject(0);
                boolean isError = deviceIDJSON.getBoolean("isError");
                // The message is copied only on error, so a successful update returns a bean
                // without a message.
                if(isError){
                    responseBean.setMessage(deviceIDJSON.getString("message"));
                    responseBean.setError(isError);
                }else {
                    responseBean.setError(false);
                }
            }
        } catch (JSONException e) {
            // A missing "isError" or "message" ends up here and marks the result as an error.
            responseBean.setError(true);
            e.printStackTrace();
        }
        // Prints the raw body whether or not parsing succeeded.
        System.out.print(outputJson);
        return responseBean;
    }

    @Override
    public void writeParams() {
        try {
            writeJsonObject.put("userID", userID);
            writeJsonObject.put("userName", userName);
            writeJsonObject.put("deviceID", deviceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
