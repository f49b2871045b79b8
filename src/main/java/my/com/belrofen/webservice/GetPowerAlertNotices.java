/*
 * Fetches the power alert notices for one area and date from the remote service and turns each
 * entry of the response's "d" array into a Notice. getNotices stores the area and date in instance
 * fields and then calls callWebservice. writeParams puts those same fields into writeJsonObject as
 * strKawasanID and dateNotice. The single shared instance from getInstance holds these fields, so
 * the values from the latest getNotices call stay in place afterwards.
 */
package my.com.belrofen.webservice;

import java.util.ArrayList;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.Notice;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPowerAlertNotices extends AbstractWebservice {
	
	/**
	 * Created on the first getInstance call and reused by every later caller.
	 */
	private static GetPowerAlertNotices instance;
	
	private String areaId, date;
	
	private GetPowerAlertNotices() {
		
	}
	
	public static GetPowerAlertNotices getInstance() {
		if ( instance == null )
			instance = new GetPowerAlertNotices();
		
		return instance;
	}
	
	/**
	 * Returns an empty list when "d" is empty or any entry has isError true. If parsing fails part
	 * way, the notices built before the failure are returned, so a bad third entry yields a list
	 * of two.
	 */
	public ArrayList<Notice> getNotices(String areaId, String date) throws NetworkUnavailableException {
		this.areaId = areaId;
		this.date = date;
		
		ArrayList<Notice> notices = new ArrayList<Notice>();
		
		NetworkBean bean = this.callWebservice("GetPowerAlertNoticeListByKawasanID");
		if ( !bean.isAvailable() )
			throw new NetworkUnavailableException ( "Your internet is not available, please try again" );
		
		String outputJson = new String(bean.getDataBytes());
		
		try {
			JSONObject jsonObject = new JSONObject( outputJson );
			JSONArray jsonArray = jsonObject.getJSONArray("d");
			
			if ( jsonArray.length() > 0 ) {
				for ( int i = 0; i < jsonArray.length(); i++ ) {
					JSONObject noticeJSON = jsonArray.getJSONObject(i);
					// One error entry discards every notice already collected, even valid ones
					// before it.
					if ( noticeJSON.getBoolean("isError") ) {
						notices.clear();
						return notices;
					}
					
					Notice notice = new Notice();
					notice.setAreaId(noticeJSON.getString("kawasanID"));
					notice.setAreaName(noticeJSON.getString("kawasanName"));
					notice.setNoticeDateTime(noticeJSON.getString("noticeDateTime"));
					notice.setNoticeDuration(noticeJSON.getString("noticeDuration"));
					notice.setNoticeTitle(noticeJSON.getString("noticeTitle"));
					notice.setNoticeAreas(noticeJSON.getString("noticeAreas"));
					notice.setNamePIC(noticeJSON.getString("namePIC"));
					notice.setEmailPIC(noticeJSON.getString("emailPIC"));
					notice.setPhoneNumberPIC(noticeJSON.getString("phoneNoPIC"));
					notice.setMobileNumberPIC(noticeJSON.getString("mobileNoPIC"));
					notices.add(notice);
				}
			}
		} catch (JSONException e ) {
			e.printStackTrace();
		}
		
		return notices;	
	}

	@Override
	public void writeParams() {
		try {
			// If put throws, the exception is printed and the remaining key is not written.
			this.writeJsonObject.put("strKawasanID", this.areaId);
			this.writeJsonObject.put("dateNotice", this.date);
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}

}
