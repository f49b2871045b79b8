/*
 * Collects a renewable-energy account number, owner IC number, description and account type, then
 * adds the account in two server round trips. onCreate starts GetAccountTypeTask, which fills the
 * spinner with the loaded types behind a placeholder at position 0. The menu action runs
 * registerNewAccount, which validates the form and, if the blackout check passes, starts
 * GetConsentTask. That task shows the server's consent text with a disclaimer, and only Accept
 * starts AddReAccount, which sets result code 2 and finishes on success. The task fields are
 * shared with onDestroy, which cancels each one still referenced along with its progress dialog.
 */
package my.com.belrofen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.bean.AccountType;
import my.com.belrofen.bean.RenewableEnergy;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.AddREAccountWebservice;
import my.com.belrofen.webservice.GetAccountType;
import my.com.belrofen.webservice.GetConsentWebservice;

public class RENewAccountActivity extends AppCompatActivity {

    /**
     * Used only for the blackout-date check that gates the consent request.
     */
    private CommonActions ca;

    /**
     * Task references are kept so onDestroy can cancel them. GetConsentTask and AddReAccount clear
     * their own field when they finish or are cancelled, but mGetAccountTypeTask is never cleared,
     * so onDestroy always passes it to CommonActions.cancel.
     */
    private AddReAccount mAddReAccount = null;
    private GetConsentTask mGetConsentTask = null;
    private GetAccountTypeTask mGetAccountTypeTask = null;

    private EditText reAccountNumberView;
    private EditText accountOwnerIcNumberView;
    private EditText accountDescriptionView;
    private Spinner spinnerAccountType;

    /**
     * Read once from the launching intent's "userID" and "email" extras and passed unchanged to
     * both the consent and the add requests; each is null if the extra is absent.
     */
    private String userId;
    private String email;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_account);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back arrow finishes without calling setResult, so the caller does not receive the
        // result code 2 that a successful add sets.
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ca = new CommonActions(this);
        userId = getIntent().getStringExtra("userID");
        email = getIntent().getStringExtra("email");

        reAccountNumberView = (EditText) findViewById(R.id.re_account_number);
        accountOwnerIcNumberView = (EditText) findViewById(R.id.account_owner_ic_number);
        accountDescriptionView = (EditText) findViewById(R.id.account_description);
        spinnerAccountType = (Spinner) findViewById(R.id.account_type);

        // Until this task completes, the spinner has no adapter, so its selected position is -1
        // and registerNewAccount rejects the form.
        mGetAccountTypeTask = new GetAccountTypeTask();
        mGetAccountTypeTask.execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_renew_account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add action is handled here and then still passed to super, so the returned value
        // comes from the superclass.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_next_re_new_account:
                registerNewAccount();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the form and requests consent only when every field is filled, a real type is
     * selected and the blackout check returns true. The text checks run from description up to
     * account number, each overwriting focusView, and the spinner check runs last. Focus therefore
     * lands on the topmost empty text field, unless no type is chosen. For example, an empty IC
     * number plus no type puts focus on the spinner.
     */
    public void registerNewAccount() {

            // Clears the marks from any earlier attempt so that only this attempt's problems are
            // shown.
            reAccountNumberView.setError(null);
            accountOwnerIcNumberView.setError(null);
            accountDescriptionView.setError(null);

            String reAccountNumber = reAccountNumberView.getText().toString();
            String accountOwnerIcNumber = accountOwnerIcNumberView.getText().toString();
            String accountDescription = accountDescriptionView.getText().toString();

            boolean cancel = false;
            View focusView = null;


            // When all three text fields are empty, each is flagged and the else branch is
            // skipped, including the account-type check, so the spinner is not marked until some
            // text is entered.
            if (TextUtils.isEmpty(reAccountNumber) &&
                    TextUtils.isEmpty(accountOwnerIcNumber) &&
                    TextUtils.isEmpty(accountDescription)) {
                reAccountNumberView.setError(getString(R.string.error_field_required));
                accountOwnerIcNumberView.setError(getString(R.string.error_field_required));
                accountDescriptionView.setError(getString(R.string.error_field_required));
                cancel = true;
                focusView = reAccountNumberView;
            } else {

                if (TextUtils.isEmpty(accountDescription)) {
                    accountDescriptionView.setError(getString(R.string.error_field_required));
                    cancel = true;
                    focusView = accountDescriptionView;
                }

                if (TextUtils.isEmpty(accountOwnerIcNumber)) {
                    accountOwnerIcNumberView.setError(getString(R.string.error_field_required));
                    cancel = true;
                    focusView = accountOwnerIcNumberView;
                }

                if (TextUtils.isEmpty(reAccountNumber)) {
                    reAccountNumberView.setError(getString(R.string.error_field_required));
                    cancel = true;
                    focusView = reAccountNumberView;
                }

                // Position 0 is the "Select Account Type" placeholder inserted by
                // GetAccountTypeTask; -1 means the types did not load, so there is nothing to pick.
                if (spinnerAccountType.getSelectedItemPosition() <= 0) {
                    cancel = true;
                    focusView = spinnerAccountType;
                    // The cast relies on simple_spinner_item being a TextView. Only the shown view
                    // is changed, not the adapter item, so the text returns when the view is
                    // rebound. Without loaded types there is no shown view to mark.
                    TextView errorText = (TextView)spinnerAccountType.getSelectedView();
                    if (errorText != null) {
                        errorText.setError("");
                        errorText.setTextColor(Color.RED);//just to highlight that this is an error
                        errorText.setText(getResources().getString(R.string.error_field_please_select));
                    }
                }

            }

            // focusView is non-null whenever cancel is true, because every branch that sets cancel
            // also sets focusView.
            if (cancel) {
                focusView.requestFocus();
            } else {
                // A false result from checkBlackoutDate starts no request; the entered values stay
                // in the form.
                if (ca.checkBlackoutDate()) {
                    // The type sent is the spinner position, not a field of AccountType. Because
                    // of the placeholder at 0, the first loaded type is sent as 1 and the second
                    // as 2.
                    mGetConsentTask = new GetConsentTask(userId, reAccountNumber, accountOwnerIcNumber,
                            accountDescription, spinnerAccountType.getSelectedItemPosition(), email);
                    mGetConsentTask.execute();
                }
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view each time the activity returns to the foreground, not only on
        // first creation.
        BelroFenApplication.getInstance().trackScreenView("Renew Account");
    }

    @Override
    protected void onDestroy() {
        // Each task still referenced is handed with its progress dialog to CommonActions.cancel.
        // The outer class can read the private pDialog fields because the tasks are inner classes.
        if (mGetAccountTypeTask != null) {
            CommonActions.cancel(mGetAccountTypeTask, mGetAccountTypeTask.pDialog);
        }
        if (mGetConsentTask != null) {
            CommonActions.cancel(mGetConsentTask, mGetConsentTask.pDialog);
        }
        if (mAddReAccount != null) {
            CommonActions.cancel(mAddReAccount, mAddReAccount.pDialog);
        }
        super.onDestroy();
    }

    /**
     * Fetches the account types off the main thread behind a non-cancelable progress dialog and
     * installs them in the spinner.
     */
    public class GetAccountTypeTask extends AsyncTask<Void, Void, ResponseBean> {
        /**
         * Assigned in doInBackground and read in onPostExecute; it stays null when the network
         * call throws.
         */
        private ArrayList<AccountType> accountType;
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(RENewAccountActivity.this);
            pDialog.setMessage("Getting Account Type...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {

            ResponseBean responseBean = new ResponseBean();

            try {
                accountType = GetAccountType.getInstance().getAccountType();
                responseBean.setError(false);
            }
            catch (NetworkUnavailableException e) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(ResponseBean responseBean) {
            pDialog.dismiss();
            // On error only a toast is shown and the spinner keeps no adapter, so the form cannot
            // be submitted on this screen until it is reopened.
            if(responseBean.isError()){
                Toast.makeText(getApplication(),responseBean.getMessage(),Toast.LENGTH_LONG).show();
            } else {
                // An empty list also leaves the spinner without an adapter. Otherwise the
                // placeholder is put at index 0 of the list itself, so two loaded types give three
                // entries: the placeholder at 0 and the types at 1 and 2.
                if(accountType.size() > 0) {
                    ArrayAdapter<AccountType> adapter = new ArrayAdapter<AccountType>(RENewAccountActivity.this, android.R.layout.simple_spinner_item, accountType);
                    // The adapter wraps the same list, so the placeholder entry shows up as the first item
                    AccountType dummyAccountType = new AccountType();
                    dummyAccountType.setAccountTypeName("Select Account Type");
                    accountType.add(0, dummyAccountType);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerAccountType.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * Asks the server for the consent text tied to the entered account number and owner IC, then
     * lets the user accept or decline it. The description and type are not sent here; they are
     * only carried forward to AddReAccount on Accept.
     */
    public class GetConsentTask extends AsyncTask<Void, Void, ResponseBean> {

        private ProgressDialog pDialog;
        private String userId;
        private String reAccountNumber;
        private String accountOwnerIcNumber;
        private String accountDescription;
        private int type;
        private String email;
        /**
         * Fixed text shown after the server's consent text, separated by a blank line.
         */
        private String disclaimer = "Disclaimer: Please be informed that this application is for the privilege use between TNB and its account holder and any other person with the consent of the account holder. TNB shall not be held liable for any improper use and incorrect use of the information described and contained herein and under no obligation to check the authenticity of such consent and permission given. Upon clicking the accept button, you are deemed to read, understand and agreed to the disclaimer as displayed.";
        /**
         * Result of the consent request. It is assigned in doInBackground and read in
         * onPostExecute only when no network error occurred.
         */
        private RenewableEnergy renewableEnergy;


        GetConsentTask(String userId, String reAccountNumber,
                       String accountOwnerIcNumber, String accountDescription, int type, String email) {
            this.userId = userId;
            this.reAccountNumber = reAccountNumber;
            this.accountOwnerIcNumber = accountOwnerIcNumber;
            this.accountDescription = accountDescription;
            this.type = type;
            this.email = email;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(RENewAccountActivity.this);
            pDialog.setTitle("Add Account");
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {

            ResponseBean responseBean = new ResponseBean();

            try {
                renewableEnergy = GetConsentWebservice.getInstance().getConsentForREAccount(userId, reAccountNumber,
                        accountOwnerIcNumber, email);
                responseBean.setError(false);
            }
            catch (NetworkUnavailableException e) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(ResponseBean responseBean) {
            // Cleared first so that onDestroy no longer tries to cancel a task that has already
            // finished.
            mGetConsentTask = null;
            pDialog.dismiss();
            if(!responseBean.isError()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RENewAccountActivity.this);
                // There are two error layers. responseBean carries a network failure, which is
                // shown as a toast. renewableEnergy.isError() carries the server's own rejection,
                // which is shown as a dialog with its message and an OK button.
                if(renewableEnergy.isError()) {
                    builder.setTitle("Error");
                    builder.setMessage(renewableEnergy.getMessage());
                    builder.setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert));
                    builder.setCancelable(false);
                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                } else {
                    // The consent text and the disclaimer form one message. Because the dialog is
                    // not cancelable, back and outside touches do nothing, and the user must press
                    // Decline or Accept.
                    builder.setMessage(renewableEnergy.getConsent() + "\n\n" + disclaimer);
                    builder.setCancelable(false);
                    // Decline only closes the dialog; the form keeps its values so the user can
                    // submit again.
                    builder.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Accept starts the add with the values captured when this task was
                            // created, not the current form contents, so later edits in the form
                            // are not sent.
                            mAddReAccount = new AddReAccount(userId, reAccountNumber,
                                    accountOwnerIcNumber, accountDescription, type, email);
                            mAddReAccount.execute((Void) null);
                            dialog.cancel();
                        }
                    });
                }

                builder.show();
            }else{
                Toast.makeText(getApplication(),responseBean.getMessage(),Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Runs instead of onPostExecute when the task is cancelled, so the field still gets
         * cleared and the dialog dismissed.
         */
        @Override
        protected void onCancelled() {
            mGetConsentTask = null;
            pDialog.dismiss();
        }
    }

    /**
     * Submits the new account with every form value, including the spinner position as the type,
     * and closes the activity with result code 2 when the server reports no error.
     */
    public class AddReAccount extends AsyncTask<Void, Void, ResponseBean> {

        private ProgressDialog pDialog;
        private String userId;
        private String reAccountNumber;
        private String accountOwnerIcNumber;
        private String accountDescription;
        private int type;
        private String email;
        /**
         * doInBackground stores this object here and also returns it as the ResponseBean.
         * onPostExecute reads the message through this field and the error flag through its
         * parameter, and both refer to the same object.
         */
        private RenewableEnergy renewableEnergy;

        AddReAccount(String userId, String reAccountNumber,
                             String accountOwnerIcNumber, String accountDescription, int type, String email) {
            this.userId = userId;
            this.reAccountNumber = reAccountNumber;
            this.accountOwnerIcNumber = accountOwnerIcNumber;
            this.accountDescription = accountDescription;
            this.type = type;
            this.email = email;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(RENewAccountActivity.this);
            pDialog.setTitle("Add Account");
            pDialog.setMessage("Adding new account..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {

            try {
                renewableEnergy = AddREAccountWebservice.getInstance().addREAccount(userId, reAccountNumber,
                        accountOwnerIcNumber, accountDescription, type, email);
            }
            catch (NetworkUnavailableException e) {
                // On network failure, a RenewableEnergy carrying the error message is built so
                // that onPostExecute handles both outcomes through the same object.
                renewableEnergy = new RenewableEnergy();
                renewableEnergy.setError(true);
                renewableEnergy.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }

            return renewableEnergy;
        }

        @Override
        protected void onPostExecute(ResponseBean responseBean) {
            mAddReAccount = null;
            pDialog.dismiss();
            // The message is shown in every outcome, whether it is server success text, a server
            // error or the network message.
            Toast.makeText(getApplication(),renewableEnergy.getMessage(),Toast.LENGTH_SHORT).show();
            if(!responseBean.isError()) {
                // Result code 2 is set only on success, right before finishing. On error the
                // screen stays open with the form intact for another attempt.
                setResult(2);
                finish();
            }
        }

        @Override
        protected void onCancelled() {
            mAddReAccount = null;
            pDialog.dismiss();
        }
    }
}
