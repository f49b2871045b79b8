/*
 * Lists the payment history of one account. onCreate shows the account number and holder name
 * taken from the launching intent and starts GetPaymentHistoryTask. That task fetches the history
 * off the UI thread and, on success, binds it to the ListView through
 * MyBillsPaymentHistoryAdapter. mGetPaymentHistory is cleared when the task finishes or is
 * cancelled, so onDestroy only cancels a fetch that is still running.
 */
package my.com.belrofen.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import my.com.belrofen.Adapter.MyBillsPaymentHistoryAdapter;
import my.com.belrofen.R;
import my.com.belrofen.bean.PaymentHistoryBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetPaymentHistory;

public class MyBillsPaymentHistoryActivity extends AppCompatActivity {
    /**
     * Non-null only while a fetch is running; onDestroy relies on this.
     */
    private GetPaymentHistoryTask mGetPaymentHistory = null;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bills_payment_hitory);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);

        String accountHolderName = getIntent().getStringExtra("accountHolderName");
        String accountNum = getIntent().getStringExtra("accountNum");

        TextView accountNumberTextView = (TextView) findViewById(R.id.account_number);
        TextView accountHolderNameTextView = (TextView) findViewById(R.id.account_holder_name);

        accountNumberTextView.setText(accountNum);
        accountHolderNameTextView.setText(accountHolderName);

        // The account number from the "accountNum" extra is the only input to the fetch.
        mGetPaymentHistory = new GetPaymentHistoryTask(accountNum);
        mGetPaymentHistory.execute((Void) null);
    }

    @Override
    protected void onDestroy() {
        // A fetch still running when the screen goes is cancelled and its dialog closed with it.
        if (mGetPaymentHistory != null) {
            CommonActions.cancel(mGetPaymentHistory, mGetPaymentHistory.pDialog);
        }
        super.onDestroy();
    }

    public class GetPaymentHistoryTask extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;
        private String accountNumber;
        /**
         * Starts empty for each task instance, so the list shown holds only this fetch's rows.
         */
        private ArrayList<PaymentHistoryBean> historyList = new ArrayList<PaymentHistoryBean>();
        private ArrayList<PaymentHistoryBean> paymentHistoryBeanList;

        GetPaymentHistoryTask(String accountNum) {
            accountNumber = accountNum;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyBillsPaymentHistoryActivity.this);
            pDialog.setTitle("Payment History");
            pDialog.setMessage("Getting payment history..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean = new ResponseBean();

            try {
                // The list is only assigned if the call returns; on a network error it stays null
                // and onPostExecute takes the error path instead.
                paymentHistoryBeanList = GetPaymentHistory.getInstance().getPaymentHistory(accountNumber);
                responseBean.setError(false);
            } catch (NetworkUnavailableException e) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            mGetPaymentHistory = null;
            pDialog.dismiss();

            // A network failure shows a toast and leaves the list empty.
            if (responseBean.isError()) {
                Toast.makeText(getApplicationContext(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {

                // Copies only the amount paid and the event date from each returned row into a new
                // bean, in the server's order; an empty result gives an empty list.
                for (int i = 0; i < paymentHistoryBeanList.size(); i++) {
                    PaymentHistoryBean paymentHistoryBean = new PaymentHistoryBean();
                    paymentHistoryBean.setAmPaid(paymentHistoryBeanList.get(i).getAmPaid());
                    paymentHistoryBean.setDtEvent(paymentHistoryBeanList.get(i).getDtEvent());
                    historyList.add(paymentHistoryBean);
                }
                // The adapter is built once per successful fetch over historyList.
                MyBillsPaymentHistoryAdapter myBillsPaymentHistoryAdapter = new MyBillsPaymentHistoryAdapter(MyBillsPaymentHistoryActivity.this, historyList);
                listView.setAdapter(myBillsPaymentHistoryAdapter);

            }
        }

        @Override
        protected void onCancelled() {
            // Clears the handle so onDestroy does not cancel the task a second time.
            mGetPaymentHistory = null;
            pDialog.dismiss();
        }
    }
}
