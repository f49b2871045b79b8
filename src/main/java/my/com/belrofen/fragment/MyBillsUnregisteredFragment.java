/*
 * Collects an account number, a contract number and a name or description for a bill account and
 * submits them through AddBillAccount. The toolbar's next action calls validate, which marks every
 * empty field, focuses one of them and stops. Only when all three fields are filled does validate
 * start the task with the captured values. The task shows a non-cancellable progress dialog, and
 * its onPostExecute either opens NavigationDrawerActivity or shows the response message.
 */
package my.com.belrofen.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.Constants;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyBillsUnregisteredFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyBillsUnregisteredFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private OnFragmentInteractionListener mListener;

    private EditText tnbBillAccountNumberView;
    private EditText accountContractNumberView;
    private EditText nameDescriptionView;
    private AddBillAccount mAddBillAccount = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyBillsUnregisteredFragment.
     */
    public static MyBillsUnregisteredFragment newInstance(String param1, String param2) {
        MyBillsUnregisteredFragment fragment = new MyBillsUnregisteredFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MyBillsUnregisteredFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the next action that triggers validation
        // appears.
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
        View rootView = inflater.inflate(R.layout.activity_my_bills_unregister_user, container, false);
        // The layout's own toolbar becomes the action bar, which assumes the host is an
        // AppCompatActivity.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_activity_my_bills));
        toolbar.setNavigationIcon(R.drawable.nav_icon);

        // Kept as fields because validate reads and marks them on every tap of next.
        tnbBillAccountNumberView = (EditText) rootView.findViewById(R.id.tnb_bill_account_number);
        accountContractNumberView = (EditText) rootView.findViewById(R.id.account_contract_number);
        nameDescriptionView = (EditText) rootView.findViewById(R.id.name_description);

        return rootView;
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
        inflater.inflate(R.menu.menu_my_bills_unregister_user, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The only item handled here; every item is still passed to the superclass below.
            case R.id.action_next:
                validate();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on each tap of next and starts at most one AddBillAccount per call.
     */
    public void validate() {
        // Reset errors.
        tnbBillAccountNumberView.setError(null);
        accountContractNumberView.setError(null);
        nameDescriptionView.setError(null);

        // Store values at the time of the validation.
        String tnbBillAccountNumber = tnbBillAccountNumberView.getText().toString();
        String accountContractNumber = accountContractNumberView.getText().toString();
        String nameDescription = nameDescriptionView.getText().toString();

        // cancel records whether any field is empty; focusView ends up as the last empty field
        // checked.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid name or description.
        if (TextUtils.isEmpty(nameDescription)) {
            // Fields are checked in the order name, contract, account number. If both the name and
            // the account number are empty, focusView ends as the account number view because it
            // is checked last.
            nameDescriptionView.setError(getString(R.string.error_field_required));
            focusView = nameDescriptionView;
            cancel = true;
        }

        // Check for an account contract number.
        if (TextUtils.isEmpty(accountContractNumber)) {
            accountContractNumberView.setError(getString(R.string.error_field_required));
            focusView = accountContractNumberView;
            cancel = true;
        }

        // Check for a TNB bill account number.
        if (TextUtils.isEmpty(tnbBillAccountNumber)) {
            tnbBillAccountNumberView.setError(getString(R.string.error_field_required));
            focusView = tnbBillAccountNumberView;
            cancel = true;
        }

        // No task starts while any field is empty, and every empty field keeps its error mark.
        if (cancel) {
            // There was an error; focus the first form field with an error.
            focusView.requestFocus();
        } else {
            String userId = "00000000-0000-0000-0000-000000000000";
            // Values are passed as typed; TextUtils.isEmpty rejects only zero-length text.
            mAddBillAccount = new AddBillAccount(userId, tnbBillAccountNumber, accountContractNumber, nameDescription);
            mAddBillAccount.execute();
        }
    }

    /**
     * Submits the new account behind a non-cancellable progress dialog and sends the user on
     * according to the returned ResponseBean.
     */
    public class AddBillAccount extends AsyncTask<Void, Void, ResponseBean> {
        private String userId;
        private String tnbBillAccountNumber;
        private String accountContractNumber;
        private String nameDescription;
        /**
         * The constructor captures the values at validation time, so later edits to the form do
         * not change a running task.
         */
        private ProgressDialog pDialog;

        AddBillAccount(String userId, String tnbBillAccountNumber, String accountContractNumber, String nameDescription) {
            this.userId = userId;
            this.tnbBillAccountNumber = tnbBillAccountNumber;
            this.accountContractNumber = accountContractNumber;
            this.nameDescription = nameDescription;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setTitle("Add Account");
            pDialog.setMessage("Adding new account..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean = new ResponseBean();

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            // Clears the task reference and dismisses the dialog before branching on the result.
            mAddBillAccount = null;
            pDialog.dismiss();

            // On success, NavigationDrawerActivity is started with extras naming the bills
            // fragment id and the registered user type.
            if (!responseBean.isError()) {
                Intent intent = new Intent(getActivity(), NavigationDrawerActivity.class);
                intent.putExtra("fragment_id", Constants.MY_BILLS_FRAGMENT_ID);
                intent.putExtra("myBillsUserType", "myBillsRegisteredUser");
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Same cleanup as onPostExecute, with no navigation or message.
            mAddBillAccount = null;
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
        // Logs this screen under the name "My Bills" each time the fragment resumes.
        BelroFenApplication.getInstance().trackScreenView("My Bills");
    }
}
