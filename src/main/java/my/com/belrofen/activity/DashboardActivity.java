/*
 * Runs the home screen. On creation it calls GcmHelper.register() and starts a background fetch of
 * blackout periods. It then reacts to launch flags in the intent extras, loads stored news into a
 * two-line carousel, and wires each tile to a screen. Most tiles open NavigationDrawerActivity
 * with a fragment id, while bill, settings and renewable go through LoginActivity with a
 * go_to_activity target. Settings and the supply status lookup first require
 * ca.checkBlackoutDate() to return true. The field mEApplicationTask holds a running status lookup
 * so onDestroy can cancel it.
 */
package my.com.belrofen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.bean.BlackoutPeriod;
import my.com.belrofen.bean.NewSupplyStatus;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.push_notification.GcmHelper;
import my.com.belrofen.sqlite.DatabaseHelper;
import my.com.belrofen.sqlite.model.NewsModel;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetBlackoutPeriod;
import my.com.belrofen.webservice.GetNewSupplyStatus;

public class DashboardActivity extends AppCompatActivity {

	private TextView newsTitleView;
	private TextView newsPreviewView;
	/**
	 * News items read from the database; reread in onResume, so rows stored while this screen was
	 * hidden appear when it returns.
	 */
	private List<NewsModel> newsModels;
	private DatabaseHelper db;
	/**
	 * Index into newsModels of the item on screen. The arrows keep it within 0..size-1, and
	 * onResume resets it to 0.
	 */
	private int newsCount = 0;

	private GetBlackoutPeriodTask getBlackoutPeriodTask;

	private CommonActions ca;

	/**
	 * Holds the application number dialog so its OK handler can dismiss it. The Kedai Tenaga
	 * dialog uses its own local of the same name instead.
	 */
	private AlertDialog alertDialog;
	/**
	 * Non-null only while a status lookup is pending: set when OK is accepted, cleared in
	 * onPostExecute or onCancelled.
	 */
	private EApplicationTask mEApplicationTask = null;

	private GcmHelper gcmHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		// Must run before the listeners below can fire, because the settings and supply status
		// handlers call ca.
		initObjs();
		
		getBlackoutPeriodTask = new GetBlackoutPeriodTask();
		// The fetch runs off the UI thread; its result is saved to preferences later in
		// onPostExecute.
		getBlackoutPeriodTask.execute((Void) null);

		RelativeLayout settingLayout = (RelativeLayout) findViewById(R.id.setting_layout);
		LinearLayout kedaiLayout = (LinearLayout) findViewById(R.id.kedai_tenaga_layout);
		RelativeLayout myBillLayout = (RelativeLayout) findViewById(R.id.my_bill_layout);
		RelativeLayout renewableLayout = (RelativeLayout) findViewById(R.id.renewable_layout);
		RelativeLayout applianceCalculatorLayout = (RelativeLayout) findViewById(R.id.appliance_calculator_layout);
		RelativeLayout contactUsLayout = (RelativeLayout) findViewById(R.id.contact_us_layout);
		RelativeLayout powerAlertLayout = (RelativeLayout) findViewById(R.id.power_alert_layout);
		RelativeLayout newSupplyStatusLayout = (RelativeLayout) findViewById(R.id.new_supply_status_layout);
		LinearLayout whatsUpLayout = (LinearLayout) findViewById(R.id.whats_up_layout);
		RelativeLayout notificationLayout = (RelativeLayout) findViewById(R.id.notification_layout);

		ImageView leftArrow = (ImageView) findViewById(R.id.lft_arrow);
		ImageView rightArrow = (ImageView) findViewById(R.id.rgt_arrow);

		newsTitleView = (TextView) findViewById(R.id.news_text);
		newsPreviewView = (TextView) findViewById(R.id.news_text2);

		if ((getIntent().getExtras() != null) && (getIntent().getExtras().getBoolean("isOutdated", false))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("A new version of belroFen application can be downloaded from the Play Store. Please download the latest app version to continue using our app.");
			builder.setCancelable(false);
			// Because the dialog is not cancelable, the back key is the only way out, and it
			// closes the whole dashboard. Returning false leaves the key event unconsumed.
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						finish();
						dialogInterface.dismiss();
					}
					return false;
				}
			});

			AlertDialog dialog = builder.show();
			TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
			// The message view exists only after show() has built the dialog, so the gravity is
			// set here rather than on the builder.
			messageText.setGravity(Gravity.CENTER);
		}

		if ((getIntent().getExtras() != null) && (getIntent().getExtras().getBoolean("isLogout", false))) {
			// Removing the flag means later reads of this intent no longer show the logout notice.
			getIntent().removeExtra("isLogout");
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("My TNB");
			builder1.setMessage("You have been logout. Thank you for using belroFen app");
			builder1.setCancelable(false);
			builder1.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			builder1.show();
		}

		if ((getIntent().getExtras() != null) && (getIntent().getExtras().getBoolean("isPushNotification", false))) {
			getIntent().removeExtra("isPushNotification");

			// The dashboard is not finished, so it stays beneath the notification screen.
			Intent nextAct = new Intent(DashboardActivity.this, NavigationDrawerActivity.class);
			nextAct.putExtra("fragment_id", Constants.NOTIFICATION_FRAGMENT_ID);
			startActivity(nextAct);

		}

		// Kept as a field because onResume reads the news again on every return to this screen.
		db = new DatabaseHelper(getApplication());
		newsModels = db.getAllNewsModels();
		// With no stored news both lines are blanked; otherwise item 0 is shown, since newsCount
		// starts at 0.
		if (newsModels.size() > 0) {
			newsTitleView.setText(newsModels.get(newsCount).getTitle());
			newsPreviewView.setText(newsModels.get(newsCount).getPreviewText());
		} else {
			newsTitleView.setText("");
			newsPreviewView.setText("");
		}

		settingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ca.checkBlackoutDate()) {
					Intent nextAct = new Intent(DashboardActivity.this, LoginActivity.class);
					nextAct.putExtra("go_to_activity", "settings");
					startActivity(nextAct);
				}
			}
		});

		myBillLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nextAct = new Intent(DashboardActivity.this, LoginActivity.class);
				nextAct.putExtra("go_to_activity", "my_bill");
				startActivity(nextAct);
			}
		});

		kedaiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
				builder.setTitle("Kedai Tenaga");

				LayoutInflater li = getLayoutInflater();
				View dialogView = li.inflate(R.layout.choose_kedai_tenega_screen, null);
				final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radio_group);

				builder.setView(dialogView);
				builder.setCancelable(false);
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				// A null listener here, replaced after show(), stops the button from dismissing
				// the dialog automatically.
				builder.setPositiveButton("OK", null);

				final AlertDialog alertDialog = builder.create();

				alertDialog.show();
				// getButton returns the button only after show(). A View listener on it keeps the
				// dialog open when no option is chosen, and a toast is shown instead.
				alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean cancel = false;
						if (radioGroup.getCheckedRadioButtonId() != -1) {

							Intent nextAct = new Intent(DashboardActivity.this, NavigationDrawerActivity.class);
							nextAct.putExtra("fragment_id", Constants.KEDAI_TENAGA_FRAGMENT_ID);
							// If the checked id matches neither case, the screen starts without a
							// kedaiTenagaType extra.
							switch (radioGroup.getCheckedRadioButtonId()) {
							case R.id.select_manually:
								nextAct.putExtra("kedaiTenagaType", "kedaiTenagaManual");
								break;
							case R.id.show_nearest:
								nextAct.putExtra("kedaiTenagaType", "kedaiTenagaAuto");
								break;
							default:
								break;
							}
							startActivity(nextAct);
						} else {
							cancel = true;
						}

						if (cancel) {
							Toast.makeText(getApplication(), "Please select at least one value.", Toast.LENGTH_SHORT).show();
						} else {
							alertDialog.dismiss();
						}
					}
				});
			}
		});

		renewableLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nextAct = new Intent(DashboardActivity.this, LoginActivity.class);
				nextAct.putExtra("go_to_activity", "renewable");
				startActivity(nextAct);
			}
		});

		applianceCalculatorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nextAct = new Intent(DashboardActivity.this, NavigationDrawerActivity.class);
				nextAct.putExtra("fragment_id", Constants.APPLIANCE_CALCULATOR_FRAGMENT_ID);
				startActivity(nextAct);
			}
		});

		contactUsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nextAct = new Intent(DashboardActivity.this, NavigationDrawerActivity.class);
				nextAct.putExtra("fragment_id", Constants.CONTACT_US_FRAGMENT_ID);
				startActivity(nextAct);
			}
		});

		powerAlertLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nextAct = new Intent(DashboardActivity.this, NavigationDrawerActivity.class);
				nextAct.putExtra("fragment_id", Constants.POWER_ALERT_FRAGMENT_ID);
				startActivity(nextAct);
			}
		});

		newSupplyStatusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (ca.checkBlackoutDate()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
					builder.setTitle("Enter Application Number:");

					LayoutInflater li = getLayoutInflater();
					View dialogView = li.inflate(R.layout.e_application, null);

					final EditText applicationIdView = (EditText) dialogView.findViewById(R.id.application_id);
					builder.setView(dialogView);

					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.setPositiveButton("Ok", null);

					// Stored in the field, not a local, so the OK handler below can dismiss it.
					alertDialog = builder.create();

					alertDialog.show();

					alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applicationIdView.setError(null);
							String applicationId = applicationIdView.getText().toString();

							boolean cancel = false;

							// Only an empty field is rejected; any other text, including spaces,
							// is sent as typed.
							if (TextUtils.isEmpty(applicationId)) {
								applicationIdView.setError(getString(R.string.error_field_required));
								cancel = true;
							}

							if (cancel) {
								applicationIdView.requestFocus();
							} else {
								alertDialog.dismiss();
								// Kept in the field so onDestroy can cancel the lookup and close
								// its progress dialog.
								mEApplicationTask = new EApplicationTask(applicationId);
								mEApplicationTask.execute();
							}
						}
					});
				}
			}
		});

		whatsUpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nextAct = new Intent(DashboardActivity.this, NavigationDrawerActivity.class);
				nextAct.putExtra("fragment_id", Constants.WHATS_UP_FRAGMENT_ID);
				startActivity(nextAct);
			}
		});

		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (newsModels.size() > 0) {
					// Moving left from the first item wraps to the last, e.g. with 3 items index 0
					// becomes 2.
					if (newsCount - 1 < 0) {
						newsCount = newsModels.size() - 1;
					} else {
						newsCount--;
					}

					newsTitleView.setText(newsModels.get(newsCount).getTitle());
					newsPreviewView.setText(newsModels.get(newsCount).getPreviewText());
				}
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (newsModels.size() > 0) {
					// Moving right from the last item wraps to the first, e.g. with 3 items index
					// 2 becomes 0.
					if (newsCount + 1 > newsModels.size() - 1) {
						newsCount = 0;
					} else {
						newsCount++;
					}

					newsTitleView.setText(newsModels.get(newsCount).getTitle());
					newsPreviewView.setText(newsModels.get(newsCount).getPreviewText());
				}
			}
		});

		notificationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nextAct = new Intent(DashboardActivity.this, NavigationDrawerActivity.class);
				nextAct.putExtra("fragment_id", Constants.NOTIFICATION_FRAGMENT_ID);
				startActivity(nextAct);
			}
		});
	}

	/**
	 * Instantiate helper objects
	 */
	private void initObjs() {

		// Registration starts here, once per creation of this screen.
		gcmHelper = new GcmHelper(this, this);
		gcmHelper.register();
		ca = new CommonActions(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with activateApp in onResume so the event logger sees when this screen is in the
		// foreground.
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onResume() {
		BelroFenApplication.getInstance().trackScreenView("Dashboard Screen");
		AppEventsLogger.activateApp(this);

		// onResume also runs right after onCreate, so the first news display is written twice.
		// After any return, the carousel restarts at the first item.
		newsModels = db.getAllNewsModels();
		newsCount = 0;
		if (newsModels.size() > 0) {
			newsTitleView.setText(newsModels.get(newsCount).getTitle());
			newsPreviewView.setText(newsModels.get(newsCount).getPreviewText());
		} else {
			newsTitleView.setText("");
			newsPreviewView.setText("");
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Null when no lookup is pending, including after one has finished, so only a live task
		// and its dialog are cancelled.
		if (mEApplicationTask != null) {
			CommonActions.cancel(mEApplicationTask, mEApplicationTask.pDialog);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dashboard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here but does nothing.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fetches blackout periods in the background. On success it saves the first period as JSON; on
	 * a network failure it shows the error message in a toast.
	 */
	public class GetBlackoutPeriodTask extends AsyncTask<Void, Void, ResponseBean> {

		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * write visible to the UI-thread callback.
		 */
		private ArrayList<BlackoutPeriod> blackoutPeriods;

		@Override
		protected ResponseBean doInBackground(Void... params) {
			ResponseBean responseBean = new ResponseBean();

			try {
				// Only NetworkUnavailableException is caught; any other exception thrown here
				// escapes doInBackground.
				blackoutPeriods = GetBlackoutPeriod.getInstance().getBlackoutPeriodDates();
				responseBean.setError(false);
			} catch (NetworkUnavailableException e) {
				responseBean.setError(true);
				responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
			}

			return responseBean;
		}

		@Override
		protected void onPostExecute(final ResponseBean responseBean) {
			super.onPostExecute(responseBean);

			if (responseBean.isError()) {
				Toast.makeText(getApplication(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
			} else {
				// A null or empty list writes nothing to preferences.
				if ((blackoutPeriods != null) && (blackoutPeriods.size() > 0)) {
					Gson gson = new Gson();
					String jsonElement = gson.toJson(blackoutPeriods.get(0));

					// Only the first period is kept, stored as JSON under the key blackout_dates.
					ca.savePreferences("blackout_dates", gson.toJson(blackoutPeriods.get(0)).toString());
				}
			}
		}
	}

	/**
	 * Looks up the status of one application number. A progress dialog is shown while it runs, and
	 * the result appears in a centred alert.
	 */
	public class EApplicationTask extends AsyncTask<Void, Void, ResponseBean> {

		private NewSupplyStatus newSupplyStatus;
		private String serviceReqNum;
		/**
		 * Created in onPreExecute. Read by the outer onDestroy, which may touch it only after the
		 * task has started.
		 */
		private ProgressDialog pDialog;

		EApplicationTask(String serviceReqNum) {
			// The application number exactly as the user entered it.
			this.serviceReqNum = serviceReqNum;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(DashboardActivity.this);
			pDialog.setTitle("Application Status");
			pDialog.setMessage("Please wait ...");
			pDialog.setIndeterminate(false);
			// Back closes only this dialog; no cancel listener is set, so the task keeps running
			// and onPostExecute still runs unless the screen is destroyed first.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected ResponseBean doInBackground(Void... params) {
			ResponseBean responseBean = new ResponseBean();

			try {
				// Only a network failure sets the outer error; other service errors come back
				// inside newSupplyStatus.
				newSupplyStatus = GetNewSupplyStatus.getInstance().getNewSupplyStatus(serviceReqNum);
				responseBean.setError(false);
			} catch (NetworkUnavailableException e) {
				responseBean.setError(true);
				responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
			}

			return responseBean;
		}

		@Override
		protected void onPostExecute(final ResponseBean responseBean) {
			// Cleared first so that a later onDestroy does not try to cancel a task that has
			// already finished.
			mEApplicationTask = null;
			pDialog.dismiss();

			if (responseBean.isError()) {
				Toast.makeText(DashboardActivity.this, responseBean.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				// When the outer response succeeds, the service's own error flag decides the text:
				// the formatted status on success, the service message otherwise.
				if (!newSupplyStatus.isError()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
					builder.setMessage(newSupplyStatus.getFormattedResponse());

					builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

					AlertDialog dialog = builder.show();
					TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
					// Centring needs the built dialog, so it follows show(), as at the outdated
					// notice.
					messageText.setGravity(Gravity.CENTER);

				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
					builder.setMessage(newSupplyStatus.getMessage());

					builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

					AlertDialog dialog = builder.show();
					TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
					messageText.setGravity(Gravity.CENTER);
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Runs instead of onPostExecute after cancellation, so it must also clear the field
			// and close the progress dialog.
			mEApplicationTask = null;
			pDialog.dismiss();
		}
	}
}
