/*
 * Shows the payment history of one account, whose number and holder name arrive as intent extras.
 * onCreate displays both and starts a GetAccountHistory task with the account number. The task
 * fetches the history in the background behind a blocking progress dialog, then on the main thread
 * turns each entry into a date and amount row. A service error carried in the first entry is shown
 * in a dialog whose OK button closes the screen. mGetAccountHistory is cleared when the task ends
 * or is cancelled, so onDestroy only cancels a load still in progress.
 */
package my.com.belrofen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import my.com.belrofen.Adapter.REHistoryAdapter;
import my.com.belrofen.R;
import my.com.belrofen.bean.REAccountHistoryBean;
import my.com.belrofen.bean.RenewableEnergy;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.REPaymentHistoryWebservice;

public class REAccountHistoryActivity extends AppCompatActivity {

    /**
     * Holds the running task; it is null once the task has finished or been cancelled, which
     * onDestroy checks before cancelling.
     */
    private GetAccountHistory mGetAccountHistory = null;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reaccount_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back icon only finishes this activity and returns to the screen that started it.
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);

        TextView accountNumber = (TextView) findViewById(R.id.account_number);
        TextView accountHolderName = (TextView) findViewById(R.id.account_holder_name);


        // The same accountNum extra is displayed here and used below as the query key; if the
        // extra is missing, getStringExtra gives null for both.
        accountNumber.setText(getIntent().getStringExtra("accountNum"));
        accountHolderName.setText(getIntent().getStringExtra("accountHolderName"));


        mGetAccountHistory = new GetAccountHistory(getIntent().getStringExtra("accountNum"));
        mGetAccountHistory.execute((Void) null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reaccount_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any action; all other items go to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (mGetAccountHistory != null) {
            // The task and its dialog are handed over together so CommonActions can deal with both
            // while the load is still running.
            CommonActions.cancel(mGetAccountHistory, mGetAccountHistory.pDialog);
        }
        super.onDestroy();
    }

    /**
     * Loads the payment history of an account and shows it in the list.
     */
    public class GetAccountHistory extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;
        private String accountNumber;
        /**
         * Starts empty so that the adapter still gets a list when the service result is null.
         */
        private ArrayList<REAccountHistoryBean> historyList = new ArrayList<>();
        /**
         * Written on the background thread in doInBackground and read afterwards on the main
         * thread in onPostExecute.
         */
        private ArrayList<RenewableEnergy> renewableEnergyHistoryList;

        GetAccountHistory(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(REAccountHistoryActivity.this);
            pDialog.setTitle("Account History");
            pDialog.setMessage("Getting account history..");
            pDialog.setIndeterminate(false);
            // Not cancelable; only onPostExecute, onCancelled or onDestroy dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean = new ResponseBean();
            try {
                renewableEnergyHistoryList = REPaymentHistoryWebservice.getInstance().getREPaymentHistory(accountNumber);
                // Success here only means no network exception was thrown; error entries in the
                // list are checked later, on the main thread.
                responseBean.setError(false);
            } catch (NetworkUnavailableException e){
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(REAccountHistoryActivity.this.getApplicationContext()));
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            mGetAccountHistory = null;
            pDialog.dismiss();

            if (responseBean.isError()) {

                Toast.makeText(getApplicationContext(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {

                // the service reports errors in the first entry
                if (renewableEnergyHistoryList != null && renewableEnergyHistoryList.size() > 0) {
                    if (renewableEnergyHistoryList.get(0).isError()) {
                        // The dialog is not cancelable, so the only way out is OK, which also
                        // finishes the activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(REAccountHistoryActivity.this);
                        builder.setMessage(renewableEnergyHistoryList.get(0).getMessage());
                        builder.setCancelable(false);
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                finish();
                            }
                        });
                        AlertDialog alert = builder.show();
                        // The dialog's message view exists only after the dialog is shown, so it
                        // is looked up after builder.show() and its text is centered.
                        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                        messageText.setGravity(Gravity.CENTER);

                        alert.show();
                    }
                }

                // Rows are built from every entry even when the first one carried an error, so the
                // list fills in behind the dialog. Each row takes the entry's advance date and
                // advance amount.
                if (renewableEnergyHistoryList != null) {
                    for (int i = 0; i < renewableEnergyHistoryList.size(); i++) {
                        REAccountHistoryBean dataBean = new REAccountHistoryBean();
                        dataBean.setDate(renewableEnergyHistoryList.get(i).getDateAdvance());
                        dataBean.setAmount(renewableEnergyHistoryList.get(i).getAmountAdvance());
                        historyList.add(dataBean);
                    }
                }

                // A null or empty result still gets an adapter, just with no rows.
                REHistoryAdapter adapter = new REHistoryAdapter(REAccountHistoryActivity.this, historyList);
                listView.setAdapter(adapter);
            }
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after a cancel, so it also clears the field and
            // dismisses the dialog.
            mGetAccountHistory = null;
            pDialog.dismiss();
        }
    }
}
