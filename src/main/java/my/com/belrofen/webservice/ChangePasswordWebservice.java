/*
 * Changes a user's password through the single shared instance, calling the "ChangeNewPassword"
 * action. changePassword stores the username and the three password values in fields, which
 * writeParams then copies into the request body during callWebservice. The first element of the
 * reply's "d" array fills a User: the message and error flag always, and the account details only
 * on success. The User object is returned even when the reply is empty or unparsable.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.User;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordWebservice extends AbstractWebservice {
	private static ChangePasswordWebservice instance;
	private String username;

	private String currentPassword;
	private String newPassword;
	private String confirmNewPassword;

	private ChangePasswordWebservice() {}

	public static ChangePasswordWebservice getInstance() {
		if (instance == null) {
			instance = new ChangePasswordWebservice();
		}

		return instance;
	}

	public User changePassword(String username, String currentPassword, String newPassword, String confirmNewPassword)
			throws NetworkUnavailableException {
		this.username = username;
		this.currentPassword = currentPassword;
		this.newPassword = newPassword;
		this.confirmNewPassword = confirmNewPassword;
		// Created up front so the method returns a non-null User unless the network is
		// unavailable.
		User user = new User();

		NetworkBean networkBean = callWebservice("ChangeNewPassword");

		if (!networkBean.isAvailable()) {
			throw new NetworkUnavailableException("Your internet is not available, please try again");
		}

		String outputJson = new String(networkBean.getDataBytes());

		try {
			JSONObject changePasswordJson = new JSONObject(outputJson);

			JSONArray jsonArray = changePasswordJson.getJSONArray("d");

			if(jsonArray.length() > 0) {
				JSONObject userJSON = jsonArray.getJSONObject(0);

				// Read before the error check, so a reply lacking "message" throws and leaves the
				// User completely blank.
				user.setMessage(userJSON.getString("message"));

				if (userJSON.getBoolean("isError")) {
					user.setError(true);

				} else {
					user.setError(false);
					// Six profile fields are read in order; a missing key stops here, keeping only
					// the fields already set.
					user.setId(userJSON.getString("userID"));
					user.setDisplayName(userJSON.getString("displayName"));
					user.setUsername(userJSON.getString("username"));
					user.setEmail(userJSON.getString("email"));
					user.setDateCreated(userJSON.getString("dateCreated"));
					user.setLastLoginDate(userJSON.getString("lastLoginDate"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}


		return user;
	}

	@Override
	public void writeParams() {
		try {
			// The confirmation is sent to the server along with the new password; no comparison is
			// made on the client.
			writeJsonObject.put("username", username);
			writeJsonObject.put("currentPassword", currentPassword);
			writeJsonObject.put("newPassword", newPassword);
			writeJsonObject.put("confirmNewPassword", confirmNewPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
