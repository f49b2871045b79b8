/*
 * Saves a new display name for a username through the "SaveDisplayName" call. It returns the
 * server's message and error flag in a ResponseBean. saveDisplayName stores both values on the
 * shared singleton before callWebservice. writeParams sends them as "username" and "displayName".
 * The result is null when "d" is empty or the body cannot be parsed.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveDisplayNameWebservice extends AbstractWebservice {


    private static SaveDisplayNameWebservice instance;
    private SaveDisplayNameWebservice() {
    }
    public static SaveDisplayNameWebservice getInstance() {
        if (instance == null) {
            instance = new SaveDisplayNameWebservice();
        }
        return instance;
    }

    /**
     * Request inputs for writeParams. Each saveDisplayName call on the shared instance overwrites
     * them.
     */
    private String username;

    private String displayName;

    public ResponseBean saveDisplayName(String username, String displayName) throws NetworkUnavailableException {
        this.username = username;
        this.displayName = displayName;
        // Stays null unless "d" has an entry, so callers must check for null.
        ResponseBean response = null;
        NetworkBean networkBean = callWebservice("SaveDisplayName");
        if (networkBean.isAvailable()) {
        } else {
            throw new NetworkUnavailableException("Your internet is not available, please try again");
        }
        String outputJson = new String(networkBean.getDataBytes());
        try {
            JSONArray jsonArray = new JSONObject(outputJson).getJSONArray("d");
            if (jsonArray.length() > 0) {
                response = new ResponseBean();
                JSONObject displayNameJSON = jsonArray.getJSONObject(0);
                // If "isError" is missing, the exception comes after the bean is created. The
                // caller then gets a bean with no message and no error flag set by this method.
                boolean isError = displayNameJSON.getBoolean("isError");
                if (isError) {
                    // The message is copied on both branches. Only the flag differs.
                    response.setMessage(displayNameJSON.getString("message"));
                    response.setError(true);
                } else {
                    response.setError(false);
                    response.setMessage(displayNameJSON.getString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Prints the raw body whether or not parsing succeeded.
        System.out.print(outputJson);
        return response;
    }

    @Override
    public void writeParams() {
        try {
            writeJsonObject.put("username", username);
            writeJsonObject.put("displayName", displayName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
