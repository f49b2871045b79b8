/*
 * Shows the details of one payment point whose ID comes from the "PKPID" intent extra. onCreate
 * finds the views, adds an empty map fragment and starts GetPKPLocatorDetailTask. That task
 * fetches the locator and up to two pictures on a worker thread, then fills the text and picture
 * views on the UI thread. It also calls setupMap, which gets the GoogleMap asynchronously and
 * places a marker. The field locator is written by the task and read by the marker-click listener,
 * which opens driving directions. Tapping a picture opens it full-screen with zoom, and two
 * helpers build a JSON request body and parse a JSON response into a Locator.
 */
package my.com.belrofen.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.bean.Locator;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.network.ConnectivityManager;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.PKPWebservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PKPLocatorDetailActivity extends AppCompatActivity {

	/**
	 * Created once by initMapFragment; setupMap calls getMapAsync on it, so it must exist before
	 * the task finishes.
	 */
	SupportMapFragment fragment = null;
	private GoogleMap googleMap;
	/**
	 * Set by setupMap and read later inside the onMapReady callback, so the callback uses the most
	 * recent coordinates.
	 */
	LatLng location;
	/**
	 * Holds the PhotoViewAttacher of the most recently opened picture dialog.
	 */
	PhotoViewAttacher mAttacher;

	/**
	 * Written on the worker thread in doInBackground, then read on the UI thread in onPostExecute
	 * and the marker listener.
	 */
	private Locator locator;
	private GetPKPLocatorDetailTask mGetPKPLocatorDetailTask = null;

	private ImageView picture1;
	private ImageView picture2;
	private TextView stationNameView;
	private TextView stationAddressView;
	private TextView tvPaymentMethod;
	private TextView tvCounterOperationHour;
	private TextView tvDriveThruOperationHour;
	private TextView tvKioskOperationHour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pkplocator_detail);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.icon_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// May be null if the caller omitted the extra; it is passed to the task unchanged.
		String pkpID = getIntent().getStringExtra("PKPID");

		stationNameView = (TextView) findViewById(R.id.station_name);
		stationAddressView = (TextView) findViewById(R.id.station_address);

		tvPaymentMethod = (TextView) findViewById(R.id.pkplocator_tv_payment_method);
		tvCounterOperationHour = (TextView) findViewById(R.id.counter_operation_hour);
		tvDriveThruOperationHour = (TextView) findViewById(R.id.drive_thru_operation_hour);
		tvKioskOperationHour = (TextView) findViewById(R.id.kiosk_operation_hour);

		picture1 = (ImageView) findViewById(R.id.picture1);
		picture2 = (ImageView) findViewById(R.id.picture2);

		// Runs before the task starts so that fragment is non-null by the time onPostExecute calls
		// setupMap.
		initMapFragment();

		// Started last because onPostExecute writes to the views found above.
		mGetPKPLocatorDetailTask = new GetPKPLocatorDetailTask(pkpID);
		mGetPKPLocatorDetailTask.execute();

	}

	@Override
	protected void onDestroy() {
		if (mGetPKPLocatorDetailTask != null) {
			// Passes the task's progress dialog as well, so CommonActions can deal with both when
			// the screen goes away mid-load.
			CommonActions.cancel(mGetPKPLocatorDetailTask, mGetPKPLocatorDetailTask.pDialog);
		}
		super.onDestroy();
	}

	private void initMapFragment() {
		FragmentManager fm = getSupportFragmentManager();

		// The guard stops a second call from replacing the map with a new fragment.
		if (fragment == null) {
			// Getting Google Map
			fragment = new SupportMapFragment();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.map, fragment).commit();
		}

	}

	private void setupMap(double latitude, double longitude) {
		location = new LatLng(latitude, longitude);
		// Loading map
		if (googleMap == null) {
			try {
				// Getting GoogleMap object from the fragment
				fragment.getMapAsync(new OnMapReadyCallback() {

					@Override
					public void onMapReady(final GoogleMap googleMap) {

						// Storing the map here makes the null check in setupMap skip further
						// getMapAsync requests.
						PKPLocatorDetailActivity.this.googleMap = googleMap;

						if (googleMap != null) {
							initilizeMap(googleMap, R.id.map, location,
									R.drawable.ic_launcher);
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initilizeMap(GoogleMap googleMap, int mapViewId,
			LatLng position, int markerIcon) {
		// The decoded bitmap is not kept; the marker below sets no icon, so the map's default
		// marker is drawn.
		BitmapFactory.decodeResource(getResources(), markerIcon);

		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		MarkerOptions marker = new MarkerOptions()
				.position(position);
		googleMap.addMarker(marker);

		// Zoom level 15 centred on the marker, applied as an animation rather than a jump.
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(position).zoom(15).build();
		googleMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));

		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Open directions to the locator when its coordinates are known
				if (locator != null && locator.getLongitude() != 0
						&& locator.getLatitude() != 0) {

					Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW,
							Uri.parse("http://maps.google.com/maps?daddr="
									+ PKPLocatorDetailActivity.this.locator
											.getLatitude()
									+ ","
									+ PKPLocatorDetailActivity.this.locator
											.getLongitude()));
					startActivity(intent);

				}
				// Returning false leaves the map's default marker-click handling in place after
				// the directions intent is fired.
				return false;
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated, so the action bar shows no items even though true is returned.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fetches the locator, up to two pictures and the payment options off the
	 * UI thread, then fills the views.
	 */
	public class GetPKPLocatorDetailTask extends
			AsyncTask<Void, Void, ResponseBean> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute; onDestroy also reaches it
		 * through the outer class.
		 */
		private ProgressDialog pDialog;
		private String PKPId;
		private Bitmap bitmap1;
		private Bitmap bitmap2;
		private Bitmap mapBitmap;

		private List<String> paymentOptions;

		public GetPKPLocatorDetailTask(String PKPId) {
			this.PKPId = PKPId;
		}

		/**
		 * Returns null when the stream is null or any step throws, so callers must null-check
		 * before showing the bitmap.
		 */
		private Bitmap loadBitmapFromURL(String strURL) {

			Bitmap outBitmap = null;

			try {
				InputStream inputStream = ConnectivityManager.getInstance()
						.loadBitmapInputStream(strURL);

				if (inputStream != null) {
					outBitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return outBitmap;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(PKPLocatorDetailActivity.this);
			pDialog.setMessage("Getting Locator...");
			pDialog.setIndeterminate(false);
			// Back dismisses only the dialog; no cancel listener is set, so the task keeps
			// running.
			pDialog.setCancelable(true);
			pDialog.show();

		}

		@Override
		protected ResponseBean doInBackground(Void... params) {

			ResponseBean result = new ResponseBean();

			try {

				// Assigns the outer activity's field directly, which makes the result visible to
				// the marker listener as well as onPostExecute.
				locator = PKPWebservice.getInstance().getPKPInfo(PKPId);
				// The error flag is cleared before the picture downloads, which only log a failure,
				// so onPostExecute still shows whatever was loaded.
				result.setError(false);

				// Blank or null URLs are skipped, leaving that bitmap null so its ImageView is not
				// changed.
				if (locator.getPicture1URL() != null
						&& !locator.getPicture1URL().trim().equals(""))
					bitmap1 = loadBitmapFromURL(locator.getPicture1URL());
				if (locator.getPicture2URL() != null
						&& !locator.getPicture2URL().trim().equals(""))
					bitmap2 = loadBitmapFromURL(locator.getPicture2URL());

				// The regex trims spaces around commas, e.g. "Cash , Cheque,Card" gives [Cash,
				// Cheque, Card].
				paymentOptions = Arrays.asList(locator
						.getCounterPaymentOptions().split("\\s*,\\s*"));

			} catch (NetworkUnavailableException e) {
				result.setError(true);
				result.setMessage(CommonActions
						.networkErrorMessage(getApplicationContext()));
			}

			return result;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			// Dismissed first so the dialog closes on both the error and the success path.
			pDialog.dismiss();
			if (result.isError()) {
				Toast.makeText(getApplicationContext(), result.getMessage(),
						Toast.LENGTH_LONG).show();
				// On error the toast is shown and the screen closes, so no partial details appear.
				finish();
			} else {
				if (locator != null) {

					stationNameView.setText(locator.getPkpName());
					stationAddressView.setText(locator.getPkpAddress());

					// Each hours line is hidden when the value is blank after trimming; otherwise
					// it gets a bold label rendered through Html.fromHtml.
					if (locator.getCounterOperationHour().trim()
							.equalsIgnoreCase("")) {
						tvCounterOperationHour.setVisibility(View.GONE);
					} else {
						tvCounterOperationHour
								.setText(Html
										.fromHtml("<B>Counter Operation Hour : </B>"
												+ locator
														.getCounterOperationHour()));
					}

					if (locator.getDriveThruOperationHour().trim()
							.equalsIgnoreCase("")) {
						tvDriveThruOperationHour.setVisibility(View.GONE);
					} else {
						tvDriveThruOperationHour
								.setText(Html
										.fromHtml("<B>Drive Through Hour : </B>"
												+ locator
														.getDriveThruOperationHour()));
					}

					if (locator.getKioskOperationHour().trim()
							.equalsIgnoreCase("")) {
						tvKioskOperationHour.setVisibility(View.GONE);
					} else {
						tvKioskOperationHour
								.setText(Html
										.fromHtml("<B>Kiosk Operation Hour : </B>"
												+ locator
														.getKioskOperationHour()));
					}

					// The map is placed only once the locator has loaded, because the coordinates
					// come from it.
					setupMap(locator.getLatitude(), locator.getLongitude());

					// The click listener reads the bitmap1 field when tapped, so the full-screen
					// view shows the same image as the thumbnail.
					if (bitmap1 != null) {
						picture1.setImageBitmap(bitmap1);
						picture1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showImage(bitmap1);
							}
						});
					}

					if (bitmap2 != null) {
						picture2.setImageBitmap(bitmap2);
						picture2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showImage(bitmap2);
							}
						});
					}

					// Removes one trailing comma and space, e.g. "Cash, Card, " becomes "Cash,
					// Card".
					tvPaymentMethod
							.setText(""
									+ locator.getCounterPaymentOptions()
											.replaceAll(", $", ""));

				}

			}

		}

	}

	/**
	 * Opens the bitmap in a full-screen dialog with a PhotoView, so it can be pinch-zoomed; back
	 * closes it because the dialog is cancelable.
	 */
	public void showImage(Bitmap bmap) {

		Dialog dialog = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fully transparent, so nothing shows behind the image.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
			}
		});

		PhotoView imageView = new PhotoView(this);
		imageView.setImageBitmap(bmap);
		mAttacher = new PhotoViewAttacher(imageView);

		dialog.setContentView(imageView);

		dialog.show();

	}

	/**
	 * Builds one JSON object from fixed keys plus the given PKPID and writes it to out.
	 * String.getBytes() uses the platform default charset. A JSONException is only logged, and the
	 * object built up to that point is still written.
	 */
	public void writeParamsForPKPLocator(OutputStream out, String PKPID)
			throws IOException {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("apiKeyID", "YOUR_API_KEY_ID");
			jsonObject.put("ipAddress", "");
			jsonObject.put("clientType", "");
			jsonObject.put("activeUserName", "");
			jsonObject.put("devicePlatform", "");
			jsonObject.put("deviceVersion", "");
			jsonObject.put("deviceCordova", "");
			jsonObject.put("strPKPID", PKPID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		out.write(jsonObject.toString().getBytes());

	}

	/**
	 * Reads the whole stream into one string (readLine drops line breaks), parses it and walks the
	 * "d" array into a single Locator. Each element overwrites the same fields, so the last
	 * element wins. On an IO or JSON failure the Locator is returned with whatever fields were set
	 * before the failure.
	 */
	public Locator readJsonStream(InputStream inputStream) throws IOException {

		JSONArray jsonLocatorArray;
		BufferedReader streamReader = null;

		StringBuilder responseStrBuilder = new StringBuilder();
		Locator result = new Locator();

		try {

			streamReader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while ((line = streamReader.readLine()) != null) {
				responseStrBuilder.append(line);
			}
			String jsonString = responseStrBuilder.toString();
			JSONObject jsonObject = new JSONObject(jsonString);
			jsonLocatorArray = jsonObject.getJSONArray("d");

			if (jsonLocatorArray.length() > 0) {

				for (int i = 0; i < jsonLocatorArray.length(); i++) {

					JSONObject jsonLocatorObj = jsonLocatorArray
							.getJSONObject(i);

					// An element flagged as an error copies its flag and message and stops the
					// loop. Any fields set by earlier elements remain.
					if (jsonLocatorObj.getBoolean("isError")) {
						result.setError(jsonLocatorObj.getString("isError")
								.equalsIgnoreCase("true"));
						result.setMessage(jsonLocatorObj.getString("message"));
						break;
					}

					result.setPkpID(jsonLocatorObj.getString("pkpID"));
					result.setPkpName(jsonLocatorObj.getString("pkpName"));
					result.setPkpAddress(jsonLocatorObj
							.getString("pkpAddress"));
					result.setTelNum(jsonLocatorObj.getString("telNum"));
					result.setFaxNum(jsonLocatorObj.getString("faxNum"));
					result.setCounterPaymentOptions(jsonLocatorObj
							.getString("counterPaymentOptions"));
					result.setOtherPaymentOptions(jsonLocatorObj
							.getString("otherPaymentOptions"));
					result.setOtherServices(jsonLocatorObj
							.getString("otherServices"));
					result.setCounterOperationHour(jsonLocatorObj
							.getString("counterOperationHour"));
					result.setDriveThruOperationHour(jsonLocatorObj
							.getString("driveThruOperationHour"));
					result.setKioskOperationHour(jsonLocatorObj
							.getString("kioskOperationHour"));
					result.setLatitude(jsonLocatorObj.getDouble("latitude"));
					result.setLongitude(jsonLocatorObj.getDouble("longitude"));
					result.setPicture1URL(jsonLocatorObj.getString("picture1"));
					result.setPicture2URL(jsonLocatorObj.getString("picture2"));

				}

			}
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return result;
		} finally {
			// The reader is closed on every path, including the early returns in the catch blocks
			// above.
			if (streamReader != null) {
				try {
					streamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	@Override
	public void onResume() {

		// The screen view is sent on every resume, so returning from the directions app or a
		// picture dialog counts again.
		super.onResume();

		// Send hit
		BelroFenApplication.getInstance().trackScreenView("PKP Locator Detail");

	}

}
