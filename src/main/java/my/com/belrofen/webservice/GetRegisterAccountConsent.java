/*
 * Asks the service for the renewable energy consent record of a new account and maps the first "d"
 * entry into a RenewableEnergy. The account is identified by user ID, email, bill account number
 * and IC number. getConsentRegisterAccount stores the four arguments in fields, which writeParams
 * writes as userID, email, tnbBillAccountNum and custICNum. It then calls callWebservice with
 * "GetNewAccountConsent". The shared instance keeps the last call's values.
 */
package my.com.belrofen.webservice;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.RenewableEnergy;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRegisterAccountConsent extends AbstractWebservice {
	private static GetRegisterAccountConsent instance;
	
	private String userId, email, custICNum, billAccountNo;
	
	private GetRegisterAccountConsent() {
		
	}
	
	public static GetRegisterAccountConsent getInstance() {
		if ( instance == null)
			instance = new GetRegisterAccountConsent();
		
		return instance;
	}
	
	/**
	 * Returns null when "d" is empty, or when parsing fails before the bean is created. Otherwise
	 * the bean's error flag tells whether the consent fields were read. The parameters are ordered
	 * billAccountNo then custICNum, not in the field order.
	 */
	public RenewableEnergy getConsentRegisterAccount(String userId, String billAccountNo, String custICNum, String email) throws NetworkUnavailableException {
		this.userId = userId;
		this.email = email;
		this.billAccountNo = billAccountNo;
		this.custICNum = custICNum;
		
		RenewableEnergy renewableEnergy = null;
		
		NetworkBean bean = this.callWebservice("GetNewAccountConsent");
		if ( !bean.isAvailable() )
			throw new NetworkUnavailableException ( "Your internet is not available, please try again" );
		
		String outputJson = new String(bean.getDataBytes());
		
		try {
			JSONObject jsonObject = new JSONObject( outputJson );
			JSONArray jsonArray = jsonObject.getJSONArray("d");
			
			if ( jsonArray.length() > 0 ) {
				renewableEnergy = new RenewableEnergy();
				JSONObject consentJSON = jsonArray.getJSONObject(0);
				// Error entries carry only a message, so the consent and account holder fields
				// stay unset.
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
			this.writeJsonObject.put("custICNum", this.custICNum);
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
	}

}
