/*
 * Asks the service for the renewable energy consent record of a tenant account and maps the first
 * "d" entry into a RenewableEnergy. getTenentAccountConsent stores the user ID, email, bill
 * account number and contract number in fields. writeParams writes those fields as userID, email,
 * tnbBillAccountNum and contractNum, and the method then calls callWebservice with
 * "GetNewAccountConsentTenant". The shared instance keeps the last values.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.RenewableEnergy;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTenentAccountConsent extends AbstractWebservice {
	private static GetTenentAccountConsent instance;
	
	private String userId, email, contractNum, billAccountNo;
	
	private GetTenentAccountConsent() {
		
	}
	
	public static GetTenentAccountConsent getInstance() {
		if ( instance == null)
			instance = new GetTenentAccountConsent();
		
		return instance;
	}
	
	/**
	 * Returns null when "d" is empty, or when parsing fails before the bean exists. Otherwise the
	 * error flag tells the caller whether the account holder fields were read or only a message
	 * came back.
	 */
	public RenewableEnergy getTenentAccountConsent(String userId, String billAccountNo, String contractNum, String email) throws NetworkUnavailableException {
		this.userId = userId;
		this.email = email;
		this.billAccountNo = billAccountNo;
		this.contractNum = contractNum;
		
		RenewableEnergy renewableEnergy = null;
		
		NetworkBean bean = this.callWebservice("GetNewAccountConsentTenant");
		if ( !bean.isAvailable() )
			throw new NetworkUnavailableException ( "Your internet is not available, please try again" );
		
		String outputJson = new String(bean.getDataBytes());
		
		try {
			JSONObject jsonObject = new JSONObject( outputJson );
			JSONArray jsonArray = jsonObject.getJSONArray("d");
			
			if ( jsonArray.length() > 0 ) {
				renewableEnergy = new RenewableEnergy();
				JSONObject consentJSON = jsonArray.getJSONObject(0);
				// Error entries supply just a message, so the consent and holder fields stay
				// unset.
				if ( consentJSON.getBoolean("isError") ) {
					renewableEnergy.setMessage(consentJSON.getString("message"));
					renewableEnergy.setError(true);
				} else {
					renewableEnergy.setError(false);
					renewableEnergy.setMessage(consentJSON.getString("message"));
					renewableEnergy.setConsent(consentJSON.getString("consent"));
					renewableEnergy.setAccountNumber(consentJSON.getString("accountNum"));
					renewableEnergy.setAccountHolderName(consentJSON.getString("accountHolderName"));
					renewableEnergy.setAccountHolderICNo(consentJSON.getString("accountHolderICNo"));
					renewableEnergy.setAccountHolderICNoNew(consentJSON.getString("accountHolderICNoNew"));
				}
			}
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
		
		return renewableEnergy;
	}

	@Override
	public void writeParams() {
		try {
			this.writeJsonObject.put("userID", this.userId);
			this.writeJsonObject.put("email", this.email);
			this.writeJsonObject.put("tnbBillAccountNum", this.billAccountNo);
			this.writeJsonObject.put("contractNum", this.contractNum);
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
	}

}
