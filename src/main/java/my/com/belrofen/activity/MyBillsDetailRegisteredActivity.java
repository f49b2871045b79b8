/*
 * Shows one registered bill account and starts paying it. onCreate reads the account number from
 * the intent and runs GetAccountDetail, which loads the account into myBillsAccountDetailBean on a
 * background thread and then shows a tab fragment with it. The pay-bill menu item opens an amount
 * and phone dialog. Each payment button checks the input and runs RequestPayBillTask, which asks
 * the web service to open a payment. The card path then opens a payment web view for a result,
 * which onActivityResult turns into a local bill record and a receipt screen; the FPX path opens
 * the browser.
 */
package my.com.belrofen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.bean.MyBillsAccountDetailBean;
import my.com.belrofen.bean.PaymentRequestBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.fragment.MyBillsRegisteredTabFragment;
import my.com.belrofen.network.ConnectivityManager;
import my.com.belrofen.sqlite.DatabaseHelper;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetCurrentUsageDetails;
import my.com.belrofen.webservice.PaymentRequestPayBill;

public class MyBillsDetailRegisteredActivity extends AppCompatActivity{
    /**
     * Payment bounds in RM. The watcher keeps the amount at or below MAX_AMOUNT_LIMIT while
     * typing, and both pay buttons reject amounts below MIN_AMOUNT_LIMIT.
     */
    private static final int MAX_AMOUNT_LIMIT = 5000,MIN_AMOUNT_LIMIT = 1;
    TextView accountName;
    String userId, userAccountId, accountNumber;
    CommonActions ca;
    /**
     * Set by GetAccountDetail on its worker thread and read on the UI thread by the menu, the
     * payment task and onActivityResult. It stays null until a load succeeds, which is why the pay
     * action checks it first.
     */
    private MyBillsAccountDetailBean myBillsAccountDetailBean;
    private GetAccountDetail mGetDetail = null;
    private RequestPayBillTask myRequestPayBillTask = null;
    private AlertDialog alertDialog;
    /**
     * merchantTransID is filled from a successful payment response and later passed to the receipt
     * screen. currentRequest records which button ("CreditCard" or "FPX") started the last payment
     * so RequestPayBillTask.onPostExecute can pick the matching flow.
     */
    private String merchantTransID="",currentRequest = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bills_detail_registered);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ca = new CommonActions(this);
        accountName = (TextView)findViewById(R.id.account_name);

        userId = getIntent().getStringExtra("userID");
        userAccountId = ApplicationData.getInstance().getUser().getId();
        accountNumber = getIntent().getStringExtra("accountNum");
        // The account number from the intent is the only input to the load. Nothing else on screen
        // is filled until this task's onPostExecute runs.
        mGetDetail = new GetAccountDetail(accountNumber);
        mGetDetail.execute((Void) null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_bill_detail_registered, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_pay_bill is handled here. Every item, including that one, still falls
        // through to the superclass call at the end.
        switch(item.getItemId()){
            case R.id.action_pay_bill:
                // The whole payment flow runs only while ca.checkBlackoutDate() returns true. The
                // same check runs again before each payment task starts, because time can pass
                // while the dialog is open.
                if(ca.checkBlackoutDate()){
                    // Devices below KitKat get an explanatory alert, and break leaves the switch
                    // before any payment dialog is built.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Alert");
                        builder.setMessage("Please upgrade to Android version 4.4 or above to make payments as your current version did not support security requirement of payment gateway.");
                        builder.setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert));

                        builder.setCancelable(false);
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                        break;
                    }

                    // Nothing to pay before the account detail has loaded (it failed or still runs).
                    if (myBillsAccountDetailBean == null) {
                        break;
                    }

                    // A positive payable charge opens the payment dialog. Zero or a negative
                    // charge shows the "no outstanding charges" alert instead.
                    if(myBillsAccountDetailBean.getAmPayableChg() > 0){
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View view = getLayoutInflater().inflate(R.layout.paybill_number_popup, null);

                        final EditText phoneNumberView = (EditText) view.findViewById(R.id.phone_number);
                        final EditText amountView = (EditText) view.findViewById(R.id.amount);
                        // The field starts with the customer balance in two decimals, for example
                        // 123.456 becomes "123.46". Locale.US keeps a dot as the decimal
                        // separator, so the text can be parsed back later.
                        amountView.setText("" + String.format(Locale.US, "%.2f", myBillsAccountDetailBean.getAmCustBal()));
                        amountView.setSelection(amountView.getText().length());
                        amountView.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                double amount = 0.0;
                                // A lone "-" or "." would make parseDouble throw, so it counts as 0
                                // until more characters follow.
                                if(!TextUtils.isEmpty(editable) && !editable.toString().equalsIgnoreCase("-")){
                                    amount = CommonActions.numberOrZero(editable);
                                }
                                // Drop the last typed character when the limit is exceeded
                                if(amount > MAX_AMOUNT_LIMIT ){
                                    amountView.setError("Maximum amount can be RM "+ MAX_AMOUNT_LIMIT);
                                    String input = editable.toString();
                                    // Removes only the newest character and assumes the cursor was
                                    // at the end. The selection is moved back to the end so the
                                    // next keystroke appends again.
                                    input = input.substring(0, input.length() - 1);
                                    amountView.setText(input);
                                    amountView.setSelection(amountView.getText().length());
                                }
                            }
                        });

                        builder.setView(view);
                        // The builder's positive slot is used as the Cancel button. The two
                        // payment buttons start with null listeners here and get real ones after
                        // show().
                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });

                        builder.setNeutralButton("Pay using CreditCard/DebitCard", null);
                        builder.setNegativeButton("Pay using FPX", null);

                        // getButton returns the dialog's buttons only after show(), so all button
                        // changes below must follow this call.
                        alertDialog = builder.create();
                        alertDialog.show();

                        // Stack the dialog buttons vertically
                        try {
                            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            LinearLayout buttonBar = (LinearLayout) positiveButton.getParent();
                            buttonBar.setOrientation(LinearLayout.VERTICAL);
                        } catch (Exception e){}

                        // A listener set on the button view replaces the dialog's own click
                        // handling, so the dialog does not close by itself. Failed checks keep it
                        // open with the errors shown, and only valid input reaches the explicit
                        // dismiss().
                        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                phoneNumberView.setError(null);
                                amountView.setError(null);

                                String phoneNumber = phoneNumberView.getText().toString();
                                // The amount is trimmed here before the empty check and the parse.
                                String amount = amountView.getText().toString().trim();

                                boolean cancel = false;
                                View focusView = null;

                                // Checks run in order (amount required, amount minimum, phone
                                // required), and each failure sets focusView. The last failing
                                // check decides where focus goes, so an empty phone field takes
                                // focus even when the amount is also wrong.
                                if(TextUtils.isEmpty(amount)){
                                    amountView.setError(getString(R.string.error_field_required));
                                    focusView = amountView;
                                    cancel = true;
                                }


                                // This check runs only when the amount is non-empty, so an empty
                                // field reports "required" rather than the minimum. Text that is
                                // no number, such as ".", counts as 0 like in the watcher.
                                if(!TextUtils.isEmpty(amount) && CommonActions.numberOrZero(amount) < MIN_AMOUNT_LIMIT){
                                    amountView.setError("Minimum amount should be RM "+ MIN_AMOUNT_LIMIT);
                                    focusView = amountView;
                                    cancel = true;
                                }

                                if(TextUtils.isEmpty(phoneNumber)){
                                    phoneNumberView.setError(getString(R.string.error_field_required));
                                    focusView = phoneNumberView;
                                    cancel = true;
                                }

                                if (cancel) {
                                    focusView.requestFocus();
                                } else {
                                    alertDialog.dismiss();
                                    // The accepted amount is normalised to two decimals before it
                                    // is sent, for example "12.5" becomes "12.50".
                                    amount = String.format(Locale.US, "%.2f", Double.parseDouble(amount));
                                    if(ca.checkBlackoutDate()){
                                        // true marks a card payment. The task sends it as
                                        // isCreditCard "1".
                                        myRequestPayBillTask = new RequestPayBillTask(phoneNumber, amount, true);
                                        myRequestPayBillTask.execute((Void) null);
                                    }
                                    // Setting currentRequest after execute() still comes before
                                    // onPostExecute, because that callback runs later on this same
                                    // UI thread, after this click handler returns.
                                    currentRequest = "CreditCard";
                                }
                            }
                        });

                        // Centres the FPX button inside the button bar. It casts the layout params
                        // without a try block, unlike the stacking step above.
                        Button negButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        LinearLayout.LayoutParams negButtonLL = (LinearLayout.LayoutParams) negButton.getLayoutParams();
                        negButtonLL.gravity = Gravity.CENTER;
                        negButton.setLayoutParams(negButtonLL);

                        // Same checks and focus order as the card button. Here the amount text is
                        // not trimmed before validation and parsing.
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                phoneNumberView.setError(null);
                                amountView.setError(null);

                                String phoneNumber = phoneNumberView.getText().toString();
                                String amount = amountView.getText().toString();

                                boolean cancel = false;
                                View focusView = null;

                                if(TextUtils.isEmpty(amount)){
                                    amountView.setError(getString(R.string.error_field_required));
                                    focusView = amountView;
                                    cancel = true;
                                }


                                if(!TextUtils.isEmpty(amount) && CommonActions.numberOrZero(amount) < MIN_AMOUNT_LIMIT){
                                    amountView.setError("Minimum amount should be RM "+ MIN_AMOUNT_LIMIT);
                                    focusView = amountView;
                                    cancel = true;
                                }

                                if(TextUtils.isEmpty(phoneNumber)){
                                    phoneNumberView.setError(getString(R.string.error_field_required));
                                    focusView = phoneNumberView;
                                    cancel = true;
                                }

                                if (cancel) {
                                    focusView.requestFocus();
                                } else {
                                    alertDialog.dismiss();
                                    amount = String.format(Locale.US, "%.2f", Double.parseDouble(amount));
                                    if(ca.checkBlackoutDate()){
                                        // false keeps isCreditCard at "0", which marks an FPX
                                        // payment.
                                        myRequestPayBillTask = new RequestPayBillTask(phoneNumber, amount, false);
                                        myRequestPayBillTask.execute((Void) null);
                                    }
                                    currentRequest = "FPX";
                                }
                            }
                        });
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Alert");
                        builder.setMessage("You don't have any outstanding charges at this time.");
                        builder.setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert));

                        builder.setCancelable(false);
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }


                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            // add payment history to local database
            DatabaseHelper db = new DatabaseHelper(this);
            // Uses the loaded account and the merchantTransID stored when the payment request
            // succeeded. Both must have been set earlier in the same activity instance.
            db.createBill(myBillsAccountDetailBean.getAccountNum());
            Intent intent = new Intent(this, GetReceiptBrowserActivity.class);
            intent.putExtra("transId", merchantTransID);
            startActivity(intent);
        }
    }

    /**
     * Sends one payment request and routes the response. A card payment goes to the in-app payment
     * web view; anything else opens the FPX redirect in the browser.
     */
    public class RequestPayBillTask extends AsyncTask<Void, Void, ResponseBean> {
        /**
         * isCreditCard is sent as a string flag: "1" for card, "0" (the default) for FPX.
         */
        private String phoneNumber, amount, isCreditCard = "0";
        private ProgressDialog pDialog;

        RequestPayBillTask(String phoneNumber, String amount, boolean cc) {
            this.phoneNumber = phoneNumber;
            this.amount = amount;
            if(cc){
                this.isCreditCard = "1";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A progress dialog that cannot be cancelled blocks the screen while the request is in
            // flight. Both onPostExecute and onCancelled dismiss it.
            pDialog = new ProgressDialog(MyBillsDetailRegisteredActivity.this);
            pDialog.setTitle("Sending Code");
            pDialog.setMessage("Request pay bill");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... parameters) {
            // A new ResponseBean is created first so the catch blocks have an object to flag. The
            // caller therefore gets a non-null bean with error set, not an exception.
            ResponseBean res = new ResponseBean();
            try {
                res = PaymentRequestPayBill.getInstance().openPaymentWindow(myBillsAccountDetailBean.getAccountName(), myBillsAccountDetailBean.getAccountNum(), amount, ApplicationData.getInstance().getUser().getUsername(), phoneNumber, userAccountId, isCreditCard);
            } catch (NetworkUnavailableException e) {
                res.setError(true);
                // The network-unavailable case gets its own message from CommonActions. Any other
                // exception gets the generic web-service error message.
                res.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            } catch (Exception e) {
                e.printStackTrace();
                res.setError(true);
                res.setMessage(Constants.WEBSERVICE_ERROR_MESSAGE);
            }
            return res;
        }

        @Override
        protected void onPostExecute(ResponseBean responseBean) {
            // Clearing the field first marks that no payment task is running, on success and on
            // error alike.
            myRequestPayBillTask = null;
            pDialog.dismiss();
            if (responseBean != null) {
                if (responseBean.isError()) {
                    Toast.makeText(MyBillsDetailRegisteredActivity.this, responseBean.getMessage(), Toast.LENGTH_LONG).show();
                } else if (responseBean instanceof PaymentRequestBean) {
                    PaymentRequestBean paymentBean = (PaymentRequestBean) responseBean;
                    merchantTransID = paymentBean.getMerchantTransID();
                    // The branch comes from currentRequest as set by the clicked button. Anything
                    // other than "CreditCard" goes down the FPX path.
                    if(currentRequest.equalsIgnoreCase("CreditCard")){
                        BelroFenApplication.getInstance().trackEvent(getString(R.string.title_activity_my_bills), getString(R.string.label_completed_payment), getString(R.string.label_credit_card));
                        Intent intent = new Intent(MyBillsDetailRegisteredActivity.this, PaymentWebViewActivity.class);
                        intent.putExtra("MERCHANTID", paymentBean.getMerchantID());
                        intent.putExtra("MERCHANT_TRANID", paymentBean.getMerchantTransID());
                        intent.putExtra("CURRENCYCODE", paymentBean.getCurrencyCode());
                        intent.putExtra("AMOUNT", amount);
                        intent.putExtra("CUSTNAME", paymentBean.getCustName());
                        intent.putExtra("CUSTEMAIL", paymentBean.getCustEmail());
                        intent.putExtra("RETURN_URL", paymentBean.getReturnURL());
                        intent.putExtra("SIGNATURE", paymentBean.getSignature());
                        intent.putExtra("DESCRIPTION", "Electricity Bill");
                        intent.putExtra("MPARAM1", paymentBean.getmParam());
                        intent.putExtra("PHONE_NUMBER", paymentBean.getCustPhone());
                        // Starts the card payment for a result using request code 100. Its
                        // RESULT_OK is handled in onActivityResult.
                        startActivityForResult(intent, 100);
                    }
                    else {
                        BelroFenApplication.getInstance().trackEvent(getString(R.string.title_activity_my_bills), getString(R.string.label_completed_payment), getString(R.string.label_fpx));
                        // The FPX flow leaves the app through the browser with plain
                        // startActivity, so no result comes back to onActivityResult. The
                        // transaction id is kept in preferences instead.
                        ca.savePreferences("transId", paymentBean.getMerchantTransID());
                        // The redirect address comes from ConnectivityManager.serverAddress, and
                        // the merchant transaction id is appended as the last query value.
                        String url = ConnectivityManager.serverAddress("https://portal.example/v4/PayRedirect.aspx?Param1=3&Param2=") + paymentBean.getMerchantTransID();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }

            }
        }

        @Override
        protected void onCancelled() {
            // Clears the field and closes the progress dialog, as onPostExecute does, so a
            // cancelled task leaves no dialog on screen.
            myRequestPayBillTask = null;
            pDialog.dismiss();
        }
    }

    /**
     * Loads the account detail for one account number. It writes the result straight into the
     * activity's myBillsAccountDetailBean rather than returning it, and uses its ResponseBean only
     * to report network failure.
     */
    public class GetAccountDetail extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;
        private String accountNumber;
        GetAccountDetail(String accountNumber){
            this.accountNumber = accountNumber;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(MyBillsDetailRegisteredActivity.this);
            pDialog.setTitle("Account Detail");
            pDialog.setMessage("Getting account details..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... voids) {
            ResponseBean res = new ResponseBean();
            try{
                // Runs on the worker thread. If the call throws NetworkUnavailableException, the
                // field keeps its previous value, null on first load, so the pay action stays
                // disabled.
                myBillsAccountDetailBean = GetCurrentUsageDetails.getInstance().getAccountDetailByUserAccountID(accountNumber);
                res.setError(false);
            }
            catch (NetworkUnavailableException e) {
                res.setError(true);
                res.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }
            return res;
        }

        @Override
        protected void onPostExecute(ResponseBean responseBean) {
            mGetDetail = null;
            pDialog.dismiss();
            if (responseBean.isError()) {
                Toast.makeText(getApplication(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else if (!myBillsAccountDetailBean.isError()) {
                // Show account name
                accountName.setText(myBillsAccountDetailBean.getAccountName());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                MyBillsRegisteredTabFragment myOverviewFragment = new MyBillsRegisteredTabFragment();
                // The fragment gets the loaded bean plus the intent's userID and the logged-in
                // user's id before it is attached.
                myOverviewFragment.setData(myBillsAccountDetailBean, userId, userAccountId);
                // replace swaps out any fragment already in the container, so loading again shows
                // only one overview.
                transaction.replace(R.id.sample_content_fragment, myOverviewFragment);

                // Commit the transaction
                transaction.commit();
            } else {
                Toast.makeText(getApplication(), myBillsAccountDetailBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onCancelled() {
            // Mirrors onPostExecute: clears the running-task reference and closes the blocking
            // progress dialog.
            mGetDetail = null;
            pDialog.dismiss();
        }
    }


}
