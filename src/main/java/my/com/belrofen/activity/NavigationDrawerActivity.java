/*
 * Runs a side navigation drawer and puts the screen chosen from it into one content frame.
 * onCreate builds the drawer rows, wires the drawer toggle, and picks the first screen from a
 * "fragment_id" intent extra or the dashboard. selectNavigationItem does most of the work. It
 * sends signed-out users to login for protected rows and starts other activities for dashboard and
 * logout. It opens dialogs for the supply-status lookup and the Kedai Tenaga choice, and otherwise
 * swaps in a fragment and updates the checked row and title. Two inner AsyncTasks make network
 * calls: one looks up an application's supply status, the other sends a device-ID update at
 * logout.
 */
package my.com.belrofen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import my.com.belrofen.R;
import my.com.belrofen.bean.NewSupplyStatus;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.fragment.AboutUsFragment;
import my.com.belrofen.fragment.ApplianceCalculatorFragment;
import my.com.belrofen.fragment.ContactUsFragment;
import my.com.belrofen.fragment.DisclaimerFragment;
import my.com.belrofen.fragment.KedaiTenagaFragement;
import my.com.belrofen.fragment.KedaiTenagaNearestFragment;
import my.com.belrofen.fragment.MyBillsRegisteredFragment;
import my.com.belrofen.fragment.NotificationFragment;
import my.com.belrofen.fragment.PowerAlertFragment;
import my.com.belrofen.fragment.RegisterFragment;
import my.com.belrofen.fragment.RenewableEnergyFragment;
import my.com.belrofen.fragment.SettingFragment;
import my.com.belrofen.fragment.WhatsUpFragment;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.util.UserSessionManager;
import my.com.belrofen.webservice.GetNewSupplyStatus;
import my.com.belrofen.webservice.UpdateDeviceIDWebservice;

public class NavigationDrawerActivity extends AppCompatActivity {

    /**
     * Last title passed to setTitle. It starts as the activity's own title.
     */
    private CharSequence mTitle;
    /**
     * Drawer row labels. Each label's index is the row position that selectNavigationItem compares
     * with the Constants ids, and it is also where the titles set on selection come from.
     */
    private ArrayList<String> mDrawerTitles;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * The supply-status lookup in flight, or null. The task itself sets this back to null in
     * onPostExecute and onCancelled, and onDestroy uses it to cancel a pending lookup.
     */
    private EApplicationTask mEApplicationTask = null;
    /**
     * Tag of the fragment picked by the latest selectNavigationItem call. The value
     * "registerFragmentTag" stops the row check and title update, both there and in selectItem.
     */
    private String selectedFragmentTag = "";
    /**
     * The application-number dialog, kept as a field so its positive-button listener can dismiss
     * it after validation.
     */
    private AlertDialog alertDialog;
    /**
     * Fragment most recently placed in the content frame. The drawer slide callbacks shift its
     * view.
     */
    private Fragment mContentFragment;
    /**
     * Helper created in onCreate. It is used for the blackout-date checks and to read the stored
     * "registration_id".
     */
    CommonActions ca;
    /**
     * Device-ID update task started at logout. Its onCancelled sets this back to null.
     */
    UpdateDeviceIdTask mUpdateDeviceId = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        ca = new CommonActions(this);
        mTitle = getTitle();
        // The order of these adds fixes each row's position. Inserting or moving a title shifts
        // every later row onto a different switch branch in selectNavigationItem.
        mDrawerTitles = new ArrayList<>();
        mDrawerTitles.add("Home Page");
        mDrawerTitles.add("Renewable Energy");
        mDrawerTitles.add("My Bills");
        mDrawerTitles.add("New Supply Status");
        mDrawerTitles.add("Kedai Tenaga Locator");
        mDrawerTitles.add("Power Alerts");
        mDrawerTitles.add("What's up TNB?");
        mDrawerTitles.add("Notifications");
        mDrawerTitles.add("Appliance Calculator");
        mDrawerTitles.add("Contact Us");
        mDrawerTitles.add("Settings");
        mDrawerTitles.add("Disclaimer");
        mDrawerTitles.add("About Us");
        // The Logout row is added only when a user exists at creation time. The list is never
        // rebuilt afterwards, so signing in or out elsewhere does not change the rows while this
        // activity lives.
        if (ApplicationData.getInstance().getUser() != null) {
            mDrawerTitles.add("Logout");
        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerList.setAdapter(new ArrayAdapter(this, R.layout.drawer_list_item, mDrawerTitles));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        // Opening or closing the drawer invalidates the options menu so onPrepareOptionsMenu runs
        // again. Sliding the drawer moves the content along with it.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The checks guard the window before any fragment or its view exists. The content
                // shifts by drawer width times slide fraction: a 300 px drawer at offset 0.5 moves
                // the content 150 px, and fully open (1.0) moves it 300 px.
                if (findViewById(R.id.left_drawer) != null && mContentFragment != null && mContentFragment.getView() != null) {
                    int xOffset = findViewById(R.id.left_drawer).getWidth();
                    mContentFragment.getView().setTranslationX(xOffset * slideOffset);
                }
            }
        };
        // Makes the toggle indicator match the drawer's current open or closed state.
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // An explicit "fragment_id" extra wins, even when the activity is recreated. Without it,
        // the dashboard is chosen only on a fresh start, which starts DashboardActivity and
        // finishes this one. On recreation the fragment manager brings back the earlier content
        // instead.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("fragment_id")) {
            selectNavigationItem(getIntent().getExtras().getInt("fragment_id"));
        } else {
            if (savedInstanceState == null) {
                selectNavigationItem(Constants.DASHBOARD_FRAGMENT_ID);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(mDrawerList);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes taps on the home button to open or close the drawer. Other items go to
        // the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Every fragment here is added with addToBackStack, so
        // the last remaining entry is the first replace. Popping it would leave the frame as it
        // was before that replace, so the activity finishes instead.
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // mEApplicationTask is non-null only while a lookup is running. In that case the task and
        // its progress dialog are handed to CommonActions.cancel before teardown.
        if (mEApplicationTask != null) {
            CommonActions.cancel(mEApplicationTask, mEApplicationTask.pDialog);
        }
        super.onDestroy();
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The Settings row first needs the blackout-date check to pass. If the check fails
            // nothing is selected, but the drawer still closes. All other rows go straight to
            // selectNavigationItem.
            if (position == Constants.SETTING_FRAGMENT_ID) {
                if (ca.checkBlackoutDate()) {
                    selectNavigationItem(position);
                }
                if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                    mDrawerLayout.closeDrawer(mDrawerList);
                }
            } else {
                selectNavigationItem(position);
            }
        }
    }

    private void selectNavigationItem(int position) {
        // Reset so that paths which return early do not leave an old tag behind. Only the
        // supply-status path sets a tag and then returns.
        selectedFragmentTag = "";
        // Signed-out users who choose Settings, Renewable Energy or My Bills go to LoginActivity.
        // A "go_to_activity" extra names the screen they wanted, and this activity finishes.
        if (ApplicationData.getInstance().getUser() == null && (position == Constants.SETTING_FRAGMENT_ID || position == Constants.RENEWABLE_FRAGMENT_ID || position == Constants.MY_BILLS_FRAGMENT_ID)) {
            Intent intent = new Intent(NavigationDrawerActivity.this, LoginActivity.class);
            if (position == Constants.SETTING_FRAGMENT_ID) {
                intent.putExtra("go_to_activity", "settings");
            } else if (position == Constants.RENEWABLE_FRAGMENT_ID) {
                intent.putExtra("go_to_activity", "renewable");
            } else if (position == Constants.MY_BILLS_FRAGMENT_ID) {
                intent.putExtra("go_to_activity", "my_bill");
            }
            startActivity(intent);
            finish();
        } else {
            Fragment fragment;
            // Positions follow the order of mDrawerTitles built in onCreate, so reordering that
            // list changes which branch each drawer row reaches. Position 13 (Logout) exists only
            // when a user was present at onCreate.
            switch (position) {
                case Constants.DASHBOARD_FRAGMENT_ID:
                    // The dashboard is an activity, not a fragment. It starts with NEW_TASK and
                    // CLEAR_TOP, this activity finishes, and the return skips the fragment
                    // transaction below.
                    Intent intent = new Intent(NavigationDrawerActivity.this, DashboardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return;
                case Constants.RENEWABLE_FRAGMENT_ID:
                    fragment = new RenewableEnergyFragment();
                    selectedFragmentTag = "reFragmentTag";
                    break;
                case Constants.MY_BILLS_FRAGMENT_ID:
                    fragment = new MyBillsRegisteredFragment();
                    selectedFragmentTag = "myBillsFragmentTag";
                    break;
                case Constants.NEW_SUPPLY_STATUS_FRAGMENT_ID:
                    // If the blackout check passes, a dialog asks for the application number. If
                    // it fails nothing appears. Either way the method returns without replacing
                    // content, so the title and checked row stay as they were.
                    if (ca.checkBlackoutDate()) {
                        selectedFragmentTag = "supplyStatusFragmentTag";
                        AlertDialog.Builder builder = new AlertDialog.Builder(NavigationDrawerActivity.this);
                        builder.setTitle("Enter Application Number:");
                        LayoutInflater inflater = getLayoutInflater();
                        final View dialogView = inflater.inflate(R.layout.e_application, null);
                        final EditText applicationIdView = (EditText) dialogView.findViewById(R.id.application_id);
                        builder.setView(dialogView);
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        // The positive button gets a null listener and is wired after show().
                        // getButton returns the button only once the dialog is shown, and a plain
                        // View listener lets the dialog stay open when validation fails, unlike
                        // the builder's listener.
                        builder.setPositiveButton("Ok", null);
                        alertDialog = builder.create();
                        alertDialog.show();
                        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reset errors.
                                applicationIdView.setError(null);

                                // An empty field shows the required-field error and focuses the
                                // field. Any non-empty text, even a single space, passes and
                                // starts the lookup.
                                String applicationId = applicationIdView.getText().toString();

                                boolean cancel = false;
                                View focusView = null;

                                if (TextUtils.isEmpty(applicationId)) {
                                    applicationIdView.setError(getString(R.string.error_field_required));
                                    focusView = applicationIdView;
                                    cancel = true;
                                }

                                if (cancel) {
                                    // There was an error; focus the field with the error.
                                    focusView.requestFocus();
                                } else {
                                    // Dismiss dialog
                                    alertDialog.dismiss();

                                    // Look up the application status in the background.
                                    mEApplicationTask = new EApplicationTask(applicationId);
                                    // onPreExecute shows the progress dialog on the UI thread. The
                                    // web service call then runs off it.
                                    mEApplicationTask.execute();
                                }
                            }
                        });
                    }
                    return;
                case Constants.KEDAI_TENAGA_FRAGMENT_ID:
                    // When the intent carries "kedaiTenagaType", "kedaiTenagaManual" selects the
                    // manual screen and any other value selects the nearest screen. The extra is
                    // then removed, so a later tap on this row within the same activity shows the
                    // chooser dialog instead. The break joins the shared transaction below.
                    if (getIntent().hasExtra("kedaiTenagaType")) {
                        if (getIntent().getStringExtra("kedaiTenagaType").equals("kedaiTenagaManual")) {
                            fragment = new KedaiTenagaFragement();
                            selectedFragmentTag = "kedaiTenagaFragmentTag";
                        } else {
                            fragment = new KedaiTenagaNearestFragment();
                            selectedFragmentTag = "kedaiTenagaFragmentTag";
                        }
                        getIntent().removeExtra("kedaiTenagaType");
                        break;
                    } else {
                        // The chooser cannot be dismissed by touching outside it. Its positive
                        // button is overridden as in the supply-status dialog, so tapping it with
                        // no choice keeps the dialog open and shows a toast.
                        AlertDialog.Builder builder = new AlertDialog.Builder(NavigationDrawerActivity.this);
                        builder.setTitle("Kedai Tenaga");
                        LayoutInflater inflater = getLayoutInflater();
                        final View dialogView = inflater.inflate(R.layout.choose_kedai_tenega_screen, null);
                        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radio_group);
                        builder.setView(dialogView);
                        builder.setCancelable(false);
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.setPositiveButton("OK", null);
                        // This local dialog hides the alertDialog field, so the field still holds
                        // the last application-number dialog.
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean cancel = false;
                                // A value of -1 means no radio button is checked. Any checked id
                                // not listed falls back to the manual screen through default.
                                if (radioGroup.getCheckedRadioButtonId() != -1) {
                                    Fragment fragment;
                                    String selectedFragmentTag;
                                    switch (radioGroup.getCheckedRadioButtonId()) {
                                        case R.id.select_manually:
                                            fragment = new KedaiTenagaFragement();
                                            selectedFragmentTag = "kedaiTenagaFragmentTag";
                                            break;
                                        case R.id.show_nearest:
                                            fragment = new KedaiTenagaNearestFragment();
                                            selectedFragmentTag = "kedaiTenagaFragmentTag";
                                            break;
                                        default:
                                            fragment = new KedaiTenagaFragement();
                                            selectedFragmentTag = "kedaiTenagaFragmentTag";
                                            break;
                                    }
                                    // The tap arrives after selectNavigationItem has returned, so
                                    // the shared transaction is repeated here. Unlike the shared
                                    // path, the row check and title update here do not depend on
                                    // the register tag.
                                    Bundle args = new Bundle();
                                    args.putInt("section_number", position);
                                    fragment.setArguments(args);
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.content_frame, fragment, selectedFragmentTag);
                                    fragmentManager.findFragmentByTag(selectedFragmentTag);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();

                                    mContentFragment = fragment;

                                    // update selected item and title, then close the drawer
                                    mDrawerList.setItemChecked(position, true);
                                    setTitle(mDrawerTitles.get(position));
                                    mDrawerLayout.closeDrawer(mDrawerList);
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
                    return;
                case Constants.POWER_ALERT_FRAGMENT_ID:
                    fragment = new PowerAlertFragment();
                    selectedFragmentTag = "powerAlertFragmentTag";
                    break;
                case Constants.WHATS_UP_FRAGMENT_ID:
                    fragment = new WhatsUpFragment();
                    selectedFragmentTag = "whatsUpFragmentTag";
                    break;
                case Constants.NOTIFICATION_FRAGMENT_ID:
                    fragment = new NotificationFragment();
                    selectedFragmentTag = "notificationFragmentTag";
                    break;
                case Constants.APPLIANCE_CALCULATOR_FRAGMENT_ID:
                    fragment = new ApplianceCalculatorFragment();
                    selectedFragmentTag = "applianceCalculatorFragmentTag";
                    break;
                case Constants.CONTACT_US_FRAGMENT_ID:
                    fragment = new ContactUsFragment();
                    selectedFragmentTag = "contactUsFragmentTag";
                    break;
                case Constants.SETTING_FRAGMENT_ID:
                    fragment = new SettingFragment();
                    selectedFragmentTag = "settingFragmentTag";
                    break;
                case Constants.DISCLAIMER_FRAGMENT_ID:
                    fragment = new DisclaimerFragment();
                    selectedFragmentTag = "disclaimerFragmentTag";
                    break;
                case Constants.ABOUT_US_FRAGMENT_ID:
                    fragment = new AboutUsFragment();
                    selectedFragmentTag = "aboutUsFragmentTag";
                    break;
                case Constants.LOGOUT_FRAGMENT_ID:
                    // The device-ID update goes out with an empty username and user id, then the
                    // in-memory user and the stored session are cleared. DashboardActivity starts
                    // with "isLogout" set and this activity finishes. The task keeps running after
                    // finish, and its result is only logged.
                    mUpdateDeviceId = new UpdateDeviceIdTask("", "");
                    mUpdateDeviceId.execute((Void) null);
                    ApplicationData.getInstance().setUser(null);
                    UserSessionManager.getInstance(getApplicationContext()).logoutUser();
                    Intent intent1 = new Intent(NavigationDrawerActivity.this, DashboardActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.putExtra("isLogout", true);
                    startActivity(intent1);
                    finish();
                    return;
                default:
                    // Any position that matches no constant gets RegisterFragment. Its tag then
                    // skips the row check and title update below.
                    fragment = new RegisterFragment();
                    selectedFragmentTag = "registerFragmentTag";
                    break;
            }
            // The shared path passes the position as "section_number", replaces the frame content
            // under the chosen tag, and adds the change to the back stack. Back then returns to
            // the previous fragment. commit only schedules the change, so the new view is not
            // there yet when this method returns.
            Bundle args = new Bundle();
            args.putInt("section_number", position);
            fragment.setArguments(args);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment, selectedFragmentTag);
            fragmentManager.findFragmentByTag(selectedFragmentTag);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

            // Recorded here so the drawer slide callbacks shift the new fragment's view.
            mContentFragment = fragment;

            if (!selectedFragmentTag.equals("registerFragmentTag")) {
                // update selected item and title, then close the drawer
                mDrawerList.setItemChecked(position, true);
                setTitle(mDrawerTitles.get(position));
            }
            // The drawer closes on every path that reaches the shared transaction, including the
            // register fallback.
            mDrawerLayout.closeDrawer(mDrawerList);
        }
    }




    @Override
    public void setTitle(CharSequence title) {
        // Keeps mTitle matching the action-bar title. Both selection paths set their titles
        // through this method.
        mTitle = title;
        super.setTitle(title);
    }

    /** Marks the drawer item as selected and updates the title */
    public void selectItem(int position) {
        // Follows the same register-tag rule as selectNavigationItem. The position must be a valid
        // index into mDrawerTitles, or get throws IndexOutOfBoundsException.
        if (!selectedFragmentTag.equals("registerFragmentTag")) {
            // update selected item and title
            mDrawerList.setItemChecked(position, true);
            setTitle(mDrawerTitles.get(position));
        }
    }

    /**
     * Looks up one application's supply status by the number typed in the dialog. onPreExecute
     * shows progress, doInBackground calls the web service, and onPostExecute shows the result in
     * a dialog on the UI thread.
     */
    public class EApplicationTask extends AsyncTask<Void, Void, ResponseBean> {

        private String serviceReqNum;
        /**
         * Set off the UI thread and read in onPostExecute. It is assigned only when no
         * NetworkUnavailableException is thrown.
         */
        private NewSupplyStatus newSupplyStatus;
        /**
         * Also read by onDestroy, which passes it to CommonActions.cancel together with the task.
         */
        private ProgressDialog pDialog;
        private void pDialogInitMethod() {
            pDialog = new ProgressDialog(NavigationDrawerActivity.this);
            pDialog.setTitle("Application Status");
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            // The user can dismiss the progress dialog with back. No cancel listener is attached,
            // so the lookup itself keeps running.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        EApplicationTask(String serviceReqNum) {
            this.serviceReqNum = serviceReqNum;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialogInitMethod();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            // Only NetworkUnavailableException is caught here. It becomes an error flag plus the
            // shared network message rather than an exception reaching the UI thread.
            ResponseBean responseBean = new ResponseBean();
            try {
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
            // Cleared first so onDestroy will not try to cancel a lookup that has already
            // finished.
            mEApplicationTask = null;
            pDialog.dismiss();

            // A network failure shows a toast. Otherwise the status object's own error flag picks
            // between its formatted response and its message. Both dialogs find
            // android.R.id.message after show(), because that view exists only once the dialog is
            // shown, and center the text.
            if (responseBean.isError()) {
                Toast.makeText(NavigationDrawerActivity.this, responseBean.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                if (!newSupplyStatus.isError()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NavigationDrawerActivity.this);
                    builder.setMessage(newSupplyStatus.getFormattedResponse());
                    builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = builder.show();
                    TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
                    messageText.setGravity(Gravity.CENTER);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NavigationDrawerActivity.this);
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
            // Runs instead of onPostExecute once the task is cancelled. It releases the field and
            // closes the progress dialog.
            mEApplicationTask = null;
            pDialog.dismiss();
        }
    }

    /**
     * Applies the same content translation as the toggle's onDrawerSlide in onCreate. Its other
     * three callbacks do nothing.
     */
    private class DrawerSlideListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            if (findViewById(R.id.left_drawer) != null && mContentFragment != null && mContentFragment.getView() != null) {
                int xOffset = findViewById(R.id.left_drawer).getWidth();
                mContentFragment.getView().setTranslationX(xOffset * slideOffset);
            }
        }
        @Override
        public void onDrawerOpened(View drawerView) {

        }
        @Override
        public void onDrawerClosed(View drawerView) {

        }
        @Override
        public void onDrawerStateChanged(int newState) {

        }
    }

    /**
     * Sends the user id, the username and the stored "registration_id" to the device-ID web
     * service. The constructor takes the username first, while the service call takes the user id
     * first, so keep that order in mind when changing either side.
     */
    public class UpdateDeviceIdTask extends AsyncTask<Void, Void, ResponseBean> {
        private String userId;
        private String username;
        UpdateDeviceIdTask(String username, String userId) {
            this.username = username;
            this.userId = userId;
        }
        @Override
        protected ResponseBean doInBackground(Void... voids) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // ca reads the registration id on the background thread, at call time rather than
                // when the task is created.
                UpdateDeviceIDWebservice.getInstance().updateDeviceID(userId, username, ca.getValueString("registration_id", ""));
                responseBean.setError(false);
            } catch (NetworkUnavailableException e) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }
            return responseBean;
        }

        @Override
        protected void onPostExecute(ResponseBean responseBean) {
            super.onPostExecute(responseBean);
            // The result is only logged, so the user sees nothing whether the update succeeds or
            // fails.
            Log.d("UpdateDeviceId", "" + responseBean.getMessage());
        }

        @Override
        protected void onCancelled() {
            // Sets mUpdateDeviceId back to null when the task is cancelled. onPostExecute leaves
            // it as it is.
            super.onCancelled();
            mUpdateDeviceId = null;
        }
    }
}
