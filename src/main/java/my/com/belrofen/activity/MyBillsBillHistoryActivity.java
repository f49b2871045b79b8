/*
 * Shows the bill history of one account given by the "accountNum" and "accountHolderName" intent
 * extras. onCreate puts both extras in the header views and starts a GetBillHistoryTask for the
 * account number. doInBackground stores the service list in billHistoryBeanList and returns only
 * the error state. onPostExecute either toasts the network message or copies each entry's date and
 * payable amount into historyList, bound through MyBillsBillHistoryAdapter. An empty result brings
 * up a blocking dialog whose OK button closes the activity.
 */
package my.com.belrofen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import my.com.belrofen.Adapter.MyBillsBillHistoryAdapter;
import my.com.belrofen.R;
import my.com.belrofen.bean.BillHistoryBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetBillHistory;

public class MyBillsBillHistoryActivity extends AppCompatActivity {

    private GetBillHistoryTask mGetBillHistory = null;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bills_bill_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        super.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);

        String accountHolderName = getIntent().getStringExtra("accountHolderName");
        String accountNumber = getIntent().getStringExtra("accountNum");

        TextView account_number = (TextView) findViewById(R.id.account_number);
        TextView account_holder_name = (TextView) findViewById(R.id.account_holder_name);

        account_number.setText(accountNumber);
        account_holder_name.setText(accountHolderName);

        // The history is fetched for the same account number shown in the header above.
        mGetBillHistory = new GetBillHistoryTask(accountNumber);
        mGetBillHistory.execute((Void) null);
    }

    public class GetBillHistoryTask extends AsyncTask<Void, Void, ResponseBean> {

        private ProgressDialog pDialog;
        private String accountNumber;
        /**
         * Starts empty for each task instance; an AsyncTask runs only once, so rows are never
         * appended to it twice.
         */
        private ArrayList<BillHistoryBean> historyList = new ArrayList<>();
        private ArrayList<BillHistoryBean> billHistoryBeanList;

        GetBillHistoryTask(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyBillsBillHistoryActivity.this);
            pDialog.setTitle("Bill History");
            pDialog.setMessage("Getting bill history..");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user waits until onPostExecute or onCancelled dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean = new ResponseBean();

            try {
                billHistoryBeanList = GetBillHistory.getInstance().getBillHistory(accountNumber);
                // Marks success explicitly; only NetworkUnavailableException is caught and turns
                // the flag to true.
                responseBean.setError(false);

            } catch (NetworkUnavailableException e) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }
            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            mGetBillHistory = null;
            pDialog.dismiss();

            if (responseBean.isError()) {

                Toast.makeText(getApplicationContext(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {

                // An empty result still falls through to the loop and adapter below, so an empty
                // list is bound behind the dialog before OK closes the screen.
                if (billHistoryBeanList.size() == 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyBillsBillHistoryActivity.this);
                    builder.setTitle(getResources().getString(R.string.prompt_not_fount));
                    builder.setMessage(getResources().getString(R.string.message_no_bill_history_found));
                    // With cancel disabled, back and outside taps do nothing, so OK, which always
                    // calls finish(), is the only way out.
                    builder.setCancelable(false);
                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finish();
                        }
                    });
                    builder.show();
                }

                // Copies only the bill date and payable amount into fresh beans; other fields of
                // the service beans are not carried into the rows.
                for (int i = 0; i < billHistoryBeanList.size(); i++){
                    BillHistoryBean billHistoryBean = new BillHistoryBean();
                    billHistoryBean.setDtBill(billHistoryBeanList.get(i).getDtBill());
                    billHistoryBean.setAmPayable(billHistoryBeanList.get(i).getAmPayable());
                    historyList.add(billHistoryBean);
                }

                MyBillsBillHistoryAdapter myBillsBillHistoryAdapter = new MyBillsBillHistoryAdapter(
                        MyBillsBillHistoryActivity.this, historyList);
                listView.setAdapter(myBillsBillHistoryAdapter);
            }
        }

        @Override
        protected void onCancelled() {
            mGetBillHistory = null;
            pDialog.dismiss();
        }
    }
}
