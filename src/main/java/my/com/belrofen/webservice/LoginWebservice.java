/*
 * Checks a username and password against the service's IsUserAuthenticate call and builds a User
 * from the first "d" entry. authenticateUser stores the credentials in fields, which writeParams
 * writes as userName and password. The returned User is never null; its error flag and message
 * report missing data, service errors or parse failures.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.User;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginWebservice extends AbstractWebservice {
	
	private static LoginWebservice instance;
	
	private String username, password;
	
	private LoginWebservice() {
		
	}
	
	public static LoginWebservice getInstance() {
		if ( instance == null )
			instance = new LoginWebservice();
			
		return instance;
	}
	
	public User authenticateUser(String username, String password) throws NetworkUnavailableException {
		this.username = username;
		this.password = password;
		
		User user = new User();
		
		NetworkBean bean = this.callWebservice("IsUserAuthenticate");
		if ( !bean.isAvailable() )
			throw new NetworkUnavailableException ( "Your internet is not available, please try again" );
		
		// Null response bytes are reported through the User rather than thrown, unlike the
		// unavailable case above.
		if ( bean.getDataBytes() == null ) {
			user.setError(true);
			user.setMessage("Please connect to internet and try again");
		} else {
			String outputJson = new String(bean.getDataBytes());
			
			try {
				JSONObject jsonObject = new JSONObject( outputJson );
				JSONArray jsonArray = jsonObject.getJSONArray("d");
				
				// An empty array leaves the User exactly as newly constructed.
				if ( jsonArray.length() > 0 ) {
					JSONObject loginJSON = jsonArray.getJSONObject(0);
					if ( loginJSON.getBoolean("isError") ) {
						user.setMessage(loginJSON.getString("message"));
						user.setError(true);
					} else {
						user.setError(false);
						user.setEmail(loginJSON.getString("email"));
						user.setDisplayName(loginJSON.getString("displayName"));
						user.setId(loginJSON.getString("userID"));
						user.setUsername(loginJSON.getString("userName"));
					}
				}
			} catch ( JSONException e ) {
				user.setError(true);
				e.printStackTrace();
			}
			
			System.out.print(outputJson);
		}
		
		return user;
	}
	
	@Override
	public void writeParams() {
		try {
			this.writeJsonObject.put("userName", this.username);
			this.writeJsonObject.put("password", this.password);
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
		
	}
	
}
