/*
 * Base for JSON-over-HTTP calls: a subclass stores its arguments in fields and calls
 * callWebservice or callWebservicewithURL. These invoke the subclass's writeParams to add those
 * fields to writeJsonObject, serialise it and pass the bytes to the ConnectivityManager singleton,
 * returning the reply wrapped in a NetworkBean that callers check with isAvailable.
 * writeJsonObject lives as long as the instance, so keys from earlier calls remain and each put
 * replaces a key's previous value.
 */
package my.com.belrofen.webservice;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

import my.com.belrofen.bean.NetworkBean;
import my.com.belrofen.network.ConnectivityManager;

import org.json.JSONObject;

public abstract class AbstractWebservice {
	protected JSONObject writeJsonObject;

	public AbstractWebservice()
	{
		writeJsonObject = new JSONObject();

		try
		{
			writeJsonObject.put("apiKeyID", "YOUR_API_KEY_ID");
			writeJsonObject.put("ipAddress", "YOUR_API_KEY_ID");
			writeJsonObject.put("clientType", "YOUR_API_KEY_ID");
			writeJsonObject.put("activeUserName", "YOUR_API_KEY_ID");
			// The only device-derived field: the OS release string is appended, so a release of
			// "13" gives "Android 13".
			writeJsonObject.put("devicePlatform", "Android " + Build.VERSION.RELEASE);
			writeJsonObject.put("deviceVersion", "YOUR_API_KEY_ID");
			writeJsonObject.put("deviceCordova", "YOUR_API_KEY_ID");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public abstract void writeParams();

	protected NetworkBean callWebservice(String actionName)
	{
		// Runs before serialising so the body carries the current call's fields rather than the
		// previous call's.
		writeParams();

		ByteArrayOutputStream wout = new ByteArrayOutputStream();

		try {
			// getBytes encodes with the platform default charset.
			wout.write(writeJsonObject.toString().getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}

		NetworkBean networkBean = new NetworkBean();

		try {
			byte[] data = ConnectivityManager.getInstance().callService(actionName, wout);

			networkBean.setUrl(actionName);
			networkBean.setDataBytes(data);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure of the remote call marks the bean unavailable, leaving its url and data
			// unset.
			networkBean.setAvailable(false);
		}
		return networkBean;
	}
	
	protected NetworkBean callWebservicewithURL(String url,String actionName)
	{
		writeParams();

		ByteArrayOutputStream wout = new ByteArrayOutputStream();

		try {
			wout.write(writeJsonObject.toString().getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}

		NetworkBean networkBean = new NetworkBean();

		try {
			byte[] data = ConnectivityManager.getInstance().callServicewithURL(url,actionName, wout);

			networkBean.setUrl(actionName);
			networkBean.setDataBytes(data);
		} catch (Exception e) {
			e.printStackTrace();
			networkBean.setAvailable(false);
		}
		return networkBean;
	}

	protected NetworkBean callWebservice(URI uri)
	{
		// Sends no JSON body and skips writeParams; exceptions from callService propagate to the
		// caller.
		byte[] data =ConnectivityManager.getInstance().callService(uri);

		NetworkBean networkBean = new NetworkBean();
		networkBean.setUrl(uri.toString());
		networkBean.setDataBytes(data);

		return networkBean;
	}
}
