/*
 * Fetches the signed-in user's bill accounts off the main thread and lists them. onCreate starts a
 * GetAccountList task. doInBackground stores the service result in the task field
 * customersAccounts and returns only a ResponseBean with the error flag. onPostExecute turns each
 * account into a MyBillsAccountBean row for MyBillsAccountAdapter. The click listener reads
 * customersAccounts again by row position, which works because rows are built one per account in
 * the same order.
 */
package my.com.belrofen.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import my.com.belrofen.Adapter.MyBillsAccountAdapter;
import my.com.belrofen.R;
import my.com.belrofen.bean.CustomerAccountBean;
import my.com.belrofen.bean.MyBillsAccountBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetCustomerAccountListLatest;

/**
 * Lists the accounts from GetCustomerAccountListLatest for the signed-in user. Tapping a row opens
 * MyBillsDetailRegisteredActivity.
 */
public class MyBillsAccountsActivity extends AppCompatActivity {

    CommonActions ca;
    ListView listView;
    private GetAccountList mGetAccountList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bills_accounts);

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
        listView = (ListView) findViewById(R.id.listView);

        // Needs a signed-in user, since the result of getUser() is dereferenced directly.
        String userId = ApplicationData.getInstance().getUser().getId();
        // The signed-in user's id is used for the service call and is also forwarded as "userID"
        // to the detail screen.
        mGetAccountList = new GetAccountList(userId);
        mGetAccountList.execute((Void) null);

    }

    /**
     * Keeps the raw account list after the call, so the item click listener created in
     * onPostExecute can still read account numbers and descriptions from it later.
     */
    public class GetAccountList extends AsyncTask<Void, Void, ResponseBean> {

        private ProgressDialog pDialog;
        private String userId;
        private ArrayList<CustomerAccountBean> customersAccounts;
        private ArrayList<MyBillsAccountBean> accountList;

        GetAccountList(String userId) {
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyBillsAccountsActivity.this);
            pDialog.setTitle("Account List");
            pDialog.setMessage("Getting account list..");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user waits until onPostExecute or onCancelled dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean = new ResponseBean();

            try {
                customersAccounts =
                        GetCustomerAccountListLatest.getInstance().getCustomerAccountList(userId);
                // Marks success explicitly so onPostExecute takes the list-building branch; only
                // NetworkUnavailableException is caught and switches the flag to true.
                responseBean.setError(false);

            } catch (NetworkUnavailableException e) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }
            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            mGetAccountList = null;
            pDialog.dismiss();

            if (responseBean.isError()) {
                Toast.makeText(getApplication(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {

                accountList = new ArrayList<>();
                // Builds exactly one row per account, so index i in accountList stays the same
                // account as index i in customersAccounts.
                for (int i = 0; i < customersAccounts.size(); i++){
                    MyBillsAccountBean myBillsAccountBean = new MyBillsAccountBean();
                    myBillsAccountBean.setPaidStatus(customersAccounts.get(i).getIsPaid());
                    myBillsAccountBean.setAccountStatus(customersAccounts.get(i).getIsRegistered());
                    myBillsAccountBean.setAccountName(customersAccounts.get(i).getAccountDescription());
                    // The outstanding amount is shown with an "RM " prefix; for example, a value
                    // that prints as 120.50 is shown as "RM 120.50".
                    myBillsAccountBean.setAccountAmount("RM " + customersAccounts.get(i).getOutstandingAmount());
                    accountList.add(myBillsAccountBean);
                }

                MyBillsAccountAdapter myBillsAccountAdapter = new MyBillsAccountAdapter(
                        MyBillsAccountsActivity.this, accountList);
                listView.setAdapter(myBillsAccountAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // position is used directly on customersAccounts, matching the adapter row
                        // only because accountList was filled in the same order; the user id
                        // captured by the task is forwarded unchanged.
                        Intent details = new Intent(MyBillsAccountsActivity.this, MyBillsDetailRegisteredActivity.class);
                        details.putExtra("userID", userId);
                        details.putExtra("accountNum", customersAccounts.get(position).getAccountNum());
                        details.putExtra("accountHolderName", customersAccounts.get(position).getAccountDescription());
                        startActivity(details);
                    }
                });
            }
        }

        @Override
        protected void onCancelled() {
            mGetAccountList = null;
            pDialog.dismiss();
        }

    }
}
