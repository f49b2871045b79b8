/*
 * Runs a two-step sign-up. The user first requests a verification code by email, then submits
 * email, code, display name and password. The Get a Code button calls getCodeForRegister, which
 * checks the email and starts GetCodeTask. The register menu action calls registerUser, which
 * checks every field and, if the blackout check passes, starts UserRegisterTask. Each task field
 * stays non-null while its request runs, and the matching method returns early while it is set.
 * Both tasks show the server's message as a toast and leave the screen open.
 */
package my.com.belrofen.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.bean.User;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.RegisterCodeWebservice;
import my.com.belrofen.webservice.RegisterWebservice;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Used only for the blackout-date check in registerUser; code requests are not gated by it.
     */
    private CommonActions ca;

    /**
     * Non-null while the matching request runs. The tasks clear them in onPostExecute and
     * onCancelled, and that clearing is what allows the next request to start.
     */
    private UserRegisterTask mRegisterTask = null;
    private GetCodeTask mGetCodeTask = null;

    private EditText emailView;
    private EditText verificationCodeView;
    private EditText displayNameView;
    private EditText passwordView;
    private EditText confirmPasswordView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        ca = new CommonActions(this);


        // Set up the register form.
        emailView = (EditText) findViewById(R.id.email);
        verificationCodeView = (EditText) findViewById(R.id.verification_code);
        displayNameView = (EditText) findViewById(R.id.display_name);
        passwordView = (EditText) findViewById(R.id.password);
        confirmPasswordView = (EditText) findViewById(R.id.confirm_password);

        // The seven instruction lines and the footer are filled in code. Html.fromHtml is what
        // turns the footer's <b> tags into bold text.
        TextView step1 = (TextView) findViewById(R.id.step1);
        TextView step2 = (TextView) findViewById(R.id.step2);
        TextView step3 = (TextView) findViewById(R.id.step3);
        TextView step4 = (TextView) findViewById(R.id.step4);
        TextView step5 = (TextView) findViewById(R.id.step5);
        TextView step6 = (TextView) findViewById(R.id.step6);
        TextView step7 = (TextView) findViewById(R.id.step7);
        TextView footerText = (TextView) findViewById(R.id.footer_text);

        // The code request is started from this button, while registration is started from the
        // toolbar menu.
        Button getCodeButton = (Button) findViewById(R.id.get_a_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCodeForRegister();
            }
        });

        step1.setText(Html.fromHtml("Enter your email"));
        step2.setText(Html.fromHtml("Click \"Get a Code\""));
        step3.setText(Html.fromHtml("Check your email"));
        step4.setText(Html.fromHtml("Key in the code given into \"Verification Code\" field"));
        step5.setText(Html.fromHtml("Fill in all fields"));
        step6.setText(Html.fromHtml("Read \"Terms and Conditions\" and \"Term of Services\""));
        step7.setText(Html.fromHtml("Click \"Register\" on top of the screen"));
        footerText.setText(Html.fromHtml("By Clicking Register Me, I confirm that I have read, agree and accept to the <b>Terms and Conditions</b> and belroFen <b>Terms of Services</b>"));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BelroFenApplication.getInstance().trackScreenView("Register Screen");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The register action is handled here and then still passed to super, whose return value
        // is used.
        int id = item.getItemId();
        switch (id){
            case R.id.action_submit_register:
                registerUser();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the email is validated before a code request, and no blackout-date check is made here,
     * unlike registerUser.
     */
    public void getCodeForRegister() {
        // Ignores further taps while a code request is still running.
        if (mGetCodeTask != null) {
            return;
        }

        // Reset errors.
        emailView.setError(null);
        verificationCodeView.setError(null);

        // Store values at the time of the request.
        String email = emailView.getText().toString();

        boolean cancel = false;
        View focusView = null;


        // An empty email gets the required error. Otherwise the email must match
        // Patterns.EMAIL_ADDRESS, so for example "abc" with no @ gets the invalid-email error.
        if (TextUtils.isEmpty(email)) {
            emailView.setError(getString(R.string.error_field_required));
            focusView = emailView;
            cancel = true;
        } else if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailView.setError(getString(R.string.error_invalid_email));
            focusView = emailView;
            cancel = true;
        }


        if (cancel) {
            // There was an error; focus the form field with an error.
            focusView.requestFocus();
        } else {
            // Kick off a background task to request a registration code.
            mGetCodeTask = new GetCodeTask(email);
            mGetCodeTask.execute((Void) null);
        }
    }

    /**
     * Attempts to register the account specified by the register form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual registration attempt is made.
     */
    public void registerUser() {
        // Ignores repeated register taps while a registration request is still running.
        if (mRegisterTask != null) {
            return;
        }

        // Reset errors.
        emailView.setError(null);
        verificationCodeView.setError(null);
        displayNameView.setError(null);
        passwordView.setError(null);
        confirmPasswordView.setError(null);

        // Store values at the time of the registration attempt.
        String email = emailView.getText().toString();
        String verificationCode = verificationCodeView.getText().toString();
        String displayName = displayNameView.getText().toString();
        String password = passwordView.getText().toString();
        String confirmPassword = confirmPasswordView.getText().toString();


        boolean cancel = false;
        View focusView = null;


        // When all five fields are empty, each is flagged and focus goes to the email field.
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(verificationCode)
                && TextUtils.isEmpty(displayName) && TextUtils.isEmpty(password) && TextUtils.isEmpty(confirmPassword)) {
            emailView.setError(getString(R.string.error_field_required));
            verificationCodeView.setError(getString(R.string.error_field_required));
            displayNameView.setError(getString(R.string.error_field_required));
            passwordView.setError(getString(R.string.error_field_required));
            confirmPasswordView.setError(getString(R.string.error_field_required));
            focusView = emailView;
            cancel = true;
        } else {

            if (TextUtils.isEmpty(confirmPassword)) {
                confirmPasswordView.setError(getString(R.string.error_field_required));
                focusView = confirmPasswordView;
                cancel = true;
            }

            if (TextUtils.isEmpty(password)) {
                passwordView.setError(getString(R.string.error_field_required));
                focusView = passwordView;
                cancel = true;
            }

            // The mismatch check runs only when both passwords are filled, so an empty field shows
            // the required error rather than a mismatch. The comparison is exact and
            // case-sensitive: "Abc1" and "abc1" do not match.
            if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword) && !confirmPassword.equals(password)) {
                confirmPasswordView.setError(getString(R.string.error_match_password));
                focusView = confirmPasswordView;
                cancel = true;
            }

            if (TextUtils.isEmpty(displayName)) {
                displayNameView.setError(getString(R.string.error_field_required));
                focusView = displayNameView;
                cancel = true;
            }

            if (TextUtils.isEmpty(verificationCode)) {
                verificationCodeView.setError(getString(R.string.error_field_required));
                focusView = verificationCodeView;
                cancel = true;
            }

            if (TextUtils.isEmpty(email)) {
                emailView.setError(getString(R.string.error_field_required));
                focusView = emailView;
                cancel = true;
            } else if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailView.setError(getString(R.string.error_invalid_email));
                focusView = emailView;
                cancel = true;
            }

        }

        if (cancel) {
            // There was an error; don't attempt registration and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // A false result from checkBlackoutDate starts no task and leaves mRegisterTask null,
            // so the user can tap register again later.
            if (ca.checkBlackoutDate()) {
                // Show a progress dialog, and kick off a background task to
                // perform the registration attempt.
                mRegisterTask = new UserRegisterTask(email, verificationCode, displayName, password, confirmPassword);
                mRegisterTask.execute((Void) null);
            }
        }
    }

    /**
     * Sends the registration off the main thread. The dialog is cancelable, but no cancel listener
     * is set, so closing it leaves the request running and mRegisterTask set until the request
     * returns.
     */
    public class UserRegisterTask extends AsyncTask<Void, Void, ResponseBean> {

        private final String email;
        private final String verificationCode;
        private final String displayName;
        private final String password;
        private final String confirmPassword;
        private User user;
        private ProgressDialog pDialog;

        UserRegisterTask(String _email, String _verificationCode, String _displayName, String _password, String _confirmPassword) {
            email = _email;
            verificationCode = _verificationCode;
            displayName = _displayName;
            password = _password;
            confirmPassword = _confirmPassword;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(RegisterActivity.this);
            pDialog.setTitle("Register");
            pDialog.setMessage("Registering User ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean;

            try {
                // Any response that arrives is marked as not an error. Server-side success and
                // failure are told apart only by the message text shown afterwards.
                responseBean = RegisterWebservice.getInstance().registerUser(email, verificationCode, displayName, password, confirmPassword);
                responseBean.setError(false);
            }
            catch (NetworkUnavailableException e) {
                responseBean = new ResponseBean();
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }

            return responseBean;

        }

        @Override
        protected void onPostExecute(ResponseBean responseBean) {
            // Cleared before anything else so that registerUser accepts a new attempt.
            mRegisterTask = null;

            pDialog.dismiss();

            // A null message falls back to generic text. The form keeps its values in either case,
            // so the user can correct them and resubmit.
            if (responseBean.getMessage() != null) {
                Toast.makeText(getApplication(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(getApplication(), "An unexpected error occurred!", Toast.LENGTH_LONG).show();
            }


        }

        @Override
        protected void onCancelled() {
            mRegisterTask = null;
            pDialog.dismiss();
        }
    }

    /**
     * Requests a registration code for the given email, using the same dialog, cancel and message
     * handling as UserRegisterTask.
     */
    public class GetCodeTask extends AsyncTask<Void, Void, ResponseBean> {

        private final String email;
        private User user;
        private ProgressDialog pDialog;

        GetCodeTask(String _email) {
            email = _email;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(RegisterActivity.this);
            pDialog.setTitle("Sending Code");
            pDialog.setMessage("Check your email once done");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean;

            try {
                // The email is the only value sent. The returned bean is marked as not an error,
                // and the outcome is conveyed by its message alone.
                responseBean = RegisterCodeWebservice.getInstance().getTokenForRegistration(email);
                responseBean.setError(false);
            }
            catch (NetworkUnavailableException e) {
                responseBean = new ResponseBean();
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }

            return responseBean;

        }

        @Override
        protected void onPostExecute(ResponseBean responseBean) {
            // Cleared first so that another Get a Code tap can start a new request, for example to
            // resend the code.
            mGetCodeTask = null;

            pDialog.dismiss();

            if (responseBean.getMessage() != null) {
                Toast.makeText(getApplication(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(getApplication(), "An unexpected error occurred!", Toast.LENGTH_LONG).show();
            }


        }

        @Override
        protected void onCancelled() {
            // Clears the field when the task is cancelled so that getCodeForRegister does not stay
            // blocked.
            mGetCodeTask = null;
            pDialog.dismiss();
        }
    }
}
