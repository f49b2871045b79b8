/*
 * Creates a user account from an emailed token through the "CreateNewUserWithToken" call. It
 * returns the server's message and error flag in a User bean. registerUser copies its five
 * arguments onto the shared singleton's fields and then calls callWebservice. writeParams reads
 * those fields into writeJsonObject. The public getters and setters expose the same fields, so
 * values set through the setters are replaced by the next registerUser call.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.User;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterWebservice extends AbstractWebservice {


    /**
     * One instance holds the last registration's values, password included, until the next
     * registerUser call replaces them.
     */
    private static RegisterWebservice instance;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String email;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    private String displayName;

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    private String verificationCode;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private String password;

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    private String confirmPassword;

    private RegisterWebservice() {
    }
    public static RegisterWebservice getInstance() {
        if (instance == null) {
            instance = new RegisterWebservice();
        }
        return instance;
    }


    /**
     * The arguments are stored as given. This method does not compare password with
     * confirmPassword; both are sent and the server's reply decides the outcome.
     */
    public User registerUser(String email, String verificationCode, String displayName, String password, String confirmPassword) throws NetworkUnavailableException {
        this.email = email;
        this.verificationCode = verificationCode;
        this.displayName = displayName;
        this.password = password;
        this.confirmPassword =confirmPassword;
        // Stays null when "d" is empty or the body cannot be parsed, so callers must check for
        // null.
        User user = null;
        NetworkBean networkBean = callWebservice("CreateNewUserWithToken");
        if (networkBean.isAvailable()) {
        } else {
            throw new NetworkUnavailableException("Your internet is not available, please try again");
        }
        String outputJson = new String(networkBean.getDataBytes());
        try {
            JSONArray jsonArray = new JSONObject(outputJson).getJSONArray("d");
            if (jsonArray.length() > 0) {
                user = new User();
                JSONObject registerJSON = jsonArray.getJSONObject(0);
                // The message is read before "isError". A missing flag therefore returns a User
                // with the message set and the error flag untouched.
                user.setMessage(registerJSON.getString("message"));
                boolean isError = registerJSON.getBoolean("isError");
                if (isError) {
                    user.setError(true);
                } else {
                    user.setError(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Prints the raw response body whether or not parsing succeeded.
        System.out.print(outputJson);
        return user;

    }

    @Override
    public void writeParams() {
        try {
            writeJsonObject.put("displayName", displayName);
            writeJsonObject.put("email", email);
            // The email doubles as the username, and the verification code goes out under the key
            // "token".
            writeJsonObject.put("username", email);
            writeJsonObject.put("token", verificationCode);
            writeJsonObject.put("password", password);
            writeJsonObject.put("confirmPassword", confirmPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
