/*
 * Lets a user link a bill account to their profile through a form with account number, owner IC
 * number, description and an account type spinner. onCreate starts GetAccountTypeTask, which fills
 * the spinner with a placeholder entry first. The Next menu action runs validate, which starts
 * GetConsentTask; that task shows the server's consent text with a disclaimer, and Accept starts
 * AddBillAccount, which sets result code 2 and closes the screen on success. Each task shows a
 * non-cancellable progress dialog while it runs and reports a network failure in a toast. The
 * userId and email from the launching intent are passed into both the consent and the add
 * requests.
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import my.com.belrofen.R;
import my.com.belrofen.bean.AccountType;
import my.com.belrofen.bean.RenewableEnergy;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.bean.StatusBean;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.AddTNBAccountToUser;
import my.com.belrofen.webservice.GetAccountType;
import my.com.belrofen.webservice.GetRegisterAccountConsent;

public class MyBillsRegisterUserActivity extends AppCompatActivity {

    /**
     * Read from intent extras in onCreate and handed by value to each task, so later changes here
     * would not reach a task already built.
     */
    private String userId;
    private String email;
    /**
     * Each holds the request in flight. The consent and add tasks set their own field back to null
     * when they finish or are cancelled.
     */
    private AddBillAccount mAddBillAccount = null;
    private GetConsentTask mGetConsentTask = null;
    private GetAccountTypeTask mGetAccountTypeTask = null;

    private EditText tnbBillAccountNumberView;
    private EditText accountOwnerIcNumberView;
    private EditText accountDescriptionView;
    private Spinner spinnerAccountType;

    /**
     * Built in onCreate with this activity; the Accept button asks it for checkBlackoutDate before
     * any add request starts.
     */
    private CommonActions commonActions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bills_register_user);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commonActions = new CommonActions(this);
        // getStringExtra returns null when the extra is absent, and that null is passed unchanged
        // to both web service calls.
        userId = getIntent().getStringExtra("userID");
        email = getIntent().getStringExtra("email");

        tnbBillAccountNumberView = (EditText) findViewById(R.id.tnb_bill_account_number);
        accountOwnerIcNumberView = (EditText) findViewById(R.id.account_owner_ic_number);
        accountDescriptionView = (EditText) findViewById(R.id.account_description);
        spinnerAccountType = (Spinner) findViewById(R.id.account_type);

        // The load starts at once so the spinner has entries before submission; its progress
        // dialog cannot be cancelled, which blocks the form until the load ends.
        mGetAccountTypeTask = new GetAccountTypeTask();
        mGetAccountTypeTask.execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_bills_register_user, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        boolean response = true;
        switch (item.getItemId()) {
            // Next only validates; any submission runs asynchronously afterwards, so the item is
            // reported as handled.
            case R.id.action_next:
                validate();
                break;
            default:
                response = super.onOptionsItemSelected(item);
                break;
        }

        return response;
    }

    /**
     * Checks the form and, when every field and the type are set, starts the consent request. Each
     * failing check overwrites focusView, so the last failing one gets focus: with description and
     * IC number both empty, focus lands on the IC number field.
     */
    public void validate() {

        // Reset errors.
        tnbBillAccountNumberView.setError(null);
        accountOwnerIcNumberView.setError(null);
        accountDescriptionView.setError(null);

        // Store the entered values.
        String tnbBillAccountNumber = tnbBillAccountNumberView.getText().toString();
        String accountOwnerIcNumber = accountOwnerIcNumberView.getText().toString();
        String accountDescription = accountDescriptionView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(accountDescription)) {
            accountDescriptionView.setError(getString(R.string.error_field_required));
            focusView = accountDescriptionView;
            cancel = true;
        }
        if (TextUtils.isEmpty(accountOwnerIcNumber)) {
            accountOwnerIcNumberView.setError(getString(R.string.error_field_required));
            focusView = accountOwnerIcNumberView;
            cancel = true;
        }
        if (TextUtils.isEmpty(tnbBillAccountNumber)) {
            tnbBillAccountNumberView.setError(getString(R.string.error_field_required));
            focusView = tnbBillAccountNumberView;
            cancel = true;
        }
        // Position 0 is the placeholder added in GetAccountTypeTask, so it counts as nothing
        // chosen, as does -1 when no types were loaded (no adapter). This check runs last, so an
        // unchosen type takes focus over any empty text field.
        if (spinnerAccountType.getSelectedItemPosition() <= 0) {
            focusView = spinnerAccountType;
            cancel = true;
            // simple_spinner_item renders the selected entry as a TextView. The cast relies on
            // that layout, and the red text replaces the placeholder label until another item is
            // picked. Without loaded types there is no such view to mark.
            TextView errorText = (TextView) spinnerAccountType.getSelectedView();
            if (errorText != null) {
                errorText.setError("");
                errorText.setTextColor(Color.RED);//just to highlight that this is an error
                errorText.setText(getResources().getString(R.string.error_field_please_select));
            }
        }

        if (cancel) {
            // There was an error; don't submit and focus the
            // form field with an error.
            focusView.requestFocus();
        }
        else {
            // The type sent is the spinner position in a list that includes the placeholder: with
            // types [A, B] loaded the list is [placeholder, A, B], so choosing B sends 2.
            mGetConsentTask = new GetConsentTask(userId, tnbBillAccountNumber, accountOwnerIcNumber, accountDescription,email, spinnerAccountType.getSelectedItemPosition());
            mGetConsentTask.execute();
        }

    }

    /**
     * Fetches the account types in the background and, on the UI thread, attaches them to the
     * spinner with a placeholder first.
     */
    public class GetAccountTypeTask extends AsyncTask<Void, Void, ResponseBean> {

        /**
         * Written in doInBackground and read in onPostExecute only when no network error was
         * flagged.
         */
        private ArrayList<AccountType> accountType;
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyBillsRegisterUserActivity.this);
            pDialog.setMessage("Getting Account Type...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... unused) {


            ResponseBean responseBean = new ResponseBean();
            try {
                // Only NetworkUnavailableException is caught; it becomes an error ResponseBean
                // carrying the shared network message, which onPostExecute shows on the UI thread.
                accountType = GetAccountType.getInstance().getAccountType();
                responseBean.setError(false);
            } catch (NetworkUnavailableException err) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {

            pDialog.dismiss();

            // On failure no adapter is set, so the spinner stays empty and validate keeps
            // rejecting the form until the screen is opened again.
            if (responseBean.isError()) {
                Toast.makeText(getApplication(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {

                // An empty list leaves the spinner without an adapter too, with the same effect as
                // a failed load.
                if (accountType.size() > 0) {
                    ArrayAdapter<AccountType> adapter = new ArrayAdapter<AccountType>(MyBillsRegisterUserActivity.this, android.R.layout.simple_spinner_item, accountType);
                    AccountType dummyAccountType = new AccountType();
                    dummyAccountType.setAccountTypeName("Select Account Type");
                    // Inserted at index 0 of the same list the adapter was built with; validate
                    // treats index 0 as this entry.
                    accountType.add(0, dummyAccountType);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerAccountType.setAdapter(adapter);
                }

            }
        }
    }

    /**
     * Fetches consent text for the entered account and asks the user to accept or decline it. It
     * keeps the form values and type so Accept can pass them on to AddBillAccount.
     */
    public class GetConsentTask extends AsyncTask<Void, Void, ResponseBean> {

        private String userId;
        private String email;
        private String tnbBillAccountNumber;
        private String accountOwnerIcNumber;
        private String accountDescription;
        /**
         * Spinner position counted with the placeholder, as chosen in validate.
         */
        private int type;
        /**
         * Set in doInBackground and read in onPostExecute only when no network error was flagged.
         */
        private RenewableEnergy renewableEnergy;
        private ProgressDialog pDialog;
        /**
         * Shown under the server's consent text, separated by a blank line.
         */
        private String disclaimer = "Disclaimer: Please be informed that this application is for the privilege use between TNB and its account holder and any other person with the consent of the account holder. TNB shall not be held liable for any improper use and incorrect use of the information described and contained herein and under no obligation to check the authenticity of such consent and permission given. Upon clicking the accept button, you are deemed to read, understand and agreed to the disclaimer as displayed.";

        GetConsentTask(String userId, String tnbBillAccountNumber, String accountOwnerIcNumber, String accountDescription,String email, int type) {

            this.userId = userId;
            this.email = email;
            this.type = type;
            this.tnbBillAccountNumber = tnbBillAccountNumber;
            this.accountOwnerIcNumber = accountOwnerIcNumber;
            this.accountDescription = accountDescription;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyBillsRegisterUserActivity.this);
            pDialog.setTitle("Add Account");
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... unused) {


            ResponseBean responseBean = new ResponseBean();
            try {
                // Only userId, account number, IC number and email go to this request; description
                // and type are kept for the later add.
                renewableEnergy = GetRegisterAccountConsent.getInstance().getConsentRegisterAccount(userId, tnbBillAccountNumber, accountOwnerIcNumber,email);
                responseBean.setError(false);
            } catch (NetworkUnavailableException err) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            mGetConsentTask = null;

            pDialog.dismiss();

            // Two error levels: a network failure gives a toast, while a server answer with its
            // own error flag shows its message in an Error dialog with only an OK button, so no
            // add can start.
            if (!responseBean.isError()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MyBillsRegisterUserActivity.this);
                    if (renewableEnergy.isError()) {
                        builder.setTitle("Error");
                        builder.setMessage(renewableEnergy.getMessage());
                        builder.setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert));
                        builder.setCancelable(false);
                        builder.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                    } else {

                        builder.setMessage(renewableEnergy.getConsent() + "\n\n" + disclaimer);
                        builder.setCancelable(false);
                        builder.setNegativeButton("Decline",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        builder.setPositiveButton("Accept",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The add starts only when checkBlackoutDate returns true;
                                        // otherwise the dialog just closes, nothing is submitted
                                        // and the form stays filled.
                                        if (commonActions.checkBlackoutDate()) {
                                            mAddBillAccount = new AddBillAccount(userId, tnbBillAccountNumber, accountOwnerIcNumber, accountDescription, email, type);
                                            mAddBillAccount.execute();
                                        }
                                        dialog.cancel();
                                    }
                                });
                    }

                    // The dialog's message view only exists once the dialog is shown, so the
                    // centering must follow show().
                    AlertDialog alert = builder.show();
                    TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                    messageText.setGravity(Gravity.CENTER);


            } else {
                Toast.makeText(getApplication(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Clears the field and closes the progress dialog, which cannot be dismissed by the user.
         */
        @Override
        protected void onCancelled() {
            mGetConsentTask = null;
            pDialog.dismiss();
        }
    }

    /**
     * Sends the add request for the accepted account and closes the screen when the server reports
     * success.
     */
    public class AddBillAccount extends AsyncTask<Void, Void, StatusBean> {

        private String userId;
        private String email;
        private String tnbBillAccountNumber;
        private String accountIcNumber;
        private String nameDescription;
        private int type;
        private ProgressDialog pDialog;

        AddBillAccount(String userId, String tnbBillAccountNumber, String accountIcNumber, String nameDescription, String email,int type) {
            this.userId = userId;
            this.email = email;
            this.type = type;
            this.tnbBillAccountNumber = tnbBillAccountNumber;
            this.accountIcNumber = accountIcNumber;
            this.nameDescription = nameDescription;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyBillsRegisterUserActivity.this);
            pDialog.setTitle("Add Account");
            pDialog.setMessage("Adding new account..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected StatusBean doInBackground(Void... unused) {


            // A default bean exists before the try so the catch has an object to flag; on success
            // it is replaced by the bean the service returns.
            StatusBean statusBean = new StatusBean();
            try {
                // Passes the stored form values plus the fixed arguments "" and "true" and the
                // placeholder-counted type index.
                statusBean = AddTNBAccountToUser.getInstance().addTNBAccount(userId, tnbBillAccountNumber, accountIcNumber, "", nameDescription, "true", email, type);
            } catch (NetworkUnavailableException err) {
                statusBean.setError(true);
                statusBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }

            return statusBean;
        }

        @Override
        protected void onPostExecute(final StatusBean statusBean) {
            mAddBillAccount = null;

            pDialog.dismiss();

            // On success the caller receives result code 2 and the screen closes; on failure a
            // short toast shows and the form stays, so pressing Next again fetches consent anew.
            if (!statusBean.isError()) {
                setResult(2);
                finish();
            } else {
                Toast.makeText(getApplication(), statusBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAddBillAccount = null;
            pDialog.dismiss();
        }
    }

}
