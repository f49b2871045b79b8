/*
 * Adds an RE account to a user through the single shared instance. addREAccount copies its
 * arguments into fields, then callWebservice triggers writeParams, which reads those fields into
 * the request body, so the fields must be set before the call. The reply's first "d" element is
 * turned into a RenewableEnergy carrying the server message and error flag.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.RenewableEnergy;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddREAccountWebservice extends AbstractWebservice {
	private static AddREAccountWebservice instance;
	private String reAccountNumber;
	private String icNumber;
	private String description;
	private int type;
	public static final String  PARAM_TYPE = "type";

	private String userId,email;

	private AddREAccountWebservice() {}

	public static AddREAccountWebservice getInstance() {
		if (instance == null) {
			instance = new AddREAccountWebservice();
		}

		return instance;
	}

	public RenewableEnergy addREAccount(String userId, String reAccountNumber, String icNumber,
										String description,int type,String email) throws NetworkUnavailableException {
		this.userId = userId;
		this.reAccountNumber = reAccountNumber;
		this.icNumber = icNumber;
		this.description = description;
		this.type = type;
		this.email = email;

		// Stays null when "d" is empty or when parsing fails before the bean is created.
		RenewableEnergy renewableEnergy = null;

		NetworkBean networkBean = callWebservice("AddREAccountToUser");

		if (!networkBean.isAvailable()) {
			// Thrown whenever the base call caught an exception, so callers never parse missing
			// data.
			throw new NetworkUnavailableException("Your internet is not available, please try again");
		}

		String outputJson = new String(networkBean.getDataBytes());

			try {
			JSONObject jsonObject = new JSONObject(outputJson);

			JSONArray jsonArray = jsonObject.getJSONArray("d");

			if(jsonArray.length() > 0) {
				renewableEnergy = new RenewableEnergy();
				JSONObject addREAccountJSON = jsonArray.getJSONObject(0);
				// Both branches copy the message; only the error flag differs, so a reply with
				// isError true and message "Invalid account" yields error true with that text.
				if (addREAccountJSON.getBoolean("isError")) {
					renewableEnergy.setMessage(addREAccountJSON.getString("message"));
					renewableEnergy.setError(true);
				} else {
					renewableEnergy.setError(false);
					renewableEnergy.setMessage(addREAccountJSON.getString("message"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Echoes the raw reply to standard output whether or not parsing succeeded.
		System.out.print(outputJson);

		return renewableEnergy;
	}

	@Override
	public void writeParams() {
		try {
			writeJsonObject.put("userID", userId);
			writeJsonObject.put("email", email);
			writeJsonObject.put("REAccountNum", reAccountNumber);
			writeJsonObject.put("REAccountHolderICNum", icNumber);
			writeJsonObject.put("description", description);
			// The type value is written as a JSON number under the "type" key.
			writeJsonObject.put(PARAM_TYPE, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
