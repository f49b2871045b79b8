/*
 * Lets the signed-in user change the display name or the password. Each button validates its own
 * fields and then starts a SettingTask. mSettingTask is non-null while a request runs, so a click
 * on either button is ignored until onPostExecute or onCancelled clears it. The task chooses its
 * web service by whether it was given a display name. A successful display name save also updates
 * the cached User and stores it in the login session.
 */
package my.com.belrofen.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.bean.User;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.util.UserSessionManager;
import my.com.belrofen.webservice.ChangePasswordWebservice;
import my.com.belrofen.webservice.SaveDisplayNameWebservice;

/**
 * Settings of the signed-in user: change the display name, and change the password. The host
 * activity must be a NavigationDrawerActivity.
 */
public class SettingFragment extends Fragment {

    /**
     * One request at a time: set by the two click handlers, cleared by the task when it finishes
     * or is cancelled.
     */
    private SettingTask mSettingTask = null;
    private EditText displayNameView;
    private EditText currentPasswordView;
    private EditText newPasswordView;
    private EditText confirmPasswordView;

    public SettingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Settings");
        toolbar.setNavigationIcon(R.drawable.nav_icon);

        displayNameView = (EditText) rootView.findViewById(R.id.display_name);
        currentPasswordView = (EditText) rootView.findViewById(R.id.current_password);
        newPasswordView = (EditText) rootView.findViewById(R.id.new_password);
        confirmPasswordView = (EditText) rootView.findViewById(R.id.confirm_password);

        // Prefilled from the cached user, so an untouched field resubmits the current name.
        displayNameView.setText(ApplicationData.getInstance().getUser().getDisplayName());

        rootView.findViewById(R.id.save_display_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDisplayName();
            }
        });
        rootView.findViewById(R.id.change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        BelroFenApplication.getInstance().trackScreenView("Settings");
        ((NavigationDrawerActivity) getActivity()).selectItem(Constants.SETTING_FRAGMENT_ID);
    }

    private void saveDisplayName() {
        if (mSettingTask != null) {
            // A click during a running request is dropped silently, without an error or a toast.
            return;
        }
        displayNameView.setError(null);
        String displayName = displayNameView.getText().toString();

        // Only emptiness is checked; a name of spaces passes and is sent as typed.
        if (TextUtils.isEmpty(displayName)) {
            displayNameView.setError(getString(R.string.error_field_required));
            displayNameView.requestFocus();
        } else {
            // The null passwords matter less than the non-null name, which is what selects the
            // display name branch.
            mSettingTask = new SettingTask(displayName, null, null);
            mSettingTask.execute((Void) null);
        }
    }

    private void changePassword() {
        if (mSettingTask != null) {
            return;
        }
        currentPasswordView.setError(null);
        newPasswordView.setError(null);
        confirmPasswordView.setError(null);

        String currentPassword = currentPasswordView.getText().toString();
        String newPassword = newPasswordView.getText().toString();
        String confirmPassword = confirmPasswordView.getText().toString();
        View focusView = null;

        // Checked from the bottom field upwards, so focus ends on the topmost failing field.
        if (TextUtils.isEmpty(confirmPassword)) {
            confirmPasswordView.setError(getString(R.string.error_field_required));
            focusView = confirmPasswordView;
        } else if (!confirmPassword.equals(newPassword)) {
            confirmPasswordView.setError(getString(R.string.error_match_password));
            focusView = confirmPasswordView;
        }
        // Separate ifs, so every failing field shows its error at once. With all three empty, the
        // last assignment leaves focus on the current password field.
        if (TextUtils.isEmpty(newPassword)) {
            newPasswordView.setError(getString(R.string.error_field_required));
            focusView = newPasswordView;
        }
        if (TextUtils.isEmpty(currentPassword)) {
            currentPasswordView.setError(getString(R.string.error_field_required));
            focusView = currentPasswordView;
        }

        if (focusView != null) {
            focusView.requestFocus();
        } else {
            // A null display name is what sends the task down the password branch.
            mSettingTask = new SettingTask(null, currentPassword, newPassword);
            mSettingTask.execute((Void) null);
        }
    }

    /** Saves the display name when one is given, otherwise changes the password. */
    public class SettingTask extends AsyncTask<Void, Void, ResponseBean> {

        private final String displayName;
        private final String currentPassword;
        private final String newPassword;
        /**
         * Captured when the task is built; onPostExecute updates this same object after a
         * successful name save.
         */
        private final User user = ApplicationData.getInstance().getUser();
        private ProgressDialog pDialog;

        SettingTask(String _displayName, String _currentPassword, String _newPassword) {
            displayName = _displayName;
            currentPassword = _currentPassword;
            newPassword = _newPassword;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setTitle("Settings");
            pDialog.setMessage("Saving ...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean;
            try {
                if (displayName != null) {
                    // The display name is saved against the username, not the user id.
                    responseBean = SaveDisplayNameWebservice.getInstance().saveDisplayName(user.getUsername(), displayName);
                    // An empty reply gives no response at all.
                    if (responseBean == null) {
                        responseBean = new ResponseBean();
                        // The message stays null here, so onPostExecute falls back to the generic
                        // error text.
                        responseBean.setError(true);
                    }
                } else {
                    // The new password is passed twice, as the new value and as its confirmation;
                    // changePassword already checked that the fields match.
                    responseBean = ChangePasswordWebservice.getInstance().changePassword(user.getUsername(), currentPassword, newPassword, newPassword);
                }
            } catch (NetworkUnavailableException e) {
                responseBean = new ResponseBean();
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getActivity()));
            }
            return responseBean;
        }

        @Override
        protected void onPostExecute(ResponseBean responseBean) {
            // Cleared before anything else, so the buttons accept new requests again.
            mSettingTask = null;
            pDialog.dismiss();

            // Only display name saves touch the cached user; a password change leaves it as it
            // was.
            if (displayName != null && !responseBean.isError()) {
                user.setDisplayName(displayName);
                // Stores the updated user in the session, so the new name persists beyond this
                // screen.
                UserSessionManager.getInstance(getActivity().getApplicationContext()).createUserLoginSession(user);
            }
            // The service's message is shown for success and failure alike; only a missing message
            // gets the generic text.
            if (responseBean.getMessage() != null) {
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "An unexpected error occurred!", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Without this, a cancelled task would leave the guard set and block both buttons.
            mSettingTask = null;
            pDialog.dismiss();
        }
    }
}
