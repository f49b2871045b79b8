/*
 * Lets a user link a bill account by entering its account number, contract number and a
 * description, and picking an account type. onCreate loads the account types into the spinner
 * through GetAccountTypeTask. The Next menu item runs validate, which on valid input starts
 * GetConsentTask. That task shows the returned consent text in a dialog, and Accept starts
 * AddBillAccount, which on success sets result code 2 and closes the activity. mAddBillAccount and
 * mGetConsentTask hold the running task and are reset to null when it finishes or is cancelled.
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
import my.com.belrofen.webservice.GetTenentAccountConsent;

public class MyBillsUnregisterUserActivity extends AppCompatActivity {
    private CommonActions ca;

    /**
     * Task references are assigned when each task starts. Only mAddBillAccount and mGetConsentTask
     * are cleared again, in their own onPostExecute and onCancelled.
     */
    private AddBillAccount mAddBillAccount = null;
    private GetConsentTask mGetConsentTask = null;
    private GetAccountTypeTask mGetAccountTypeTask = null;

    // UI references.
    private EditText tnbBillAccountNumberView;
    private EditText accountContractNumberView;
    private EditText nameDescriptionView;
    /**
     * userId and email are read once from the launching Intent. They are passed unchanged into
     * GetConsentTask and then AddBillAccount.
     */
    private String userId;
    private String email;
    private Spinner spinnerAccountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bills_unregister_user);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra key is "userID" with a capital ID. getStringExtra returns null when the extra
        // is absent.
        userId = getIntent().getStringExtra("userID");
        email = getIntent().getStringExtra("email");
        ca = new CommonActions(this);
        tnbBillAccountNumberView = (EditText) findViewById(R.id.tnb_bill_account_number);
        accountContractNumberView = (EditText) findViewById(R.id.account_contract_number);
        nameDescriptionView = (EditText) findViewById(R.id.name_description);
        spinnerAccountType = (Spinner) findViewById(R.id.account_type);

        // Until this task fills the spinner, the spinner has no adapter and its selected position
        // is -1. validate rejects that position, so Next cannot go ahead before the types load.
        mGetAccountTypeTask = new GetAccountTypeTask();
        mGetAccountTypeTask.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_bills_unregister_user, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the Next item so the superclass does not handle it as well.
        if (item.getItemId() == R.id.action_next) {
            validate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each check can overwrite focusView, so the last failing check wins focus. The order is name,
     * contract, bill number, then spinner. For example, with the name and bill number empty and a
     * type chosen, both fields get errors but focus goes to the bill number field.
     */
    public void validate() {
        // Errors from an earlier attempt are cleared first, so fields the user has since filled no
        // longer show them.
        tnbBillAccountNumberView.setError(null);
        accountContractNumberView.setError(null);
        nameDescriptionView.setError(null);
        String tnbBillAccountNumber = tnbBillAccountNumberView.getText().toString();
        String accountContractNumber = accountContractNumberView.getText().toString();
        String nameDescription = nameDescriptionView.getText().toString();
        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(nameDescription)) {
            nameDescriptionView.setError(getString(R.string.error_field_required));
            focusView = nameDescriptionView;
            cancel = true;
        }
        if (TextUtils.isEmpty(accountContractNumber)) {
            accountContractNumberView.setError(getString(R.string.error_field_required));
            focusView = accountContractNumberView;
            cancel = true;
        }
        if (TextUtils.isEmpty(tnbBillAccountNumber)) {
            tnbBillAccountNumberView.setError(getString(R.string.error_field_required));
            focusView = tnbBillAccountNumberView;
            cancel = true;
        }
        // Position 0 is the "Select Account Type" placeholder added by GetAccountTypeTask, and -1
        // means no types were loaded (no adapter). Both are rejected here.
        if(spinnerAccountType.getSelectedItemPosition()<=0){
            focusView = spinnerAccountType;
            cancel = true;
            // The selected view is the simple_spinner_item row, which is a TextView. The error is
            // drawn on it directly because a Spinner has no setError of its own. Without loaded
            // types there is no such row to mark.
            TextView errorText = (TextView)spinnerAccountType.getSelectedView();
            if (errorText != null) {
                errorText.setError("");
                errorText.setTextColor(Color.RED);//just to highlight that this is an error
                errorText.setText(getResources().getString(R.string.error_field_please_select));
            }
        }
        // focusView is never null here, because every branch that sets cancel also sets focusView.
        if (cancel) {
            focusView.requestFocus();
        } else {

            // The type passed on is the spinner position, not an AccountType object. Because the
            // placeholder sits at 0, the first loaded type is sent as 1, the second as 2, and so
            // on.
            mGetConsentTask = new GetConsentTask(userId, tnbBillAccountNumber, accountContractNumber, nameDescription, email, spinnerAccountType.getSelectedItemPosition());
            mGetConsentTask.execute();

        }
    }

    /**
     * Submits the account to the service behind a progress dialog that cannot be cancelled. It
     * passes "" and "false" as fixed arguments alongside the user's input.
     */
    public class AddBillAccount extends AsyncTask<Void, Void, StatusBean> {
        private String userId;
        private String tnbBillAccountNumber;
        private String accountContractNumber;

        private String nameDescription;
        private String email;
        private int type;
        private ProgressDialog pDialog;

        AddBillAccount(String userId, String tnbBillAccountNumber, String accountContractNumber, String nameDescription, String email, int type) {
            this.userId = userId;
            this.email = email;
            this.tnbBillAccountNumber = tnbBillAccountNumber;
            this.accountContractNumber = accountContractNumber;
            this.nameDescription = nameDescription;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyBillsUnregisterUserActivity.this);
            pDialog.setTitle("Add Account");
            pDialog.setMessage("Adding new account..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected StatusBean doInBackground(Void... params) {
            // This default bean is returned only when the network exception is caught. Otherwise
            // it is replaced by the service's result.
            StatusBean s = new StatusBean();
            try {
                s = AddTNBAccountToUser.getInstance().addTNBAccount(userId, tnbBillAccountNumber, "", accountContractNumber, nameDescription, "false", email, type);
            } catch (NetworkUnavailableException e) {
                s.setError(true);
                s.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }
            return s;
        }

        @Override
        protected void onPostExecute(final StatusBean s) {
            // Clearing the reference marks that no add request is running any more.
            mAddBillAccount = null;
            pDialog.dismiss();
            if (!s.isError()) {
                // Result code 2 is the only way this activity reports a successful add to its
                // caller, and it is set only on success.
                setResult(2);
                finish();

            } else {
                // On failure the activity stays open with its input intact, so the user can press
                // Next again.
                Toast.makeText(getApplication(), s.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            // onPostExecute does not run after a cancel, so the dialog has to be dismissed here as
            // well.
            mAddBillAccount = null;
            pDialog.dismiss();
        }
    }

    /**
     * Fetches the account-type list and installs it in the spinner with a leading placeholder
     * entry.
     */
    public class GetAccountTypeTask extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;
        /**
         * Set on the background thread and read in onPostExecute. It stays unset after a network
         * error, but that case takes the toast branch and never reads it.
         */
        private ArrayList<AccountType> accountType;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyBillsUnregisterUserActivity.this);
            pDialog.setMessage("Getting Account Type...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean s = new ResponseBean();
            try {
                accountType = GetAccountType.getInstance().getAccountType();
                // The flag is set explicitly so that onPostExecute can tell success from the
                // caught network failure.
                s.setError(false);
            } catch (NetworkUnavailableException e) {
                s.setError(true);
                s.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }
            return s;
        }

        @Override
        protected void onPostExecute(ResponseBean s) {
            pDialog.dismiss();
            if (s.isError()) {
                Toast.makeText(getApplication(), s.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                // An empty list installs no adapter, so the spinner keeps position -1 and validate
                // keeps rejecting it.
                if (accountType.size() > 0) {
                    // ArrayAdapter keeps the list it is given rather than a copy. So the
                    // placeholder inserted below still shows at position 0. For example, types [A,
                    // B] become [placeholder, A, B] at positions 0, 1 and 2.
                    ArrayAdapter<AccountType> dataAdapter = new ArrayAdapter<AccountType>(MyBillsUnregisterUserActivity.this, android.R.layout.simple_spinner_item, accountType);
                    AccountType dummyAccountType = new AccountType();
                    dummyAccountType.setAccountTypeName("Select Account Type");
                    accountType.add(0, dummyAccountType);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerAccountType.setAdapter(dataAdapter);
                }
            }
        }
    }

    /**
     * Asks the service for the consent text for the entered account and lets the user accept or
     * decline it before anything is added.
     */
    public class GetConsentTask extends AsyncTask<Void, Void, ResponseBean> {
        private String userId;
        private String tnbBillAccountNumber;
        private String accountContractNumber;
        private ProgressDialog pDialog;
        private String nameDescription;
        private String email;
        private int type;
        private RenewableEnergy renewableEnergy;
        /**
         * Shown under the consent text, after a blank line, in the accept dialog.
         */
        private String disclaimer = "Disclaimer: Please be informed that this application is for the privilege use between TNB and its account holder and any other person with the consent of the account holder. TNB shall not be held liable for any improper use and incorrect use of the information described and contained herein and under no obligation to check the authenticity of such consent and permission given. Upon clicking the accept button, you are deemed to read, understand and agreed to the disclaimer as displayed.";

        GetConsentTask(String userId, String tnbBillAccountNumber, String accountContractNumber, String nameDescription, String email, int type) {
            this.userId = userId;
            this.email = email;
            this.tnbBillAccountNumber = tnbBillAccountNumber;
            this.accountContractNumber = accountContractNumber;
            this.nameDescription = nameDescription;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyBillsUnregisterUserActivity.this);
            pDialog.setTitle("Add Account");
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean s = new ResponseBean();
            try {
                // The response carries its own error flag and message, which are separate from the
                // network error recorded in s.
                renewableEnergy = GetTenentAccountConsent.getInstance().getTenentAccountConsent(userId, tnbBillAccountNumber, accountContractNumber, email);
                s.setError(false);
            } catch (NetworkUnavailableException e) {
                s.setError(true);
                s.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }
            return s;
        }

        @Override
        protected void onPostExecute(ResponseBean s) {
            mGetConsentTask = null;
            pDialog.dismiss();
            // There are two failure levels. A network failure shows a toast, while a
            // service-reported error shows an Error dialog with a single OK button.
            if (!s.isError()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyBillsUnregisterUserActivity.this);
                if (renewableEnergy.isError()) {
                    builder.setTitle("Error");
                    builder.setMessage(renewableEnergy.getMessage());
                    builder.setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert));
                    builder.setCancelable(false);
                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                } else {
                    // The consent text from the service, a blank line, then the fixed disclaimer.
                    builder.setMessage(renewableEnergy.getConsent() + "\n\n" + disclaimer);
                    builder.setCancelable(false);
                    builder.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The add request is sent only when checkBlackoutDate returns true.
                            // Otherwise Accept just closes the dialog and nothing is submitted.
                            if (ca.checkBlackoutDate()) {
                                mAddBillAccount = new AddBillAccount(userId, tnbBillAccountNumber, accountContractNumber, nameDescription, email, type);
                                mAddBillAccount.execute();
                            }
                            dialog.cancel();

                        }
                    });
                }
                // The message TextView exists only once the dialog is shown, so it is looked up
                // after show() and then centred. This applies to both the error and the consent
                // dialogs.
                AlertDialog details = builder.show();
                TextView messageText = (TextView) details.findViewById(android.R.id.message);
                messageText.setGravity(Gravity.CENTER);
            } else {
                Toast.makeText(getApplication(), s.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Same cleanup as AddBillAccount: the reference is cleared and the progress dialog
            // closed, because onPostExecute will not run.
            mGetConsentTask = null;
            pDialog.dismiss();
        }
    }
}
