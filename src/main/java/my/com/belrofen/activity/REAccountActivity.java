/*
 * Lists the renewable energy accounts of one user and lets the user open an account's details or
 * start adding a new account. onCreate starts a GetAccountList task that fetches the accounts off
 * the main thread behind a blocking progress dialog. Its onPostExecute then turns each returned
 * entry into a name and amount row and makes row clicks open REDetailAccount. The activity and the
 * task share mGetAccountList: the task clears it when it finishes or is cancelled, so onDestroy
 * only cancels a load that is still running. Adding an account first passes a blackout-date check.
 */
package my.com.belrofen.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import my.com.belrofen.Adapter.REAccountAdapter;
import my.com.belrofen.R;
import my.com.belrofen.bean.REAccountBean;
import my.com.belrofen.bean.RenewableEnergy;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.REAccountWebservice;

public class REAccountActivity extends AppCompatActivity {

    /**
     * Holds the running load task; it is null once the task has finished or been cancelled, and
     * onDestroy reads it to decide whether to cancel.
     */
    private GetAccountList mGetAccountList = null;
    private ListView listView;
    private String userId;
    /**
     * Set in onCreate, before any menu item can be selected, because the add-account menu handler
     * needs it for the blackout-date check.
     */
    private CommonActions ca;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reaccount);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        listView = (ListView) findViewById(R.id.listView);

        // fixed user ID
        userId = "00000000-0000-0000-0000-000000000001";

        ca = new CommonActions(this);
        // The task is kept in a field before it runs so that onDestroy can cancel it and reach its
        // dialog if the activity goes away mid-load.
        mGetAccountList = new GetAccountList(userId);
        mGetAccountList.execute((Void) null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reaccount, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_add_re_new_account:
                // The new-account screen opens only when checkBlackoutDate returns true; otherwise
                // nothing starts. Either way the call falls through to the superclass result.
                boolean allowed = ca.checkBlackoutDate();
                if (allowed) {
                    Intent intent = new Intent(REAccountActivity.this, RENewAccountActivity.class);
                    intent.putExtra("userID", userId);
                    startActivity(intent);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (mGetAccountList != null) {
            // The dialog is passed together with the task so CommonActions can deal with both
            // while the load is still in progress.
            CommonActions.cancel(mGetAccountList, mGetAccountList.pDialog);
        }
        super.onDestroy();
    }

    /**
     * Loads the user's renewable energy accounts and shows them in the list.
     */
    public class GetAccountList extends AsyncTask<Void, Void, ResponseBean> {
        /**
         * Created in onPreExecute; the activity's onDestroy also reads it through mGetAccountList.
         */
        private ProgressDialog pDialog;

        private String userId;
        private ArrayList<REAccountBean> accountList;
        /**
         * Holds the raw service result, written on the background thread and read later on the
         * main thread in onPostExecute and in row clicks, which index it by list position.
         */
        private ArrayList<RenewableEnergy> renewableEnergyAccounts;

        GetAccountList(String userId) {
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(REAccountActivity.this);
            pDialog.setTitle("Account List");
            pDialog.setMessage("Getting account list..");
            pDialog.setIndeterminate(false);
            // Not cancelable, so only onPostExecute, onCancelled or onDestroy closes it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // The list goes into a field because the task can only return the status bean.
                renewableEnergyAccounts = REAccountWebservice.getInstance().getREAccountList(userId);
                responseBean.setError(false);
                // the service reports an error in the last entry
                int last = renewableEnergyAccounts.size() - 1;
                if (last >= 0 && renewableEnergyAccounts.get(last).isError()) {
                    responseBean = renewableEnergyAccounts.get(last);
                }
            } catch (NetworkUnavailableException e){
                // Only the network exception is caught here; it becomes an error result whose
                // message CommonActions builds from the application context.
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(REAccountActivity.this.getApplicationContext()));
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            // Clearing the field first tells onDestroy there is no running task left to cancel.
            mGetAccountList = null;
            pDialog.dismiss();

            if (responseBean.isError()) {

                Toast.makeText(getApplicationContext(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {

                // Rows keep the service order, with the account number as the name and the current
                // charge as the amount, so adapter position i matches entry i of
                // renewableEnergyAccounts.
                accountList = new ArrayList<REAccountBean>();

                for (int i = 0; i < renewableEnergyAccounts.size(); i++) {
                    REAccountBean accountBean = new REAccountBean();
                    accountBean.setAccountName(renewableEnergyAccounts.get(i).getUserAccountNumber());
                    accountBean.setAccountAmount(renewableEnergyAccounts.get(i).getCurrentCharge());
                    accountList.add(accountBean);
                }

                REAccountAdapter adapter = new REAccountAdapter(REAccountActivity.this, accountList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {

                        // REDetailAccount displays and queries the account number sent under
                        // userAccountID, and passes userID and REUserAccountID on to its tab
                        // fragment.
                        Intent intent = new Intent(REAccountActivity.this, REDetailAccount.class);
                        intent.putExtra("userID", "00000000-0000-0000-0000-000000000002");
                        intent.putExtra("REUserAccountID", "90");
                        intent.putExtra("userAccountID", renewableEnergyAccounts.get(position).getUserAccountNumber());

                        startActivity(intent);

                    }
                });
            }
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after a cancel, so it also clears the field and closes
            // the dialog.
            mGetAccountList = null;
            pDialog.dismiss();
        }
    }
}
