/*
 * Loads one payment receipt off the main thread and shows it field by field. onCreate binds the
 * back arrow to finish, looks up the twelve text views and starts a GetReceiptTask. The task shows
 * a progress dialog and calls GetReceipt in doInBackground. It then hands either an error
 * ResponseBean or the receipt itself to onPostExecute, which fills the views or shows a toast. The
 * receipt travels through the ResponseBean result type, so ReceiptBean is assignable to
 * ResponseBean and its isError() picks the branch. onResume reports the screen to the
 * application's tracker.
 */
package my.com.belrofen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.bean.ReceiptBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.sqlite.DatabaseHelper;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetReceipt;

/**
 * Shows the receipt for the "transId" extra (card payments), else for the transaction id held in
 * CommonActions under "transId" (FPX, back from the browser), and may then offer the app-rating
 * prompt.
 */
public class GetReceiptBrowserActivity extends AppCompatActivity {

    /**
     * Set when the task is started in onCreate and reset to null when the task finishes or is
     * cancelled.
     */
    private GetReceiptTask mGetReceiptTask = null;
    CommonActions ca;

    /**
     * onPostExecute fixes what each view shows, in order text1 to text12: status, reference
     * number, date, amount, customer name, email, phone, merchant id, account number, pay method,
     * transaction id and seller number.
     */
    private TextView text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, text11, text12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_receipt);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        super.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ca = new CommonActions(this);

        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        text5 = (TextView) findViewById(R.id.text5);
        text6 = (TextView) findViewById(R.id.text6);
        text7 = (TextView) findViewById(R.id.text7);
        text8 = (TextView) findViewById(R.id.text8);
        text9 = (TextView) findViewById(R.id.text9);
        text10 = (TextView) findViewById(R.id.text10);
        text11 = (TextView) findViewById(R.id.text11);
        text12 = (TextView) findViewById(R.id.text12);

        // Takes the "transId" extra from the card flow, else the value the FPX branch stored
        // ("" when nothing is stored).
        String transId = getIntent().getStringExtra("transId");
        mGetReceiptTask = new GetReceiptTask(transId != null ? transId : ca.getValueString("transId",""));
        mGetReceiptTask.execute((Void) null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only after creation, so coming back from the store page or
        // another screen is tracked again.
        BelroFenApplication.getInstance().trackScreenView("Get Receipt");
    }

    /**
     * Does one network round trip for a single transaction id; an AsyncTask instance can be
     * executed only once, so onCreate builds a new one for each request.
     */
    public class GetReceiptTask extends AsyncTask<Void, Void, ResponseBean> {

        private ReceiptBean receiptBean;
        private ResponseBean responseBean;
        private ProgressDialog pDialog;
        private String transID;

        GetReceiptTask(String transID) {
            this.transID = transID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(GetReceiptBrowserActivity.this);
            pDialog.setTitle("Getting receipt");
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            // Cancelable: pressing back dismisses only the dialog, the task keeps running and
            // onPostExecute still fills the views afterwards.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {

            try {
                // Runs on the worker thread; the result is kept in receiptBean so onPostExecute
                // can read the receipt getters even though it receives the value typed as
                // ResponseBean.
                receiptBean = GetReceipt.getInstance().getReceipt(transID);
            } catch (NetworkUnavailableException e) {
                // An empty receipt is stored so receiptBean is not null on this path; the error
                // flag set on responseBean is what onPostExecute checks first.
                receiptBean = new ReceiptBean();
                responseBean = new ResponseBean();
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }
            // On a network failure the error response carries the message to show
            return responseBean != null ? responseBean : receiptBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            mGetReceiptTask = null;
            pDialog.dismiss();

            // On success the parameter is the ReceiptBean itself, so its own error flag and
            // message decide between the toast and filling the views.
            if(responseBean.isError()) {
                Toast.makeText(getApplication(), responseBean.getMessage(), Toast.LENGTH_LONG).show();

            }else if(receiptBean != null){
                text1.setText(receiptBean.getPayTransStatus());
                text2.setText(receiptBean.getReferenceNum());
                text3.setText(receiptBean.getPayTransDate());
                text4.setText(receiptBean.getPayAmt());
                text5.setText(receiptBean.getCustomerName());
                text6.setText(receiptBean.getCustomerEmail());
                text7.setText(receiptBean.getCustPhone());
                text8.setText(receiptBean.getMerchantID());
                text9.setText(receiptBean.getAccountNum());
                text10.setText(receiptBean.getPayMethod());
                text11.setText(receiptBean.getPayTransID());
                text12.setText(receiptBean.getPaySellerNum());

                // A helper is created for each result shown; it alone decides below whether the
                // rating dialog appears.
                DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());

                // The rating prompt is only considered after a receipt has been shown, and
                // DatabaseHelper decides whether it appears. The store opens only if the user
                // agrees.
                if(dbHelper.showRateAppDialogBox()){
                    new AlertDialog.Builder(GetReceiptBrowserActivity.this)
                            .setTitle("Rate this app")
                            .setMessage("If you enjoy using this app, please take a moment to rate it.")
                            .setNegativeButton("No, thanks", null)
                            .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The market: scheme opens the installed store app at this
                                    // package's page; when no activity handles it, the
                                    // ActivityNotFoundException branch opens the web page for the
                                    // same package instead.
                                    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    try {
                                        startActivity(goToMarket);
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                    }
                                }
                            })
                            .show();
                }
            }
            else{
                Toast.makeText(getApplication(), "An error has occured, please try again later.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            mGetReceiptTask = null;
            pDialog.dismiss();
        }
    }
}
