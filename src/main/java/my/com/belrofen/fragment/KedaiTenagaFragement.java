/*
 * Lets the user pick a state and then an area from two spinners filled by web services, then opens
 * a detail screen for that area. onCreateView disables the area spinner and starts GetStatesTask.
 * On success the state spinner gets the states behind a "Select State" placeholder, and the area
 * spinner gets a single "Select Area" entry. Picking a real state starts a GetAreaTask, which
 * enables the area spinner and replaces its adapter with the fetched areas behind their own
 * placeholder. The submit menu action passes the area id to PKPLocatorDetailActivity only when
 * both spinners are past index 0, and otherwise shows an alert.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.activity.PKPLocatorDetailActivity;
import my.com.belrofen.bean.Area;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.bean.State;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetAreasForPKP;
import my.com.belrofen.webservice.GetStatesForPKP;

public class KedaiTenagaFragement extends Fragment {
    /**
     * newInstance stores the section number under this key.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Once loaded, index 0 of each spinner holds a placeholder, so real entries start at position
     * 1.
     */
    private Spinner stateSpinner, areaSpinner;
    private GetStatesTask mGetStatesTask = null;
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param sectionNumber section number.
     * @return A new instance of fragment KedaiTenagaFragement.
     */
    public static KedaiTenagaFragement newInstance(int sectionNumber) {
        KedaiTenagaFragement fragment = new KedaiTenagaFragement();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system recreates fragments through this no-argument constructor.
     */
    public KedaiTenagaFragement() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            String param1 = getArguments().getString(ARG_PARAM1);
            String param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_pkplocator, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Kedai Tenaga Locator");
        toolbar.setNavigationIcon(R.drawable.nav_icon);

        stateSpinner = (Spinner) rootView.findViewById(R.id.spinner);
        areaSpinner = (Spinner) rootView.findViewById(R.id.spinner2);

        // The area spinner stays disabled until a state fetch starts, and GetAreaTask enables it
        // in onPreExecute.
        areaSpinner.setEnabled(false);
        new GetStatesTask().execute();

        // The Spinner also reports the initial selection after an adapter is set, and the position
        // check below ignores that placeholder.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the "Select State" placeholder
                if (position > 0) {
                    // The adapter's list includes the placeholder at index 0, so position 1 is the
                    // first real State.
                    State state = (State) stateSpinner.getAdapter().getItem(position);

                    // Each new state selection starts its own fetch keyed by that state's id.
                    new GetAreaTask(state.getStateId()).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This menu supplies the action_submit item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_pkplocator, menu);
        super.onCreateOptionsMenu(menu, inflater);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_submit:
                Boolean cancel = false;
                Boolean stateState = false;
                Boolean areaError = false;

                // getSelectedItemPosition returns -1 (INVALID_POSITION) for a spinner with no
                // items and 0 for the placeholder, so <= 0 covers both cases. For example, a
                // chosen state with the area still at 0 sets areaError and shows the alert.
                Boolean stateError = (stateSpinner.getSelectedItemPosition() <= 0);
                areaError = (areaSpinner.getSelectedItemPosition() <= 0) ? true : false;

                if (!stateError && !areaError) {
                    // The "Select Area" String adapter has only one item, so a position above 0
                    // means GetAreaTask has installed an Area adapter and this cast holds.
                    Area area = (Area) areaSpinner.getAdapter().getItem(areaSpinner.getSelectedItemPosition());

                    Intent PKPLocatorDetailIntent = new Intent(getActivity(), PKPLocatorDetailActivity.class);
                    // The detail activity receives the area id under the "PKPID" key.
                    PKPLocatorDetailIntent.putExtra("PKPID", area.getAreaId());
                    startActivity(PKPLocatorDetailIntent);
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("Error");
                    dialog.setMessage("Select all the fields");
                    dialog.setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert));
                    // The dialog is not cancelable, so only the OK button closes it.
                    dialog.setCancelable(false);
                    dialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
                break;
        }

        // Every item, submit included, ends here and returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the host to be a NavigationDrawerActivity.
        BelroFenApplication.getInstance().trackScreenView("Kedia Tenaga Manual Locator");
        ((NavigationDrawerActivity) getActivity()).selectItem(Constants.KEDAI_TENAGA_FRAGMENT_ID);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Declared as an inner class so it can reach getActivity() and both spinners of the enclosing
     * fragment.
     */
    public class GetStatesTask extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;
        private ArrayList<State> states;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(
                    getActivity());
            pDialog.setMessage("Getting States...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... args) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // If the call throws, states stays null and the error flag is set instead.
                states = GetStatesForPKP.getInstance().getStates();
                responseBean.setError(false);
            } catch (NetworkUnavailableException ne) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getActivity()));
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            pDialog.dismiss();
            // isError is tested first, so the expression short-circuits and states.size() is
            // called only after a successful fetch. An empty list matches neither branch, so the
            // spinners stay unchanged and no message is shown.
            if (!responseBean.isError() && states.size() > 0) {

                // ArrayAdapter keeps a reference to the states list, so the placeholder inserted
                // at index 0 after construction still appears first.
                ArrayAdapter<State> adapter = new ArrayAdapter<State>(getActivity(), android.R.layout.simple_spinner_item, states);
                State state = new State();
                state.setStateName("Select State");
                states.add(0, state);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                stateSpinner.setAdapter(adapter);

                // Until a state is picked, the area spinner shows only this placeholder and stays
                // at position 0.
                String[] samplesSpin = {"Select Area"};
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, samplesSpin);
                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                areaSpinner.setAdapter(adapter2);

            } else if (responseBean.isError()) {
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
    }

    public class GetAreaTask extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;
        private ArrayList<Area> areas;
        private String stateId;

        /**
         * Each instance carries the id of the state selected when the task was created.
         */
        GetAreaTask(String stateId) {
            this.stateId = stateId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(
                    getActivity());
            pDialog.setMessage("Getting Areas ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            // The spinner is enabled as soon as the fetch starts, before any areas arrive.
            areaSpinner.setEnabled(true);
        }

        @Override
        protected ResponseBean doInBackground(Void... args) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // If the call throws, areas stays null, and the isError test in onPostExecute
                // keeps size() from being called.
                areas = GetAreasForPKP.getInstance().getAreas(stateId);
                responseBean.setError(false);
            } catch (NetworkUnavailableException ne) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getActivity()));
            }

            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            pDialog.dismiss();
            // Areas are shown after a "Select Area" placeholder. An empty result leaves the
            // previous adapter in place.
            if (!responseBean.isError() && areas.size() > 0) {
                Area area = new Area();
                area.setAreaName("Select Area");
                // Here the placeholder is inserted before the adapter is built, so it still
                // becomes position 0.
                areas.add(0, area);
                ArrayAdapter<Area> adapter = new ArrayAdapter<Area>(getActivity(), android.R.layout.simple_spinner_item, areas);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                areaSpinner.setAdapter(adapter);
            } else if (responseBean.isError()) {
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

    }
}
