/*
 * Lists the signed-in user's renewable energy accounts and lets the user open, add and delete
 * them. onCreateView reads the user id and username from ApplicationData and starts
 * GetAccountList. That task fills the shared renewableEnergyAccounts field on a background thread
 * and, on success, builds the rows, the tap handler and the context menu registration. Adding goes
 * through RENewAccountActivity and reloads when it returns result code 2. Deleting runs
 * DeleteAccount, which starts a fresh GetAccountList when the service reports no error, so every
 * change ends with a full refetch.
 */
package my.com.belrofen.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import my.com.belrofen.Adapter.REAccountAdapter;
import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.activity.REDetailAccount;
import my.com.belrofen.activity.RENewAccountActivity;
import my.com.belrofen.bean.REAccountBean;
import my.com.belrofen.bean.RenewableEnergy;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.bean.StatusBean;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.REAccountWebservice;
import my.com.belrofen.webservice.RemoveREAccount;

/**
 * The drawer's renewable energy screen: lists the signed-in user's RE accounts, opens the detail
 * screen for a tapped row, adds an account from the menu and deletes one from the context menu.
 */
public class RenewableEnergyFragment extends Fragment {

    /**
     * Item id of the only context menu entry; onContextItemSelected matches on it.
     */
    private static final int MENU_DELETE = 1;
    /**
     * Written by GetAccountList's background thread and read on the UI thread by the tap handler,
     * the context menu title and the delete action. It is null until the first load returns, but
     * those handlers are only installed after a successful load.
     */
    private ArrayList<RenewableEnergy> renewableEnergyAccounts;
    private ListView listView;
    private String userId;
    private String email;
    private CommonActions ca;

    public RenewableEnergyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment never receives onCreateOptionsMenu or onOptionsItemSelected,
        // and the add action would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_reaccount, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Renewable Energy");
        toolbar.setNavigationIcon(R.drawable.nav_icon);

        listView = (ListView) rootView.findViewById(R.id.listView);
        // The empty view stays visible before the first load finishes and after a load that
        // returns no accounts, because both leave the adapter without rows.
        listView.setEmptyView(rootView.findViewById(android.R.id.empty));

        // Dereferences the cached user directly, so a user must already be signed in when this
        // screen is created.
        userId = ApplicationData.getInstance().getUser().getId();
        email = ApplicationData.getInstance().getUser().getUsername();
        ca = new CommonActions(getActivity());

        // Runs on every view creation, so coming back to this fragment always refetches the list.
        new GetAccountList().execute((Void) null);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_reaccount, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add screen opens only when checkBlackoutDate returns true; otherwise the click does
        // nothing beyond the super call.
        if (item.getItemId() == R.id.action_add_re_new_account && ca.checkBlackoutDate()) {
            Intent intent = new Intent(getActivity(), RENewAccountActivity.class);
            intent.putExtra("userID", userId);
            intent.putExtra("email", email);
            // Only the result code is checked on return, so request code 2 is not what triggers
            // the reload.
            startActivityForResult(intent, 2);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RENewAccountActivity returns 2 after an account was added.
        if (resultCode == 2) {
            new GetAccountList().execute((Void) null);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // info.position is used as an index into renewableEnergyAccounts because the rows were
        // built in the same order.
        menu.setHeaderTitle(renewableEnergyAccounts.get(info.position).getUserAccountNumber());
        menu.add(0, MENU_DELETE, 1, "Delete");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The event is consumed in every case, including when checkBlackoutDate stops the delete.
        if (item.getItemId() == MENU_DELETE && ca.checkBlackoutDate()) {
            new DeleteAccount(renewableEnergyAccounts.get(info.position).getUserAccountNumber()).execute((Void) null);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-highlights this entry in the drawer each time the fragment becomes visible again,
        // including on return from the detail or add screens.
        BelroFenApplication.getInstance().trackScreenView("Renewable Energy");
        ((NavigationDrawerActivity) getActivity()).selectItem(Constants.RENEWABLE_FRAGMENT_ID);
    }

    /**
     * Loads the user's renewable energy accounts and shows them in the list.
     */
    public class GetAccountList extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setTitle("Account List");
            pDialog.setMessage("Getting account list..");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot act on the list while it is being replaced.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // Assigns the shared field from the background thread; onPostExecute and the click
                // handlers then read this same list.
                renewableEnergyAccounts = REAccountWebservice.getInstance().getREAccountList(userId);
                responseBean.setError(false);
                // the service reports an error in the last entry
                int last = renewableEnergyAccounts.size() - 1;
                // RenewableEnergy is itself a ResponseBean, so an error entry can be returned as
                // is. With three entries whose index 2 has isError set, that entry's message is
                // shown and no rows are built. An empty list skips the check and shows the empty
                // view.
                if (last >= 0 && renewableEnergyAccounts.get(last).isError()) {
                    responseBean = renewableEnergyAccounts.get(last);
                }
            } catch (NetworkUnavailableException e) {
                responseBean.setError(true);
                // Only NetworkUnavailableException is caught here; the message text is built from
                // the host activity.
                responseBean.setMessage(CommonActions.networkErrorMessage(getActivity()));
            }
            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            pDialog.dismiss();
            // On error the adapter and the handlers stay as the last successful load left them.
            if (responseBean.isError()) {
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                ArrayList<REAccountBean> accountList = new ArrayList<REAccountBean>();
                // Rows keep the order of renewableEnergyAccounts, so a position indexes both.
                for (int i = 0; i < renewableEnergyAccounts.size(); i++) {
                    REAccountBean accountBean = new REAccountBean();
                    accountBean.setAccountName(renewableEnergyAccounts.get(i).getUserAccountNumber());
                    // Each row shows the account number as its name and the current charge as its
                    // amount.
                    accountBean.setAccountAmount(renewableEnergyAccounts.get(i).getCurrentCharge());
                    accountList.add(accountBean);
                }

                // A new adapter on each load replaces all previous rows rather than merging them.
                listView.setAdapter(new REAccountAdapter(getActivity(), accountList));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), REDetailAccount.class);
                        // The detail screen sends "userAccountID" (the account number) to the
                        // server as REUserAccountID.
                        intent.putExtra("userID", userId);
                        intent.putExtra("REUserAccountID", renewableEnergyAccounts.get(position).getUserAccountNumber());
                        intent.putExtra("userAccountID", renewableEnergyAccounts.get(position).getUserAccountNumber());
                        startActivity(intent);
                    }
                });
                // The context menu, and with it delete, only becomes available once a list has
                // loaded.
                registerForContextMenu(listView);
            }
        }
    }

    /**
     * Removes one account from the user's list and reloads the list when the service agrees.
     */
    public class DeleteAccount extends AsyncTask<Void, Void, ResponseBean> {
        private String accountNumber;
        private ProgressDialog pDialog;
        /**
         * Set in doInBackground; onPostExecute reads it only when no network error was recorded.
         */
        private StatusBean statusBean;

        DeleteAccount(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setTitle("Delete Account");
            pDialog.setMessage("Deleting account..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // A network failure leaves statusBean unset and is reported through responseBean
                // instead.
                statusBean = RemoveREAccount.getInstance().removeREAccount(userId, accountNumber);
                responseBean.setError(false);
            } catch (NetworkUnavailableException e) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getActivity()));
            }
            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            pDialog.dismiss();
            if (responseBean.isError()) {
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else if (!statusBean.isError()) {
                new GetAccountList().execute((Void) null);
            } else {
                Toast.makeText(getActivity(), statusBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
