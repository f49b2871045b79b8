/*
 * Shows the customer details of one renewable energy account inside a tabbed fragment. onCreate
 * displays the account number from the userAccountID extra and starts a GetAccountDetail task with
 * that number and the userID extra. The task fetches the details in the background behind a
 * blocking progress dialog. On success the main thread puts a SlidingTabsBasicFragment into the
 * content area and hands it the fetched details plus the userID and REUserAccountID extras. On a
 * network failure it shows a toast instead.
 */
package my.com.belrofen.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import my.com.belrofen.R;
import my.com.belrofen.bean.RenewableEnergy;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.fragment.SlidingTabsBasicFragment;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.RECustomerDetailsWebservice;

public class REDetailAccount extends AppCompatActivity {

    /**
     * Holds the running task and is cleared when the task finishes or is cancelled.
     */
    private GetAccountDetail mGetDetail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redetail_account);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView accountNumber = (TextView) findViewById(R.id.account_number);
        // userAccountID is both displayed here and used below as the account to query;
        // REAccountActivity puts the clicked entry's account number under this key.
        accountNumber.setText(getIntent().getStringExtra("userAccountID"));

        mGetDetail = new GetAccountDetail(getIntent().getStringExtra("userID"), getIntent().getStringExtra("userAccountID"));
        mGetDetail.execute((Void) null);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_redetail_account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action; other items go to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the customer details of an account and shows them in the tab fragment.
     */
    public class GetAccountDetail extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;
        private String userId;
        private String reAccountId;
        /**
         * Set in doInBackground and read in onPostExecute, which runs after it on the main thread.
         */
        private RenewableEnergy renewableEnergy;

        GetAccountDetail(String userId, String reAccountId) {
            this.userId = userId;
            this.reAccountId = reAccountId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(REDetailAccount.this);
            pDialog.setTitle("Account Detail");
            pDialog.setMessage("Getting account details..");
            pDialog.setIndeterminate(false);
            // The user cannot dismiss it; within this class only onPostExecute or onCancelled
            // closes it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean = new ResponseBean();
            try {
                renewableEnergy = RECustomerDetailsWebservice.getInstance().getRECustomerDetails(userId, reAccountId);
                // The returned details are not checked here; success only means the call did not
                // throw NetworkUnavailableException.
                responseBean.setError(false);
            } catch (NetworkUnavailableException e){
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(REDetailAccount.this.getApplicationContext()));
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            mGetDetail = null;
            pDialog.dismiss();

            if (responseBean.isError()) {

                Toast.makeText(getApplicationContext(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {

                // The fragment gets its data before the transaction replaces the content of
                // sample_content_fragment and commits. The userID and REUserAccountID values are
                // read again from the intent rather than from the task's fields.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                SlidingTabsBasicFragment fragment = new SlidingTabsBasicFragment();
                fragment.setData(renewableEnergy, getIntent().getStringExtra("userID"), getIntent().getStringExtra("REUserAccountID"));
                fragmentTransaction.replace(R.id.sample_content_fragment, fragment);
                fragmentTransaction.commit();

            }
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after a cancel, so it also clears the field and
            // dismisses the dialog.
            mGetDetail = null;
            pDialog.dismiss();
        }
    }

}
