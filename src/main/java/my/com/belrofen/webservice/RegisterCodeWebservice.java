/*
 * Asks the server to send a registration token for an email address through the
 * "SendRegistrationToken" call. It returns the server's message and error flag in a User bean.
 * getTokenForRegistration stores the email on the shared singleton before callWebservice, and
 * writeParams sends that one value under three keys. The result is null when "d" is empty or the
 * body cannot be parsed.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.User;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Send registration token
public class RegisterCodeWebservice extends AbstractWebservice {
    /**
     * Returns whatever setEmail or the latest getTokenForRegistration stored last.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String email;

    private static RegisterCodeWebservice instance;
    private RegisterCodeWebservice() {
    }
    public static RegisterCodeWebservice getInstance() {
        if (instance == null) {
            instance = new RegisterCodeWebservice();
        }
        return instance;
    }

    public User getTokenForRegistration(String email) throws NetworkUnavailableException {
        this.email = email;
        // Stays null unless "d" holds at least one entry, so callers must check for null.
        User user = null;
        NetworkBean networkBean = callWebservice("SendRegistrationToken");
        if (networkBean.isAvailable()) {
        } else {
            throw new NetworkUnavailableException("Your internet is not available, please try again");
        }
        String outputJson = new String(networkBean.getDataBytes());
        try {
            JSONArray jsonArray = new JSONObject(outputJson).getJSONArray("d");
            if (jsonArray.length() > 0) {
                user = new User();
                JSONObject tokenJSON = jsonArray.getJSONObject(0);
                // The message is read before "isError". If "isError" is missing, the returned User
                // keeps the message but has no error flag set by this method.
                user.setMessage(tokenJSON.getString("message"));
                boolean isError = tokenJSON.getBoolean("isError");
                if (isError) {
                    user.setError(true);
                } else {
                    user.setError(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.print(outputJson);
        return user;
    }

    @Override
    public void writeParams() {
        try {
            // The same email is sent as "email", "username" and "userEmail".
            writeJsonObject.put("email", email);
            writeJsonObject.put("username", email);
            writeJsonObject.put("userEmail", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
