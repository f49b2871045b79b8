/*
 * Fetches one news article by ID from GetNewsArticle, maps the first element of the response's d
 * array into a NewsBean, and downloads the article picture into it. getNewsArticle stores the ID,
 * which writeParams sends as newsID, before calling the service. loadBitmapFromURL then reads the
 * image through a stream from ConnectivityManager. The download runs inside the parsing step, on
 * the calling thread, as a second request.
 */
package my.com.belrofen.webservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.bean.NewsBean;
import my.com.belrofen.network.ConnectivityManager;
import my.com.belrofen.util.NetworkUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewsArticle extends AbstractWebservice{

	/** The singleton instance of this class*/
	private static GetNewsArticle aInstance;
	
	/** newsID */
	private String newsID;
	
	private GetNewsArticle(){	}
	
	public static GetNewsArticle getInstance(){
		if(aInstance == null){
			aInstance= new GetNewsArticle();
		}
		return aInstance;
	}
	
	public void writeParams(){
		try {
			writeJsonObject.put("newsID", newsID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public NewsBean getNewsArticle(String newsID) throws NetworkUnavailableException{
		this.newsID = newsID;
		//connect to web service
		NetworkBean networkBean = callWebservice("GetNewsArticle");
		
		//check network availability
		if(!networkBean.isAvailable()){
			throw new NetworkUnavailableException("Your internet is not available, please try again");
		}
		
		// This stays null when d is empty or the JSON fails before the first element, so callers
		// must handle a null result as well as the error flag.
		NewsBean newsBean = null;
		
		//webservice returned json bytes, converting to string
		String outputJson = new String(networkBean.getDataBytes());
		try {
			//get the 'd' array
			JSONObject json = new JSONObject(outputJson);
			JSONArray dJson = json.getJSONArray("d");
			if(dJson.length() > 0)
			{
				JSONObject newsJson = dJson.getJSONObject(0);
				newsBean = new NewsBean();
				if(newsJson.getBoolean("isError"))
				{
					newsBean.setError(newsJson.getString("isError").equalsIgnoreCase("true")?true:false);
					newsBean.setMessage(newsJson.getString("message"));			
				}
				else
				{
					newsBean.setCategoryID(newsJson.getString("categoryID"));
					newsBean.setCategoryName(newsJson.getString("categoryName"));
					newsBean.setNewsID(newsJson.getString("newsID"));
					newsBean.setTitle(newsJson.getString("title"));
					newsBean.setPreviewText(newsJson.getString("previewText"));
					newsBean.setNewsArticle(newsJson.getString("newsArticle"));
					newsBean.setSourcePictureURL(newsJson.getString("sourcePictureURL"));
					newsBean.setCoverPictureURL(newsJson.getString("coverPictureURL"));
					newsBean.setArticlePictureURL(newsJson.getString("articlePictureURL"));
					newsBean.setDatePublished(newsJson.getString("datePublished"));
					
					// The picture is fetched only after all text fields are set, so a missing key
					// earlier in the element stops parsing before any download.
					if(newsBean.getArticlePictureURL() != null){
						newsBean.setImage(loadBitmapFromURL(newsBean.getArticlePictureURL()));
					}
				}						
			}
		} catch (JSONException e) {
			e.printStackTrace();		
		}	
		return newsBean;
	}
	
	/**
	 * This method load bitmap image from url 
	 * @param strURL - image url
	 * @return bitmap
	 */
	private Bitmap loadBitmapFromURL(String strURL){
		// Returns null when the stream is null, when decoding fails, or when any exception occurs;
		// BitmapFactory.decodeStream itself returns null for data it cannot decode.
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
