/*
 * Shows one account's bill detail and lets the user start a payment for it. onCreate reads the
 * account number and user ID from the launching intent and runs GetAccountDetail, which fills the
 * activity-wide myBillsAccountDetailBean and hands it to a MyBillsUnregisteredTabFragment. The
 * pay-bill menu item opens a dialog for phone number and amount. Its two pay buttons check the
 * input, set currentRequest and run RequestPayBillTask. A card payment continues in
 * PaymentWebViewActivity, and an OK result from it records the bill locally and opens the receipt
 * for the saved merchantTransID; an FPX payment opens the browser instead.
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
import android.view.LayoutInflater;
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
import my.com.belrofen.fragment.MyBillsUnregisteredTabFragment;
import my.com.belrofen.network.ConnectivityManager;
import my.com.belrofen.sqlite.DatabaseHelper;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetCurrentUsageDetails;
import my.com.belrofen.webservice.PaymentRequestPayBill;

public class MyBillsDetailUnregisteredActivity extends AppCompatActivity {
    /**
     * Account number from the "accountNum" intent extra; the same value is shown at the top of the
     * screen and used to fetch the account detail.
     */
    String accountNumber;
    /**
     * User ID from the "userID" intent extra; it is only passed on to the fragment that shows the
     * detail.
     */
    String userId;
    /**
     * ID of the logged-in user from ApplicationData; it goes to the fragment and is sent with
     * every payment request.
     */
    String userAccountId;
    CommonActions ca;

    /**
     * Handle of the running detail fetch; the task sets it back to null when it finishes or is
     * cancelled.
     */
    private GetAccountDetail mGetDetail = null;
    /**
     * Written by GetAccountDetail on its background thread and read on the UI thread afterwards.
     * It stays null until the fetch returns, and also stays null if the fetch fails with
     * NetworkUnavailableException, so every reader must check it first.
     */
    private MyBillsAccountDetailBean myBillsAccountDetailBean;
    private RequestPayBillTask myRequestPayBillTask = null;
    /**
     * Empty until a payment request succeeds; onActivityResult passes it to the receipt screen.
     */
    private String merchantTransID = "";

    /**
     * Kept in a field so the pay-button listeners can dismiss the dialog once the input is valid.
     */
    private AlertDialog alertDialog;
    /**
     * Holds "CreditCard" or "FPX", set by the pay button that was pressed;
     * RequestPayBillTask.onPostExecute reads it to pick the payment route.
     */
    private String currentRequest = "";
    /**
     * Upper and lower bounds on the amount typed into the pay dialog, in RM as the error messages
     * show.
     */
    private static final int MAX_AMOUNT_LIMIT=5000;
    private static final int MIN_AMOUNT_LIMIT=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bills_detail_unregistered);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ca = new CommonActions(this);

        final TextView accountNumberView = (TextView) findViewById(R.id.account_number);
        accountNumberView.setText(getIntent().getStringExtra("accountNum"));

        userId = getIntent().getStringExtra("userID");
        // Assumes a user is logged in; getUser() is dereferenced with no null check.
        userAccountId = ApplicationData.getInstance().getUser().getId();
        accountNumber = getIntent().getStringExtra("accountNum");

        // The task runs once per onCreate; the screen stays empty until its onPostExecute adds the
        // fragment.
        mGetDetail = new GetAccountDetail(accountNumber);
        mGetDetail.execute((Void) null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_bill_detail_registered, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_pay_bill:
                // The payment dialog is only offered when ca.checkBlackoutDate() returns true. The
                // same check runs again when a pay button is pressed, because the dialog can stay
                // open for a while.
                if (ca.checkBlackoutDate()) {

                    // Devices below API 19 (KitKat) get a notice and no payment dialog; the break
                    // leaves the switch at once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Alert");
                        builder.setMessage("Please upgrade to Android version 4.4 or above to make payments as your current version did not support security requirement of payment gateway.");
                        // Setting Icon to Dialog
                        builder.setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert));
                        // Setting Cancelable
                        builder.setCancelable(false);
                        // Setting Neutral Button "OK" Click Event
                        builder.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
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

                    // Whether the user can pay depends on getAmPayableChg(): a value of zero or
                    // less shows the nothing-outstanding notice. The amount pre-filled in the
                    // dialog comes from getAmCustBal(), a different field.
                    if (myBillsAccountDetailBean.getAmPayableChg() <= 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Alert");
                        builder.setMessage("You don't have any outstanding charges at this time.");
                        // Setting Icon to Dialog
                        builder.setIcon(getResources().getDrawable(
                                android.R.drawable.ic_dialog_alert));
                        // Setting Cancelable
                        builder.setCancelable(false);
                        // Setting Neutral Button "OK" Click Event
                        builder.setNeutralButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                });
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        LayoutInflater inflater = this.getLayoutInflater();
                        final View dialogView = inflater.inflate(R.layout.paybill_number_popup, null);

                        final EditText phoneNumberView = (EditText) dialogView.findViewById(R.id.phone_number);
                        final EditText amountView = (EditText) dialogView.findViewById(R.id.amount);
                        // The balance is formatted with two decimals in Locale.US so the decimal
                        // point is always "."; for example, a balance of 123.4 becomes "123.40".
                        // The cursor is then moved to the end of the text.
                        amountView.setText("" + String.format(Locale.US, "%.2f", myBillsAccountDetailBean.getAmCustBal())); // Default amount to pay
                        amountView.setSelection(amountView.getText().length());

                        // Only afterTextChanged does work. It keeps the typed amount at or below
                        // MAX_AMOUNT_LIMIT.
                        amountView.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // An empty field, a lone "-" or other text that is no number yet,
                                // such as ".", counts as 0 while the user types.
                                double amount=(!TextUtils.isEmpty(s)&& !s.toString().equalsIgnoreCase("-"))?CommonActions.numberOrZero(s):0;
                                // For example, "5000.00" with a "1" typed at the end reads
                                // 5000.001, which is above 5000, so the error is shown and the
                                // last character is removed, leaving "5000.00". The limit is
                                // inclusive, so exactly 5000 is accepted.
                                if(amount>MAX_AMOUNT_LIMIT){
                                    amountView.setError("Maximum amount can be RM 5000");
                                    String input = s.toString();
                                    // Only the last character is dropped, wherever the cursor was.
                                    // setText fires this watcher again, which re-checks the
                                    // shorter text, so a pasted value keeps losing characters
                                    // until it reaches 5000 or less.
                                    input = input.substring(0, input.length()-1);
                                    amountView.setText(input);
                                    amountView.setSelection(amountView.getText().length());
                                }
                            }
                        });

                        builder.setView(dialogView);
                        // The positive slot holds the Cancel button, so the two pay actions sit in
                        // the neutral and negative slots.
                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });

                        // The listeners are null here and real ones are attached after show(). A
                        // listener set directly on the button replaces the dialog's default
                        // handler, so the dialog stays open when the input is invalid.
                        builder.setNeutralButton("Pay using CreditCard/DebitCard", null);
                        builder.setNegativeButton("Pay using FPX", null);

                        alertDialog = builder.create();
                        alertDialog.show();

                        // Stacks the dialog buttons vertically by changing the orientation of
                        // their parent. If the parent is not a LinearLayout, the exception is
                        // swallowed and the default layout stays.
                        try {
                            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            LinearLayout linearLayout = (LinearLayout) positiveButton.getParent();
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                        } catch (Exception ex) {

                        }

                        // Card payment button: validates the input, then sends the request with
                        // isCC true.
                        Button neutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                        neutralButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                phoneNumberView.setError(null);
                                amountView.setError(null);

                                String phoneNumber = phoneNumberView.getText().toString();
                                String amount = amountView.getText().toString();
                                amount = amount.trim();

                                // All checks run, so every bad field shows its error. focusView
                                // ends on the last failing field; for example, with both fields
                                // empty, the phone field gets the focus.
                                boolean cancel = false;
                                View focusView = null;

                                // The amount was trimmed above, so text made only of spaces counts
                                // as empty.
                                if (TextUtils.isEmpty(amount)) {
                                    amountView.setError(getString(R.string.error_field_required));
                                    focusView = amountView;
                                    cancel = true;
                                }

                                // Text that is no number, such as ".", counts as 0 like in the
                                // watcher.
                                if (!TextUtils.isEmpty(amount) && CommonActions.numberOrZero(amount) < MIN_AMOUNT_LIMIT) {
                                    amountView.setError("Minimum amount should be RM 1");
                                    focusView = amountView;
                                    cancel = true;
                                }

                                // The phone number is only checked for being non-empty; its format
                                // is left to the server.
                                if (TextUtils.isEmpty(phoneNumber)) {
                                    phoneNumberView.setError(getString(R.string.error_field_required));
                                    focusView = phoneNumberView;
                                    cancel = true;
                                }

                                if (cancel) {
                                    focusView.requestFocus();
                                } else {
                                    // The dialog is closed before the request is sent, so the user
                                    // can no longer edit the values.
                                    alertDialog.dismiss();
                                    // The amount is normalised to two decimals; for example,
                                    // "12.5" becomes "12.50" and "7" becomes "7.00". This string
                                    // is also what is passed to PaymentWebViewActivity.
                                    amount = String.format(Locale.US, "%.2f", Double.parseDouble(amount));

                                    // If the blackout check fails now, the dialog is already
                                    // closed and no request is sent, although currentRequest is
                                    // still updated below.
                                    if (ca.checkBlackoutDate()) {
                                        myRequestPayBillTask = new RequestPayBillTask(phoneNumber, amount, true);
                                        myRequestPayBillTask.execute((Void) null);
                                    }
                                    // Set on the UI thread before the task's onPostExecute can run
                                    // on that thread, so the route is always known when the
                                    // response arrives.
                                    currentRequest = "CreditCard";

                                }
                            }
                        });

                        // FPX button: the same three checks as the card button, with isCC false
                        // and currentRequest set to "FPX".
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                phoneNumberView.setError(null);
                                amountView.setError(null);

                                String phoneNumber = phoneNumberView.getText().toString();
                                String amount = amountView.getText().toString();

                                boolean cancel = false;
                                View focusView = null;

                                if (TextUtils.isEmpty(amount)) {
                                    amountView.setError(getString(R.string.error_field_required));
                                    focusView = amountView;
                                    cancel = true;
                                }

                                // Text that is no number, such as ".", counts as 0 like in the
                                // watcher.
                                if (!TextUtils.isEmpty(amount) && CommonActions.numberOrZero(amount) < MIN_AMOUNT_LIMIT) {
                                    amountView.setError("Minimum amount should be RM 1");
                                    focusView = amountView;
                                    cancel = true;
                                }

                                if (TextUtils.isEmpty(phoneNumber)) {
                                    phoneNumberView.setError(getString(R.string.error_field_required));
                                    focusView = phoneNumberView;
                                    cancel = true;
                                }

                                if (cancel) {
                                    focusView.requestFocus();
                                } else {
                                    alertDialog.dismiss();
                                    amount = String.format(Locale.US, "%.2f", Double.parseDouble(amount));

                                    if (ca.checkBlackoutDate()) {
                                        myRequestPayBillTask = new RequestPayBillTask(phoneNumber, amount, false);
                                        myRequestPayBillTask.execute((Void) null);
                                    }
                                    currentRequest = "FPX";
                                }
                            }
                        });

                        // Centres the FPX button inside its parent. The cast assumes the button's
                        // layout params are LinearLayout.LayoutParams.
                        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        LinearLayout.LayoutParams negativeButtonLL = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
                        negativeButtonLL.gravity = Gravity.CENTER;
                        negativeButton.setLayoutParams(negativeButtonLL);
                    }
                }

                break;
            default:
                break;
        }

        // Every item, including the pay-bill item handled above, still goes through the superclass
        // handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result counts. The only request started for a result here is the card payment
        // (code 100), so this is when the bill is recorded and its receipt is opened.
        if (resultCode == Activity.RESULT_OK) {
            DatabaseHelper dbH = new DatabaseHelper(this);
            // Stores the account number in the local SQLite database through
            // DatabaseHelper.createBill.
            dbH.createBill(myBillsAccountDetailBean.getAccountNum());

            Intent intent = new Intent(MyBillsDetailUnregisteredActivity.this, GetReceiptBrowserActivity.class);
            intent.putExtra("transId", merchantTransID);
            startActivity(intent);
        }
    }

    /**
     * Loads the account detail off the UI thread behind a modal progress dialog. On success it
     * adds the detail fragment; on failure it shows a toast.
     */
    public class GetAccountDetail extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;
        private String accountNumber;

        GetAccountDetail(String accountNum) {
            accountNumber = accountNum;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyBillsDetailUnregisteredActivity.this);
            pDialog.setTitle("Account Detail");
            pDialog.setMessage("Getting account details..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            // The default bean reports no error; only a network failure changes it.
            ResponseBean responseBean = new ResponseBean();

            try {
                // Writes the outer activity's field, not a field of this task. AsyncTask makes the
                // write visible to onPostExecute.
                myBillsAccountDetailBean = GetCurrentUsageDetails.getInstance().getAccountDetailByUserAccountID(accountNumber);
                responseBean.setError(false);
            } catch (NetworkUnavailableException e) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            // Cleared first so the activity no longer treats the task as running.
            mGetDetail = null;
            pDialog.dismiss();

            // There are two failure levels: a network error reported in responseBean, and an error
            // flag set on the detail bean returned by the service.
            if (responseBean.isError()) {
                Toast.makeText(getApplication(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                if (!myBillsAccountDetailBean.isError()) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    MyBillsUnregisteredTabFragment fragment = new MyBillsUnregisteredTabFragment();
                    fragment.setData(myBillsAccountDetailBean, userId, userAccountId);
                    fragmentTransaction.replace(R.id.sample_content_fragment, fragment);
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(getApplication(), myBillsAccountDetailBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            mGetDetail = null;
            pDialog.dismiss();
        }
    }

    /**
     * Asks the server to open a payment for the loaded account. The result carries a merchant
     * transaction ID and the gateway parameters for the card or FPX route. It reads
     * myBillsAccountDetailBean, so it must only run after GetAccountDetail has filled it; the menu
     * handler ensures this.
     */
    public class RequestPayBillTask extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;
        /**
         * Sent to the server as a string flag: "1" for card and "0", the default, for FPX.
         */
        private String phoneNumber, amount, isCreditCard="0";

        RequestPayBillTask(String phoneNum, String amt, boolean isCC) {
            phoneNumber = phoneNum;
            amount = amt;

            if (isCC) {
                isCreditCard = "1";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyBillsDetailUnregisteredActivity.this);
            pDialog.setTitle("Sending Code");
            pDialog.setMessage("Request pay bill");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // The service result replaces the default bean. Only a PaymentRequestBean result
                // leads anywhere in onPostExecute.
                responseBean = PaymentRequestPayBill.getInstance().openPaymentWindow(myBillsAccountDetailBean.getAccountName(),
                        myBillsAccountDetailBean.getAccountNum(),
                        amount, ApplicationData.getInstance().getUser().getUsername(),
                        phoneNumber, userAccountId, isCreditCard);
            } catch (NetworkUnavailableException e) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            } catch (Exception ex) {
                ex.printStackTrace();
                responseBean.setError(true);
                responseBean.setMessage(Constants.WEBSERVICE_ERROR_MESSAGE);
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            // Cleared before any UI work so a new request can be started from here on.
            myRequestPayBillTask = null;
            pDialog.dismiss();

            // A result that is not an error and not a PaymentRequestBean is ignored without any
            // message.
            if (responseBean != null) {
                if (responseBean.isError()) {
                    Toast.makeText(MyBillsDetailUnregisteredActivity.this, responseBean.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    if (responseBean instanceof PaymentRequestBean) {
                        PaymentRequestBean paymentRequestBean = (PaymentRequestBean) responseBean;
                        // Saved for onActivityResult, which opens the receipt for this transaction
                        // after a successful card payment.
                        merchantTransID = paymentRequestBean.getMerchantTransID();

                        // The route comes from the button that was pressed, not from the server's
                        // answer.
                        if(currentRequest.equalsIgnoreCase("CreditCard")){
                            BelroFenApplication.getInstance().trackEvent(getString(R.string.title_activity_my_bills), getString(R.string.label_completed_payment), getString(R.string.label_credit_card));
                            Intent intent = new Intent(MyBillsDetailUnregisteredActivity.this, PaymentWebViewActivity.class);
                            intent.putExtra("MERCHANTID", paymentRequestBean.getMerchantID());
                            intent.putExtra("MERCHANT_TRANID", paymentRequestBean.getMerchantTransID());
                            intent.putExtra("CURRENCYCODE", paymentRequestBean.getCurrencyCode());
                            intent.putExtra("AMOUNT", amount);
                            intent.putExtra("CUSTNAME", paymentRequestBean.getCustName());
                            intent.putExtra("CUSTEMAIL", paymentRequestBean.getCustEmail());
                            intent.putExtra("RETURN_URL", paymentRequestBean.getReturnURL());
                            intent.putExtra("SIGNATURE", paymentRequestBean.getSignature());
                            intent.putExtra("DESCRIPTION", "Electricity Bill");
                            intent.putExtra("MPARAM1", paymentRequestBean.getmParam());
                            intent.putExtra("PHONE_NUMBER", paymentRequestBean.getCustPhone());
                            // Request code 100; an OK result returns to onActivityResult above.
                            startActivityForResult(intent, 100);

                        }else{
                            BelroFenApplication.getInstance().trackEvent(getString(R.string.title_activity_my_bills), getString(R.string.label_completed_payment), getString(R.string.label_fpx));
                            // The browser is started without asking for a result, so
                            // onActivityResult is not reached for FPX. The transaction ID is kept
                            // in preferences under "transId" instead.
                            ca.savePreferences("transId", paymentRequestBean.getMerchantTransID());

                            // The redirect address is built by ConnectivityManager.serverAddress
                            // from a fixed path, with the merchant transaction ID appended as the
                            // last query value.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConnectivityManager.serverAddress("https://billing.example/v4/PayRedirect.aspx?Param1=3&Param2=") + paymentRequestBean.getMerchantTransID()));
                            startActivity(browserIntent);
                        }

                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Same clean-up as onPostExecute: the handle is cleared and the modal dialog closed.
            myRequestPayBillTask = null;
            pDialog.dismiss();
        }
    }
}
