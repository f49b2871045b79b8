/*
 * Resets a password with an emailed token through the single shared instance, calling the
 * "ResetPasswordWithToken" action. resetPassword stores the email and token in fields before
 * callWebservice runs writeParams to put them in the request body. The first element of the
 * reply's "d" array supplies the message and error flag of the returned ResponseBean.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordWebservice extends AbstractWebservice {
	private static ForgotPasswordWebservice instance;
	private String email;
	private String token;

	private ForgotPasswordWebservice() {}

	public static ForgotPasswordWebservice getInstance() {
		if (instance == null) {
			instance = new ForgotPasswordWebservice();
		}

		return instance;
	}

	public ResponseBean resetPassword(String email, String token) throws NetworkUnavailableException {
		this.email = email;
		this.token = token;
		// Created before the call, so an empty or malformed reply still returns a bean with
		// nothing set.
		ResponseBean responseBean = new ResponseBean();

		NetworkBean networkBean = callWebservice("ResetPasswordWithToken");

		if (!networkBean.isAvailable()) {
			throw new NetworkUnavailableException("Your internet is not available, please try again");
		}

		String outputJson = new String(networkBean.getDataBytes());

		try {
			JSONObject jsonObject = new JSONObject(outputJson);

			JSONArray jsonArray = jsonObject.getJSONArray("d");

			if(jsonArray.length() > 0) {
				JSONObject forgotPasswordJSON = jsonArray.getJSONObject(0);
				// Set before the flag check, so a reply without "message" throws and leaves the
				// error flag unset.
				responseBean.setMessage(forgotPasswordJSON.getString("message"));

				if (forgotPasswordJSON.getBoolean("isError")) {
					responseBean.setError(true);
				} else {
					responseBean.setError(false);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return responseBean;
	}

	@Override
	public void writeParams() {
		try {
			// The email value is sent under the "username" key, not "email".
			writeJsonObject.put("username", email);
			writeJsonObject.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
