/*
 * Links a bill account to a user by posting client details together with account fields to the
 * "AddTNBAccountToUser" action. The caller supplies the client fields itself, and writeParams
 * writes them over the values the base constructor put in the shared request body.
 * addTNBAccountToUser stores every argument in a field before callWebservice invokes writeParams,
 * then walks the reply's "d" array and builds one bean per successful element. The first error
 * element stops parsing and returns only the successes collected before it.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;
import java.util.List;

import my.com.belrofen.bean.AddTNBAccountToUserBean;
import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTNBAccountToUserWebservice extends AbstractWebservice{
	/**
	 * Filled lazily by getInstance; with no private constructor, other code can still create
	 * separate instances.
	 */
	private static AddTNBAccountToUserWebservice instance;
	private String apiKeyID;
	private String ipAddress;
	private String clientType;
	private String activeUserName;
	private String devicePlatform;
	private String deviceVersion;
	private String deviceCordova;
	private String userID;
	private String tnbBillAccountNum;
	private String tnbAccountHolderICNum;
	private String description;

	public static AddTNBAccountToUserWebservice getInstance() {
		if (instance == null) {
			instance = new AddTNBAccountToUserWebservice();
		}

		return instance;
	}

	@Override
	public void writeParams() {
		try {
			// These seven puts replace the client fields the base constructor set, because put
			// overwrites existing keys.
			writeJsonObject.put("apiKeyID", apiKeyID);
			writeJsonObject.put("ipAddress", ipAddress);
			writeJsonObject.put("clientType", clientType);
			writeJsonObject.put("activeUserName", activeUserName);
			writeJsonObject.put("devicePlatform", devicePlatform);
			writeJsonObject.put("deviceVersion", deviceVersion);
			writeJsonObject.put("deviceCordova", deviceCordova);
			writeJsonObject.put("userID", userID);
			writeJsonObject.put("tnbBillAccountNum", tnbBillAccountNum);
			writeJsonObject.put("tnbAccountHolderICNum", tnbAccountHolderICNum);
			writeJsonObject.put("description", description);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The caller's values take effect only through writeParams, which runs inside callWebservice
	 * after these assignments.
	 */
	public List<AddTNBAccountToUserBean> addTNBAccountToUser(String apiKeyID, String ipAddress, String clientType, String activeUserName, String devicePlatform, String deviceVersion, String deviceCordova, String userID, String tnbBillAccountNum, String tnbAccountHolderICNum, String description) throws NetworkUnavailableException {
		this.apiKeyID = apiKeyID;
		this.ipAddress = ipAddress;
		this.clientType = clientType;
		this.activeUserName = activeUserName;
		this.devicePlatform = devicePlatform;
		this.deviceVersion = deviceVersion;
		this.deviceCordova = deviceCordova;
		this.userID = userID;
		this.tnbBillAccountNum = tnbBillAccountNum;
		this.tnbAccountHolderICNum = tnbAccountHolderICNum;
		this.description = description;

		NetworkBean networkBean = callWebservice("AddTNBAccountToUser");

		if (!networkBean.isAvailable()) {
			throw new NetworkUnavailableException("Your internet is not available, please try again");
		}

		// Starts empty, so an empty "d" array or malformed JSON returns an empty list, never null.
		ArrayList<AddTNBAccountToUserBean> addTNBAccountToUserList = new ArrayList<>();

		String outputJson = new String(networkBean.getDataBytes());


		try {
			JSONObject response = new JSONObject(outputJson);
			JSONArray jsonArray = response.getJSONArray("d");

			if(jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject addTNBAccountToUserJson = jsonArray.getJSONObject(i);
					AddTNBAccountToUserBean addTNBAccountToUser = new AddTNBAccountToUserBean();

					// On an error element the bean gets its flag and message but is not added; for
					// d = [ok, error, ok] the result holds one bean.
					if (addTNBAccountToUserJson.getBoolean("isError")) {

						addTNBAccountToUser.setError((addTNBAccountToUserJson.getString("isError").equalsIgnoreCase("true")));
						addTNBAccountToUser.setMessage(addTNBAccountToUserJson.getString("message"));

						return addTNBAccountToUserList;

					} else {
						// "__type" is copied as returned by the server; a missing key or "status"
						// ends parsing with the list built so far.
						addTNBAccountToUser.setType(addTNBAccountToUserJson.getString("__type"));
						addTNBAccountToUser.setStatus(addTNBAccountToUserJson.getString("status"));

						addTNBAccountToUserList.add(addTNBAccountToUser);


					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addTNBAccountToUserList;
	}
}
