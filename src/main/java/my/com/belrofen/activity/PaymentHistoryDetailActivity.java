/*
 * Lists an account's app payments. onCreate reads the Account from the "user_account" extra,
 * titles the toolbar with its description, and starts GetPaymentListTask with its user account id.
 * The task fills paymentList in the background. onPostExecute then turns each payment into a
 * month/payment map and binds them through a SimpleAdapter to two-line rows. On a network failure
 * a toast shows the network message and no adapter is set.
 */
package my.com.belrofen.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.belrofen.R;
import my.com.belrofen.bean.Account;
import my.com.belrofen.bean.AccountPaymentFinal;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetAccountPaymentListWebservice;

/**
 * Lists the payments made through the app for the account in the "user_account" extra, one row
 * per payment under its month.
 */
public class PaymentHistoryDetailActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after the
     * background work completes.
     */
    private ArrayList<AccountPaymentFinal> paymentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);

        // The extra is required: without it, account is null and the next use of it throws.
        Account account = getIntent().getParcelableExtra("user_account");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(account.getAccDesc());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        // The fetch starts from onCreate, so every recreation of the screen fetches again.
        new GetPaymentListTask(account.getUserAccountId()).execute((Void) null);
    }

    /**
     * Loads the account's app payments in the background and lists them.
     */
    private class GetPaymentListTask extends AsyncTask<Void, Void, ResponseBean> {

        private ProgressDialog pDialog;
        private String userAccountId;

        GetPaymentListTask(String userAccountId) {
            this.userAccountId = userAccountId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PaymentHistoryDetailActivity.this);
            pDialog.setTitle("Payment History");
            pDialog.setMessage("Getting payment history..");
            pDialog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user; onPostExecute closes it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            // The result starts with error false, and only the catch sets it. Any fetch that
            // returns without throwing counts as success.
            ResponseBean result = new ResponseBean();
            try {
                paymentList = GetAccountPaymentListWebservice.getInstance().getAccountPaymentList(userAccountId);
            } catch (NetworkUnavailableException e) {
                result.setError(true);
                result.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResponseBean result) {
            pDialog.dismiss();
            // On error, no adapter is set and the list stays as it was.
            if (result.isError()) {
                Toast.makeText(PaymentHistoryDetailActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                for (AccountPaymentFinal payment : paymentList) {
                    HashMap<String, String> row = new HashMap<>();
                    row.put("month", payment.getMonthYear());
                    // The second line joins date, amount and reference with two spaces. An amount
                    // of 50.0 becomes "RM 50.00" between them.
                    row.put("payment", payment.getDatePay() + "  RM " + String.format("%.2f", payment.getAmPay()) + "  " + payment.getRefPay());
                    rows.add(row);
                }
                // Keys map in order: "month" goes to text1 and "payment" to text2.
                listView.setAdapter(new SimpleAdapter(PaymentHistoryDetailActivity.this, rows, android.R.layout.simple_list_item_2,
                        new String[]{"month", "payment"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        }
    }
}
