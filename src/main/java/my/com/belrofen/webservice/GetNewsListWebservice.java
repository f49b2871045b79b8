/*
 * Fetches a page of news items between rowStart and rowEnd from GetNewsList and returns them as
 * NewsBeans with their category icons downloaded. Each item is also stored in the local database
 * through DatabaseHelper. getNewsBeans sets both paging fields before the call so that writeParams
 * can send them. The isFlushed flag decides whether stored news is deleted before the new page is
 * written. The singleton keeps the DatabaseHelper built from the first Context passed to
 * getInstance.
 */
package my.com.belrofen.webservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.ArrayList;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.NewsBean;
import my.com.belrofen.network.ConnectivityManager;
import my.com.belrofen.sqlite.DatabaseHelper;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewsListWebservice extends AbstractWebservice{
	
	/** The singleton instance of this class*/
	private static GetNewsListWebservice aInstance;
	
	private DatabaseHelper db;
	
	/** rowEnd*/
	private String rowEnd;
	
	/** rowStart*/
	private String rowStart;
	
	private GetNewsListWebservice(Context context){
		this.db = new DatabaseHelper(context);
	}
	
	/**
	 * The context argument is used only on the first call; later calls return the existing
	 * instance with its original DatabaseHelper.
	 */
	public static GetNewsListWebservice getInstance(Context context){
		if(aInstance == null){
			aInstance = new GetNewsListWebservice(context);
		}
		return aInstance;
	}
	
	@Override
	public void writeParams(){
		try {
			// Both paging keys are removed and then put again, so each request carries only the
			// current page bounds.
			writeJsonObject.remove("rowStart");
			writeJsonObject.remove("rowEnd");
			writeJsonObject.put("rowStart", rowStart);
			writeJsonObject.put("rowEnd", rowEnd);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	public ArrayList<NewsBean> getNewsBeans(String rowStart, String rowEnd, boolean isFlushed) throws NetworkUnavailableException{
		this.rowStart = rowStart;
		this.rowEnd = rowEnd;
		
		//connect to web service
		NetworkBean networkBean = callWebservice("GetNewsList");
		
		//check network availability
		if(!networkBean.isAvailable()){
			throw new NetworkUnavailableException("Your internet is not available, please try again");
		}
		
		ArrayList<NewsBean> newsBeans = new ArrayList<NewsBean>();
		
		//webservice returned json bytes, converting to string
		String outputJson = new String(networkBean.getDataBytes());
		try {
			//get the 'd' array
			JSONObject json = new JSONObject(outputJson);
			JSONArray dJson = json.getJSONArray("d");
			if(dJson.length() > 0)
			{
				// The table is cleared whenever d is non-empty, before any element is checked. A
				// response whose first element is an error therefore still empties the table when
				// isFlushed is true.
				if(isFlushed){
					db.deleteNewsTable();
				}
				for(int i = 0; i < dJson.length(); i++){
					JSONObject newsJson = dJson.getJSONObject(i);
					NewsBean newsBean = new NewsBean();
					if(newsJson.getBoolean("isError"))
					{
						newsBean.setError(newsJson.getString("isError").equalsIgnoreCase("true")?true:false);
						newsBean.setMessage(newsJson.getString("message"));
						break;
					}
					else
					{
						newsBean.setCategoryID(newsJson.getString("categoryID"));
						newsBean.setCategoryName(newsJson.getString("categoryName"));
						newsBean.setCategoryIcon(newsJson.getString("categoryIcon"));
						newsBean.setNewsID(newsJson.getString("newsID"));
						newsBean.setTitle(newsJson.getString("title"));
						newsBean.setPreviewText(newsJson.getString("previewText"));
						newsBean.setDatePublished(newsJson.getString("datePublished"));
						newsBean.setDatePublished(newsJson.getString("datePublished"));
						
						// Each icon is downloaded before its item is stored, so one list call
						// makes one extra request per item that has an icon.
						if(newsBean.getCategoryIcon() != null){
							newsBean.setCategoryIconImage(loadBitmapFromURL(newsBean.getCategoryIcon()));
						}
						
						// Rows are written one at a time, so if parsing fails midway, the items
						// already stored stay in the database and in the returned list.
						db.createNews(newsBean);
						newsBeans.add(newsBean);
					}						
				}										
			}
		} catch (JSONException e) {
			e.printStackTrace();		
		}	
		return newsBeans;
	}
	
	/**
	 * This method loads bitmap from URL
	 * @param strURL - images url
	 * @return bitmap
	 */
	private Bitmap loadBitmapFromURL(String strURL){
		Bitmap outBitmap = null;
		try {
			InputStream input = ConnectivityManager.getInstance().loadBitmapInputStream(strURL);
			if(input != null){
				outBitmap = BitmapFactory.decodeStream(input);
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return outBitmap;
	}
}
