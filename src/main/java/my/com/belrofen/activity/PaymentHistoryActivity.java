/*
 * Lists the signed-in user's accounts and opens a detail screen for the one tapped. onCreate sets
 * up the toolbar and logs an analytics event, then initViews registers this activity as the list's
 * click listener. initModels then starts GetAccountListTask, but only when ApplicationData holds a
 * user. The task fills accountArrayList on a worker thread and binds it to the list in
 * onPostExecute. The click handler indexes that same list, so clicks depend on the adapter having
 * been built from it.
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

import my.com.belrofen.Adapter.PaymentHistoryListAdaptor;
import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.bean.Account;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetAccountsListWebservice;

public class PaymentHistoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView lvAcount;

    /**
     * Null until the task succeeds; it stays null when no user is signed in, in which case the
     * list has no adapter and so no rows.
     */
    ArrayList<Account> accountArrayList;

    PaymentHistoryListAdaptor paymentHistoryListAdaptor;

    CommonActions ca;

    /**
     * Keep track of the account list task.
     */
    private GetAccountListTask mGetAccountListTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_history);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Send to GA Tracker
        BelroFenApplication.getInstance().trackEvent(
                getString(R.string.title_activity_my_bills),
                getString(R.string.label_payment_history_via_tnb) + " Tapped",
                getString(R.string.label_payment_history_via_tnb));

        // Views come first because the task started in initModels sets its adapter on lvAcount.
        initViews();
        initModels();

    }

    private void initViews(){

        lvAcount = (ListView)findViewById(R.id.listView);
        lvAcount.setOnItemClickListener(this);


    }

    private void initModels(){
        ca = new CommonActions(this);

        // Load the account list when a user is signed in
        if (ApplicationData.getInstance().getUser() != null) {
            mGetAccountListTask = new GetAccountListTask();
            mGetAccountListTask.execute((Void) null);
        }



    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent =new Intent(this, PaymentHistoryDetailActivity.class);
        // Position i indexes accountArrayList directly, which is valid because the adapter was
        // built from this same list.
        intent.putExtra("user_account",accountArrayList.get(i));
        startActivity(intent);
    }

    /**
     * Loads the signed-in user's account list in the background.
     */
    private class GetAccountListTask extends AsyncTask<Void, Void, ResponseBean> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PaymentHistoryActivity.this);
            pDialog.setTitle("Accounts List");
            pDialog.setMessage("Getting account list..");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot back out until the accounts load or the network
            // error appears.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected ResponseBean doInBackground(Void... params) {


            ResponseBean result = new ResponseBean();

            try {
                // Runs on a worker thread; the user ID comes from ApplicationData, which
                // initModels checked for a user before starting the task.
                accountArrayList = GetAccountsListWebservice.getInstance().getAccountList(ApplicationData.getInstance().getUser().getId());

                result.setError(false);

            } catch (NetworkUnavailableException e) {
                result.setError(true);
                result.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }


            return result;
        }

        @Override
        protected void onPostExecute(ResponseBean result) {
            // Clears the reference once the task ends, whether it succeeded or failed.
            mGetAccountListTask = null;
            pDialog.dismiss();
            if (result.isError()) {
                Toast.makeText(PaymentHistoryActivity.this,  result.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                // The list is bound only on success; after a network error the screen stays empty
                // with just the toast shown.
                paymentHistoryListAdaptor = new PaymentHistoryListAdaptor(PaymentHistoryActivity.this, 0, accountArrayList);
                lvAcount.setAdapter(paymentHistoryListAdaptor);



            }
        }

        /**
         * AsyncTask calls this instead of onPostExecute after a cancel, so the dialog must be
         * dismissed here too.
         */
        @Override
        protected void onCancelled() {
            mGetAccountListTask = null;
            pDialog.dismiss();
        }
    }


}
