/*
 * Shows the current bill for an account in a shorter form than CurrentBillRegisteredFragment, with
 * no account number, PDF link or meter reading action. setData stores the account bean and user
 * account ID as fragment arguments, and onCreateView reads them back to fill the text views.
 * RequestPayBillTask requests a payment off the main thread, stores the returned transaction ID
 * and opens the payment page for a result. onActivityResult then opens the receipt for that ID
 * without writing to the local database.
 */
package my.com.belrofen.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import my.com.belrofen.R;
import my.com.belrofen.activity.GetReceiptBrowserActivity;
import my.com.belrofen.activity.PaymentWebViewActivity;
import my.com.belrofen.bean.MyBillsAccountDetailBean;
import my.com.belrofen.bean.PaymentRequestBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.GsonUtil;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.PaymentRequestPayBill;

/**
 * A fragment containing a simple view.
 */
public class CurrentBillUnregisteredFragment extends Fragment {

    private static final int MAX_AMOUNT_LIMIT = 5000;
    private static final int MIN_AMOUNT_LIMIT = 1;

    /**
     * Holds the running payment task; onPostExecute and onCancelled reset it to null.
     */
    private RequestPayBillTask myRequestPayBillTask = null;
    private String userAccountId;
    private MyBillsAccountDetailBean myBillsAccountDetailBean;
    /**
     * Transaction ID from the last successful payment request, read in onActivityResult to open
     * the receipt; empty until a request succeeds.
     */
    private String merchantTransID = "";

    /**
     * Created in onCreateView and used here only for yesterday's date in the balance line.
     */
    private CommonActions ca;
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
        // The bean is stored as a JSON string, and onCreateView parses it back with GsonUtil.
        args.putString("bean", new Gson().toJson(myBillsAccountDetailBean));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_current_bill_unregistered, container, false);
        // Values are read from the arguments so a fragment the system recreates still has its
        // data; getArguments() is null if setData was never called.
        userAccountId = getArguments().getString("userAccountId");
        myBillsAccountDetailBean = (MyBillsAccountDetailBean) GsonUtil.getObjectFromJsonString(getArguments().getString("bean"), MyBillsAccountDetailBean.class);

        ca = new CommonActions(getActivity());
        TextView supplyStatus = (TextView) v.findViewById(R.id.supply_status);
        TextView date = (TextView) v.findViewById(R.id.bill_date);
        TextView paymentDueDate = (TextView) v.findViewById(R.id.payment_due_date);
        TextView currentCharges = (TextView) v.findViewById(R.id.current_charges);
        TextView payableCharges = (TextView) v.findViewById(R.id.total_payable_charges);
        TextView outstandingCharges = (TextView) v.findViewById(R.id.outstanding_charges);
        TextView address = (TextView) v.findViewById(R.id.address);

        TextView amountDue = (TextView) v.findViewById(R.id.amount_due);
        supplyStatus.setText(myBillsAccountDetailBean.getSttSupply());
        date.setText(myBillsAccountDetailBean.getDateBill());
        paymentDueDate.setText(myBillsAccountDetailBean.getDatePymtDate());
        // The bean holds these three amounts as numbers, so they are shown with two decimals again.
        currentCharges.setText("RM " + String.format("%.2f", myBillsAccountDetailBean.getAmCurrentChg()));
        payableCharges.setText("RM " + String.format("%.2f", myBillsAccountDetailBean.getAmPayableChg()));
        outstandingCharges.setText("RM " + String.format("%.2f", myBillsAccountDetailBean.getAmOutstandingChg()));
        address.setText(myBillsAccountDetailBean.getAddStreet());
        // The balance is labelled with ca.getYesterdayDate(); a balance of 80 is shown as "RM
        // 80.00".
        amountDue.setText("Amount as at " + ca.getYesterdayDate() + " : RM " + String.format("%.2f", Double.valueOf(myBillsAccountDetailBean.getAmCustBal())));

        return v;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check if the payment finished successfully
        if (resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK opens the receipt, whatever the requestCode, and nothing is recorded
            // locally first.
            Intent intent = new Intent(getActivity(), GetReceiptBrowserActivity.class);
            intent.putExtra("transId", merchantTransID);
            startActivity(intent);
        }
    }

    /**
     * Asynchronous task that requests a bill payment and opens the payment page.
     */
    public class RequestPayBillTask extends AsyncTask<Void, Void, ResponseBean> {

        private ProgressDialog pDialog;
        private String phoneNumber;
        private String amount;

        /**
         * phoneNumber and amount go unchanged to the payment service, and amount is also forwarded
         * to the payment page.
         */
        RequestPayBillTask(String phoneNumber, String amount) {
            this.phoneNumber = phoneNumber;
            this.amount = amount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled, so it stays until onPostExecute or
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
            // Starts as an empty bean so the network-failure branch has an object to flag.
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
            // Clears the task reference and dismisses the progress dialog before the result is
            // examined.
            myRequestPayBillTask = null;
            pDialog.dismiss();

            // check if error
            if (responseBean != null && responseBean.isError()) {
                // show toast
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else if (responseBean != null && responseBean instanceof PaymentRequestBean) {
                // Reached only for a PaymentRequestBean without the error flag; any other
                // non-error result shows nothing.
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
                // Uses request code 100; onActivityResult checks only the result code.
                startActivityForResult(intent, 100);

            }
        }

        @Override
        protected void onCancelled() {
            // onPostExecute does not run after a cancel, so the same cleanup is repeated here.
            myRequestPayBillTask = null;
            pDialog.dismiss();
        }
    }
}
