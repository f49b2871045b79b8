/*
 * Lists the signed-in user's bill accounts and lets the user open one, delete one, add one or view
 * payment history. onCreateView reads the user id and email from ApplicationData and starts
 * GetAccountList. Its background step stores the fetched accounts in the shared customersAccounts
 * field, and its onPostExecute maps them to MyBillsAccountBean rows, binds the adapter and wires
 * item clicks and the long-press menu. The click handler and the long-press menu both index
 * customersAccounts by list position, so they rely on the rows being built from it in the same
 * order. A successful DeleteAccount, or an activity result code of 2, starts a fresh
 * GetAccountList to reload the list.
 */
package my.com.belrofen.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;

import my.com.belrofen.Adapter.MyBillsAccountAdapter;
import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.activity.MyBillsDetailRegisteredActivity;
import my.com.belrofen.activity.MyBillsDetailUnregisteredActivity;
import my.com.belrofen.activity.MyBillsRegisterUserActivity;
import my.com.belrofen.activity.MyBillsUnregisterUserActivity;
import my.com.belrofen.activity.PaymentHistoryActivity;
import my.com.belrofen.bean.CustomerAccountBean;
import my.com.belrofen.bean.MyBillsAccountBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.bean.StatusBean;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetCustomerAccountListLatest;
import my.com.belrofen.webservice.RemoveTNBAccountForUserFav;

public class MyBillsRegisteredFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Raw accounts from the last successful fetch, written on the background thread by
     * GetAccountList and read by position in the long-press menu and the item click handler. It
     * stays null until a fetch succeeds, because a network failure skips the assignment.
     */
    private ArrayList<CustomerAccountBean> customersAccounts;
    /**
     * userId goes with the payment history, add-account and detail screens and with the delete
     * call; email goes only with the add-account screens.
     */
    private String userId;
    private String email;
    private OnFragmentInteractionListener mListener;

    private CommonActions ca;
    /**
     * Points to the running list fetch; each task sets its own field back to null when it finishes
     * or is cancelled.
     */
    private GetAccountList mGetAccountList = null;
    private DeleteAccount mDeleteAccount = null;
    private ListView listView;
    private Button btnPaymentHistory;
    private static final int MENU_EDIT = 0;
    /**
     * Id of the single Delete entry added in onCreateContextMenu and matched in
     * onContextItemSelected.
     */
    private static final int MENU_DELETE = 1;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyBillsRegisteredFragment.
     */
    public static MyBillsRegisteredFragment newInstance(String param1, String param2) {
        MyBillsRegisteredFragment fragment = new MyBillsRegisteredFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MyBillsRegisteredFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu is not called and the add-account
        // action does not appear in the toolbar.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_my_bills_accounts, container, false);
        // The layout carries its own toolbar, which is installed as the host's action bar; the
        // casts assume the host is an AppCompatActivity.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_activity_my_bills));
        toolbar.setNavigationIcon(R.drawable.nav_icon);

        listView = (ListView) rootView.findViewById(R.id.listView);
        // The layout's empty view is shown in place of the list whenever the adapter has no rows,
        // for example when the user has no saved accounts.
        listView.setEmptyView(rootView.findViewById(android.R.id.empty));

        // Needs a signed-in user in ApplicationData; both values are read again each time the view
        // is created.
        userId = ApplicationData.getInstance().getUser().getId();
        email = ApplicationData.getInstance().getUser().getUsername();

        ca = new CommonActions(getActivity());

        btnPaymentHistory = (Button) rootView.findViewById(R.id.my_bill_btn_payment_history);
        btnPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event, with the screen title as its category, before opening
                // the history screen.
                BelroFenApplication.getInstance().trackEvent(getString(R.string.title_activity_my_bills), getString(R.string.label_payment_history_via_tnb) + " Tapped", getString(R.string.label_payment_history_via_tnb));
                Intent myIntent = new Intent(getActivity(), PaymentHistoryActivity.class);
                myIntent.putExtra("userID", userId);
                startActivity(myIntent);
            }
        });

        // The list is fetched every time the view is created rather than kept across view
        // recreation.
        mGetAccountList = new GetAccountList(userId);
        mGetAccountList.execute((Void) null);

        return rootView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The menu info carries the long-pressed row's position. That position maps one-to-one
        // onto customersAccounts because the adapter rows are built from it in order.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        menu.setHeaderTitle(customersAccounts.get(info.position).getAccountDescription());
        menu.add(0, MENU_DELETE, 1, "Delete");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        final int menuItemIndex = item.getItemId();
        switch (menuItemIndex) {
            case MENU_DELETE:
                if (ca.checkBlackoutDate()) {
                    // Deletion runs only when checkBlackoutDate returns true. The account number
                    // comes from the pressed row's position in customersAccounts.
                    mDeleteAccount = new DeleteAccount(customersAccounts.get(info.position).getAccountNum());
                    mDeleteAccount.execute((Void) null);
                }

                break;
            default:
                break;
        }

        // Returns true for every item, so the selection counts as handled even when nothing was
        // done.
        return true;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_bills_registered, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_mybills_registered_new_account:
                if (ca.checkBlackoutDate()) {

                    // The add-account dialog asks whether the account belongs to a registered or
                    // an unregistered user and then starts the matching form.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("My Bills");

                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.chosse_my_bills_user_type, null);
                    final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radio_group);

                    builder.setView(dialogView);
                    builder.setCancelable(false);

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    // Passing null still makes the dialog create an OK button, so the button can
                    // be looked up after show().
                    builder.setPositiveButton("OK", null);

                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    // Set after show() so the dialog stays open until a user type is chosen
                    Button okBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean cancel = false;

                            // getCheckedRadioButtonId returns -1 when nothing is checked; in that
                            // case the dialog stays open and a toast asks for a choice.
                            if (radioGroup.getCheckedRadioButtonId() != -1) {
                                Intent i = null;
                                switch (radioGroup.getCheckedRadioButtonId()) {
                                    case R.id.registered_user:
                                        i = new Intent(getActivity(), MyBillsRegisterUserActivity.class);
                                        break;

                                    case R.id.unregistered_user:
                                        i = new Intent(getActivity(), MyBillsUnregisterUserActivity.class);
                                        break;

                                    // Any other checked id falls back to the registered-user form.
                                    default:
                                        i = new Intent(getActivity(), MyBillsRegisterUserActivity.class);
                                        break;
                                }
                                i.putExtra("userID", userId);
                                i.putExtra("email", email);

                                // Request code 2. onActivityResult reloads the list only when the
                                // started activity reports a result code of 2.
                                startActivityForResult(i, 2);
                            } else {
                                cancel = true;
                            }

                            if (cancel) {
                                Toast.makeText(getActivity(), "Please select at least one value.", Toast.LENGTH_SHORT).show();
                            } else {
                                alertDialog.dismiss();
                            }
                        }
                    });
                }
                break;
        }

        // Every item, handled or not, is passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared with 2; the request code is not inspected.
        if (resultCode == 2) {
            //Refresh
            mGetAccountList = new GetAccountList(userId);
            mGetAccountList.execute((Void) null);
        }
    }

    /**
     * Fetches the user's account list off the UI thread behind a non-cancellable progress dialog.
     * On success it rebuilds the list adapter and its click and long-press handlers.
     */
    public class GetAccountList extends AsyncTask<Void, Void, ResponseBean> {
        /**
         * Shadows the fragment's userId with the value passed in; the item click handler below
         * reads this copy.
         */
        private String userId;
        private ProgressDialog pDialog;
        private ArrayList<MyBillsAccountBean> accountList;

        GetAccountList(String userId) {
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setTitle("Account List");
            pDialog.setMessage("Getting account list..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean = new ResponseBean();

            try {
                // Writes the shared field directly from the background thread; onPostExecute and
                // the list handlers read it afterwards on the UI thread.
                customersAccounts = GetCustomerAccountListLatest.getInstance().getCustomerAccountList(userId);
                responseBean.setError(false);
            } catch (NetworkUnavailableException e) {
                // Network unavailable. Inform the user in onPostExecute
                responseBean.setError(true);
                // Only NetworkUnavailableException is caught, and its user message is built while
                // still in the background step.
                responseBean.setMessage(CommonActions.networkErrorMessage(getActivity()));
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            // The reference is cleared and the dialog is dismissed before branching, whether or
            // not the call failed.
            mGetAccountList = null;
            pDialog.dismiss();

            if (responseBean.isError()) {
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                // Each raw account becomes one display row carrying the paid and registered flags,
                // the description and the amount, in the same order as customersAccounts.
                accountList = new ArrayList<MyBillsAccountBean>();

                for (int i = 0; i < customersAccounts.size(); i++) {
                    MyBillsAccountBean myBillsAccountBean = new MyBillsAccountBean();
                    myBillsAccountBean.setPaidStatus(customersAccounts.get(i).getIsPaid());
                    myBillsAccountBean.setAccountStatus(customersAccounts.get(i).getIsRegistered());
                    myBillsAccountBean.setAccountName(customersAccounts.get(i).getAccountDescription());
                    // Adds the currency prefix: an outstanding amount of 120.50 is shown as "RM
                    // 120.50".
                    myBillsAccountBean.setAccountAmount("RM " + customersAccounts.get(i).getOutstandingAmount());
                    accountList.add(myBillsAccountBean);
                }

                listView.setAdapter(new MyBillsAccountAdapter(getActivity(), accountList));

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        Intent intent = null;

                        // Registered accounts open the registered detail screen with the holder
                        // name; all others open the unregistered detail screen. Both receive the
                        // account number and the user id.
                        if (customersAccounts.get(position).getIsRegistered()) {
                            intent = new Intent(getActivity(), MyBillsDetailRegisteredActivity.class);
                            intent.putExtra("accountHolderName", customersAccounts.get(position).getAccountDescription());
                        } else {
                            intent = new Intent(getActivity(), MyBillsDetailUnregisteredActivity.class);
                        }

                        intent.putExtra("accountNum", customersAccounts.get(position).getAccountNum());
                        intent.putExtra("userID", userId);

                        startActivity(intent);
                    }
                });

                // Registered only after data is bound, so the long-press menu, which indexes
                // customersAccounts, is not available until a fetch succeeds.
                registerForContextMenu(listView);
            }
        }

        @Override
        protected void onCancelled() {
            mGetAccountList = null;
            pDialog.dismiss();
        }
    }

    /**
     * Removes one account for the user in the background and reloads the list when the server
     * accepts the removal.
     */
    public class DeleteAccount extends AsyncTask<Void, Void, ResponseBean> {
        private String accountNumber;
        private ProgressDialog pDialog;
        /**
         * The server's reply; it is set only when the call completes without a network error and
         * is read only in that case.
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
                statusBean = RemoveTNBAccountForUserFav.getInstance().removeTNBAccount(accountNumber, userId);
                responseBean.setError(false);
            } catch (NetworkUnavailableException e) {
                // Network unavailable. Inform the user in onPostExecute
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getActivity()));
            }
            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            mDeleteAccount = null;
            pDialog.dismiss();

            // There are two failure levels: a network error carried in responseBean, then a
            // server-side refusal reported in statusBean.
            if (responseBean.isError()) {
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                if (!statusBean.isError()) {
                    // On success the list is rebuilt from a fresh fetch rather than by removing
                    // the row locally.
                    mGetAccountList = new GetAccountList(userId);
                    mGetAccountList.execute((Void) null);
                } else {
                    Toast.makeText(getActivity(), statusBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Same cleanup as onPostExecute, with no reload or message.
            mDeleteAccount = null;
            pDialog.dismiss();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view each time the fragment resumes, including returns from the screens
        // it starts.
        BelroFenApplication.getInstance().trackScreenView("My Bills Registered");
    }
}
