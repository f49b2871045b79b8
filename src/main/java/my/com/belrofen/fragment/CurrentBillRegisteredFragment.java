/*
 * Shows one registered account's current bill and lets the user open the bill PDF or submit a self
 * meter reading. setData stores the account bean and user account ID as fragment arguments, and
 * onCreateView reads them back, fills the text views and wires two click handlers. The reading
 * handler opens a dialog whose Submit button checks both fields before starting SMRTask, which
 * sends the reading off the main thread and shows the service's reply in a dialog.
 * RequestPayBillTask asks the payment service for a payment request, saves its transaction ID and
 * opens the payment page for a result. onActivityResult then records the bill in the local
 * database and opens the receipt for that ID.
 */
package my.com.belrofen.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.activity.GetReceiptBrowserActivity;
import my.com.belrofen.activity.PaymentWebViewActivity;
import my.com.belrofen.bean.MyBillsAccountDetailBean;
import my.com.belrofen.bean.PaymentRequestBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.network.ConnectivityManager;
import my.com.belrofen.sqlite.DatabaseHelper;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.GsonUtil;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.PaymentRequestPayBill;
import my.com.belrofen.webservice.SubmitSMRReading;

/**
 * A fragment containing a simple view.
 */
public class CurrentBillRegisteredFragment extends Fragment {

    private static final int MAX_AMOUNT_LIMIT = 5000;
    private static final int MIN_AMOUNT_LIMIT = 1;

    /**
     * Holds the running payment task; onPostExecute and onCancelled both reset it to null.
     */
    private RequestPayBillTask myRequestPayBillTask = null;
    /**
     * Holds the running meter reading task; it is set on Submit and reset to null in onPostExecute
     * or onCancelled.
     */
    private SMRTask mSMRTask = null;
    private String userAccountId;
    private MyBillsAccountDetailBean myBillsAccountDetailBean;
    /**
     * Transaction ID of the last successful payment request. It is set in
     * RequestPayBillTask.onPostExecute and read in onActivityResult to open the receipt, and stays
     * empty until a request succeeds.
     */
    private String merchantTransID = "";

    /**
     * Created in onCreateView; the click handlers use it for the blackout check, and the balance
     * line uses it for yesterday's date.
     */
    private CommonActions ca;
    /**
     * Kept as a field so the Submit listener, attached after show(), can dismiss the dialog it
     * belongs to.
     */
    private AlertDialog alertDialog;

    /**
     * Must be called before the fragment is added. The bean and userAccountId are kept in the
     * arguments too, which the system hands back to a fragment it recreates. The userId argument
     * is not kept.
     */
    public void setData(MyBillsAccountDetailBean myBillsAccountDetailBean, String userId, String userAccountId){
        this.userAccountId = userAccountId;
        this.myBillsAccountDetailBean = myBillsAccountDetailBean;
        Bundle args = new Bundle();
        args.putString("userAccountId", userAccountId);
        // The bean goes into the Bundle as a JSON string, and onCreateView parses it back with
        // GsonUtil.
        args.putString("bean", new Gson().toJson(myBillsAccountDetailBean));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_current_bill_registered, container, false);
        // Values are read from the arguments rather than from the fields set in setData, so a
        // fragment the system recreates still gets its data. getArguments() is null if setData was
        // never called.
        userAccountId = getArguments().getString("userAccountId");
        myBillsAccountDetailBean = (MyBillsAccountDetailBean) GsonUtil.getObjectFromJsonString(getArguments().getString("bean"), MyBillsAccountDetailBean.class);

        ca = new CommonActions(getActivity());
        TextView accountNumber = (TextView) v.findViewById(R.id.account_number);
        TextView supplyStatus = (TextView) v.findViewById(R.id.supply_status);
        TextView date = (TextView) v.findViewById(R.id.bill_date);
        TextView paymentDueDate = (TextView) v.findViewById(R.id.payment_due_date);
        TextView currentCharges = (TextView) v.findViewById(R.id.current_charges);
        TextView payableCharges = (TextView) v.findViewById(R.id.total_payable_charges);
        TextView outstandingCharges = (TextView) v.findViewById(R.id.outstanding_charges);
        TextView address = (TextView) v.findViewById(R.id.address);
        TextView smr = (TextView) v.findViewById(R.id.smr);
        TextView billpdfview = (TextView) v.findViewById(R.id.billpdfview);

        TextView amountDue = (TextView) v.findViewById(R.id.amount_due);
        accountNumber.setText(myBillsAccountDetailBean.getAccountNum());
        supplyStatus.setText(myBillsAccountDetailBean.getSttSupply());
        date.setText(myBillsAccountDetailBean.getDateBill());
        paymentDueDate.setText(myBillsAccountDetailBean.getDatePymtDate());
        // Formatted to two decimals in the default locale, so a charge of 12.5 is shown as "RM
        // 12.50".
        currentCharges.setText("RM " + String.format("%.2f", Double.valueOf(myBillsAccountDetailBean.getAmCurrentChg())));
        payableCharges.setText("RM " + String.format("%.2f", Double.valueOf(myBillsAccountDetailBean.getAmPayableChg())));
        outstandingCharges.setText("RM " + String.format("%.2f", Double.valueOf(myBillsAccountDetailBean.getAmOutstandingChg())));
        address.setText(myBillsAccountDetailBean.getAddStreet());
        // The balance is labelled with the date from ca.getYesterdayDate(); a balance of 80 reads
        // "Amount as at <date> : RM 80.00".
        amountDue.setText("Amount as at " + ca.getYesterdayDate() + " : RM " + String.format("%.2f", Double.valueOf(myBillsAccountDetailBean.getAmCustBal())));

        //ADD EVENT FOR BILL PDF VIEW
        billpdfview.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Logs the tap as an analytics event before launching the viewer.
                        BelroFenApplication.getInstance().trackEvent(getString(R.string.title_activity_my_bills),
                                getString(R.string.label_bill_pdf)+" Tapped", getString(R.string.label_bill_pdf));
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setType("application/pdf");
                        try {
                            // The bill PDF address (server address plus account number) is
                            // URL-encoded as a whole and passed as the url query parameter of an
                            // online document viewer, so its own ? and & characters do not split
                            // the outer query.
                            intent.setData(Uri.parse(
                                    "http://drive.google.com/viewerng/viewer?embedded=true&url=" +
                                            URLEncoder.encode(
                                                    ConnectivityManager.serverAddress("https://belrofen.example/v4/my_billingssp.asmx/GetBillPDF?apiKeyID=YOUR_API_KEY&accNum=") +
                                                            myBillsAccountDetailBean.getAccountNum(), "utf-8"
                                            )));
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java runtime supports, so this branch is
                            // not expected to run; if it did, the intent would start with no data.
                            e.printStackTrace();
                        }
                        // Starts an ACTION_VIEW activity for the viewer link; if no installed app
                        // can handle it, startActivity throws ActivityNotFoundException.
                        startActivity(intent);
                    }
                });

        smr.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The reading dialog opens only when ca.checkBlackoutDate() returns true;
                        // otherwise the tap does nothing.
                        if (ca.checkBlackoutDate()) {
                            BelroFenApplication.getInstance().trackEvent(getString(R.string.title_activity_my_bills),
                                    getString(R.string.label_smr)+" Tapped", getString(R.string.label_smr));
                            // create alertDialog
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            // Inflated with a null parent because the dialog supplies its own
                            // container for the view.
                            View dialogView = inflater.inflate(R.layout.smr_layout, null);
                            final EditText currentReadingView = (EditText) dialogView.findViewById(R.id.current_reading);
                            final EditText mroIdView = (EditText) dialogView.findViewById(R.id.mro_id);
                            builder.setView(dialogView);
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel closes the dialog without validating or sending
                                    // anything.
                                    dialog.cancel();
                                }
                            });

                            // The positive button exists only after show(), so its real listener
                            // is attached further down.
                            builder.setPositiveButton("Submit", null);

                            alertDialog = builder.create();
                            // show() must come before getButton, which returns null until the
                            // dialog has been created.
                            alertDialog.show();
                            // Replace the default listener so the dialog stays open on invalid input
                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // reset errors
                                    currentReadingView.setError(null);
                                    mroIdView.setError(null);

                                    // Store values at the time of the submit attempt.
                                    String currentReading = currentReadingView.getText().toString();
                                    String mroId = mroIdView.getText().toString();

                                    // Both fields are checked before anything is sent. If both are
                                    // empty, both get an error and focus ends on mroIdView,
                                    // because its check runs second.
                                    boolean cancel = false;
                                    View focusView = null;

                                    // Check that both fields are filled in.
                                    if (TextUtils.isEmpty(currentReading)) {
                                        currentReadingView.setError(getString(R.string.error_field_required));
                                        focusView = currentReadingView;
                                        cancel = true;
                                    }

                                    if (TextUtils.isEmpty(mroId)) {
                                        mroIdView.setError(getString(R.string.error_field_required));
                                        focusView = mroIdView;
                                        cancel = true;
                                    }


                                    if (cancel) {
                                        // There was an error; don't submit and focus the last
                                        // form field with an error.
                                        focusView.requestFocus();
                                    } else {
                                        // Close the dialog and submit the reading in a background task.
                                        alertDialog.dismiss();
                                        // The blackout check runs again at submit time, so a
                                        // reading is sent only if it still passes when Submit is
                                        // tapped; otherwise the dialog closes and nothing is sent.
                                        if (ca.checkBlackoutDate()) {
                                            mSMRTask = new SMRTask(currentReading, mroId);
                                            // An AsyncTask instance can execute only once, so each
                                            // submit builds a new task and stores it in mSMRTask.
                                            mSMRTask.execute((Void) null);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
        );

        return v;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check if the payment finished successfully
        if (resultCode == Activity.RESULT_OK) {
            // requestCode is not checked, so any child activity returning RESULT_OK is treated as
            // a finished payment. The account number is saved through DatabaseHelper.createBill
            // before the receipt opens.
            DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
            databaseHelper.createBill(myBillsAccountDetailBean.getAccountNum());
            Intent intent = new Intent(getActivity(), GetReceiptBrowserActivity.class);
            // This is the ID saved by the last successful payment request, or empty if there was
            // none.
            intent.putExtra("transId", merchantTransID);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        // Each time the fragment resumes, it reports a screen view under a fixed screen name.
        super.onResume();
        //SEND SCREEN
        BelroFenApplication.getInstance().trackScreenView("Appliance Calculator");

    }

    /**
     * Asynchronous task that requests a bill payment and opens the payment page.
     */
    public class RequestPayBillTask extends AsyncTask<Void, Void, ResponseBean> {

        private ProgressDialog pDialog;
        private String phoneNumber;
        private String amount;

        /**
         * phoneNumber and amount go unchanged to the payment service, and amount is also passed on
         * to the payment page.
         */
        RequestPayBillTask(String phoneNumber, String amount) {
            this.phoneNumber = phoneNumber;
            this.amount = amount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled, so it stays up until onPostExecute or
            // onCancelled dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setTitle("Sending Code");
            pDialog.setMessage("Request pay bill");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }


        @Override
        protected ResponseBean doInBackground(Void... params) {
            // Starts as an empty bean so the network-failure branch has an object to mark as an
            // error.
            ResponseBean responseBean = new ResponseBean();
            try {
                // Only a PaymentRequestBean returned here leads to the payment page. An
                // exception other than a network one returns an error bean with the service
                // error message.
                responseBean = PaymentRequestPayBill.getInstance().openPaymentWindow(
                        myBillsAccountDetailBean.getAccountName(),
                        myBillsAccountDetailBean.getAccountNum(),
                        amount,
                        ApplicationData.getInstance().getUser().getUsername(),
                        phoneNumber,
                        userAccountId,
                        "1"
                );
            } catch (NetworkUnavailableException e) {
                // On a network failure, the fresh bean is flagged and given the message from
                // CommonActions.networkErrorMessage.
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
                // On any other exception, a new bean carries only the error flag and the fixed web
                // service message.
                responseBean = new ResponseBean();
                responseBean.setError(true);
                responseBean.setMessage(Constants.WEBSERVICE_ERROR_MESSAGE);
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            // Clears the task reference and closes the progress dialog before looking at the
            // result, whatever the outcome.
            myRequestPayBillTask = null;
            pDialog.dismiss();

            // check if error
            if (responseBean != null && responseBean.isError()) {
                // show toast
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else if (responseBean != null && responseBean instanceof PaymentRequestBean) {
                // Reached only for a PaymentRequestBean without the error flag; any other
                // non-error result falls through both branches and nothing is shown.
                PaymentRequestBean paymentBean = (PaymentRequestBean) responseBean;
                // Saved before the page opens so onActivityResult can open the receipt for this
                // transaction.
                merchantTransID = paymentBean.getMerchantTransID();
                Intent intent = new Intent(getActivity(), PaymentWebViewActivity.class);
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
                // Uses request code 100; onActivityResult reacts only to the result code.
                startActivityForResult(intent, 100);

            }
        }

        @Override
        protected void onCancelled() {
            // onPostExecute is not called after a cancel, so cancellation repeats its cleanup
            // here.
            myRequestPayBillTask = null;
            pDialog.dismiss();
        }
    }

    /**
     * Sends a meter reading for the bean's account number in the background and shows the outcome
     * on the main thread.
     */
    public class SMRTask extends AsyncTask<Void, Void, ResponseBean> {

        private ProgressDialog pDialog;
        private String currentReading;
        private String mroId;
        /**
         * Holds the reading service's reply. The returned bean only says whether the call got
         * through, while this one carries the service's own error flag and message.
         */
        private ResponseBean responseBeanWebservice;

        SMRTask(String currentReading, String mroId) {
            this.currentReading = currentReading;
            this.mroId = mroId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setTitle("Submitting SMR reading");
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            // Unlike the payment dialog, this one can be cancelled. Pressing back closes only the
            // progress dialog; the task is not cancelled.
            pDialog.setCancelable(true);
            pDialog.show();
        }


        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean = new ResponseBean();
            try {
                responseBeanWebservice = SubmitSMRReading.getInstance().submitSMRReading(
                        myBillsAccountDetailBean.getAccountNum(),
                        currentReading,
                        mroId
                );
                // Only marks that the call completed; whether the reading was accepted is read
                // from responseBeanWebservice in onPostExecute.
                responseBean.setError(false);

            } catch (NetworkUnavailableException e) {
                // On a network failure, responseBeanWebservice stays unset and onPostExecute takes
                // the toast branch.
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getActivity()));
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            mSMRTask = null;
            pDialog.dismiss();

            // check if error
            if (responseBean.isError()) {
                // show toast
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                // The title and icon follow the service's error flag: "Error" with an alert icon,
                // or "SMR" with an info icon. The message text comes from the service.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(responseBeanWebservice.isError() ? "Error" : "SMR");
                builder.setMessage(responseBeanWebservice.getMessage());
                builder.setIcon(getResources().getDrawable(responseBeanWebservice.isError() ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info));
                // The dialog cannot be cancelled by back or an outside tap, so OK is the only way
                // to close it.
                builder.setCancelable(false);
                builder.setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.show();
            }
        }

        @Override
        protected void onCancelled() {
            // Same cleanup as onPostExecute, since that method does not run after a cancel.
            mSMRTask = null;
            pDialog.dismiss();
        }
    }
}
