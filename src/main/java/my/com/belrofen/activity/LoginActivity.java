/*
 * Handles sign-in, reset-code requests and password resets through one background task whose
 * action code picks the web service. onCreate first copies a saved session into ApplicationData.
 * If a user is then present, it forwards to NavigationDrawerActivity without ever showing the
 * form. Each button goes through attempt, which validates the fields and starts AccountTask. While
 * mTask is non-null a second request is refused, until onPostExecute or onCancelled clears it. A
 * successful login stores the user in memory and in the session, sends the device's registration
 * id, and forwards.
 */
package my.com.belrofen.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.bean.User;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.util.UserSessionManager;
import my.com.belrofen.webservice.ForgotPasswordWebservice;
import my.com.belrofen.webservice.GetCodeForForgotPassword;
import my.com.belrofen.webservice.LoginWebservice;
import my.com.belrofen.webservice.UpdateDeviceIDWebservice;

/**
 * Signs the user in, then opens the drawer on the screen named by the "go_to_activity" extra
 * ("settings", "renewable" or "my_bill"). A user already signed in goes straight there. The same
 * screen asks for a reset code and resets the password, and opens RegisterActivity.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Any action other than the two reset codes runs the login branch in doInBackground.
     */
    private static final int LOGIN = 0, GET_RESET_CODE = 1, RESET_PASSWORD = 2;

    private CommonActions ca;
    /**
     * Non-null from the moment a request starts until it finishes or is cancelled.
     */
    private AccountTask mTask = null;

    private EditText emailView;
    private EditText passwordView;
    private EditText codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used from the background thread to read the stored registration_id for the device
        // update.
        ca = new CommonActions(this);

        UserSessionManager session = UserSessionManager.getInstance(getApplicationContext());
        // This covers a new process where memory holds no user but the saved session says one is
        // logged in.
        if (ApplicationData.getInstance().getUser() == null && session.isUserLoggedIn()) {
            ApplicationData.getInstance().setUser(session.getUserDetails());
        }
        // Returning right after forwarding means the layout is never inflated, so the view fields
        // stay null on this path.
        if (ApplicationData.getInstance().getUser() != null) {
            goToActivity();
            return;
        }

        setContentView(R.layout.activity_login);
        emailView = (EditText) findViewById(R.id.email);
        passwordView = (EditText) findViewById(R.id.password);
        codeView = (EditText) findViewById(R.id.verification_code);

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login sends the password as the second value.
                attempt(LOGIN, passwordView);
            }
        });
        findViewById(R.id.get_a_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reset code needs only the email, so the second value becomes "".
                attempt(GET_RESET_CODE, null);
            }
        });
        findViewById(R.id.reset_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset sends the entered code as the second argument to resetPassword.
                attempt(RESET_PASSWORD, codeView);
            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen counts again.
        BelroFenApplication.getInstance().trackScreenView("Login Screen");
    }

    /** Opens the drawer on the asked screen: settings 10, renewable 1, otherwise my bills 2. */
    private void goToActivity() {
        // A missing extra gives null, and the equals checks on the constant strings are then
        // false, so the drawer opens on my bills.
        String goTo = getIntent().getStringExtra("go_to_activity");
        Intent intent = new Intent(LoginActivity.this, NavigationDrawerActivity.class);
        intent.putExtra("fragment_id", "settings".equals(goTo) ? Constants.SETTING_FRAGMENT_ID : "renewable".equals(goTo) ? Constants.RENEWABLE_FRAGMENT_ID : Constants.MY_BILLS_FRAGMENT_ID);
        startActivity(intent);
        // Finishing removes the login screen, so Back from the drawer does not return here.
        finish();
    }

    /** Checks the email and the second field the action needs (if any), then runs the action. */
    private void attempt(int action, EditText secondView) {
        // Taps during a running request are ignored rather than queued.
        if (mTask != null) {
            return;
        }
        // Old errors are cleared first so only this attempt's problems show.
        emailView.setError(null);
        passwordView.setError(null);
        codeView.setError(null);

        String email = emailView.getText().toString();
        String second = secondView == null ? "" : secondView.getText().toString();
        View focusView = null;

        // The second field is checked before the email. When both are invalid, the email check
        // assigns focusView last, so focus lands on the email field.
        if (secondView != null && TextUtils.isEmpty(second)) {
            secondView.setError(getString(R.string.error_field_required));
            focusView = secondView;
        }
        if (TextUtils.isEmpty(email)) {
            emailView.setError(getString(R.string.error_field_required));
            focusView = emailView;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailView.setError(getString(R.string.error_invalid_email));
            focusView = emailView;
        }

        if (focusView != null) {
            focusView.requestFocus();
        } else {
            // Each AsyncTask can run only once, so every attempt gets a fresh task.
            mTask = new AccountTask(action, email, second);
            mTask.execute((Void) null);
        }
    }

    public class AccountTask extends AsyncTask<Void, Void, ResponseBean> {

        private final int action;
        private final String email;
        private final String second;
        private ProgressDialog pDialog;

        AccountTask(int _action, String _email, String _second) {
            action = _action;
            email = _email;
            second = _second;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMessage("Please wait ...");
            // The dialog cannot be dismissed by the user; only onPostExecute or onCancelled closes
            // it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean;
            try {
                if (action == GET_RESET_CODE) {
                    responseBean = GetCodeForForgotPassword.getInstance().getCode(email);
                } else if (action == RESET_PASSWORD) {
                    responseBean = ForgotPasswordWebservice.getInstance().resetPassword(email, second);
                } else {
                    User user = LoginWebservice.getInstance().authenticateUser(email, second);
                    // An empty reply leaves the user without an id and without the error flag.
                    user.setError(user.isError() || user.getId() == null);
                    // The device update runs only after a login accepted by the check above. It
                    // sends "" when no registration_id is stored, and its reply is not part of the
                    // result.
                    if (!user.isError()) {
                        UpdateDeviceIDWebservice.getInstance().updateDeviceID(user.getId(), user.getUsername(), ca.getValueString("registration_id", ""));
                    }
                    responseBean = user;
                }
            } catch (NetworkUnavailableException e) {
                // Only NetworkUnavailableException is turned into an error bean here, carrying the
                // shared network message.
                responseBean = new ResponseBean();
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }
            return responseBean;
        }

        @Override
        protected void onPostExecute(ResponseBean responseBean) {
            // mTask is cleared first so the user can retry at once, whatever the outcome.
            mTask = null;
            pDialog.dismiss();

            // The cast holds because, on a non-error login, the bean came from authenticateUser. A
            // network failure sets error true and never reaches the cast.
            if (action == LOGIN && !responseBean.isError()) {
                ApplicationData.getInstance().setUser((User) responseBean);
                UserSessionManager.getInstance(getApplicationContext()).createUserLoginSession((User) responseBean);
                goToActivity();
            } else if (responseBean.getMessage() != null) {
                Toast.makeText(getApplication(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplication(), "An unexpected error occurred!", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation also clears mTask and the dialog, so the screen is not left blocked.
            mTask = null;
            pDialog.dismiss();
        }
    }
}
