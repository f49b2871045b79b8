/*
 * Runs a three-step lookup. GetStatesTask fills the state spinner when the view is built, a chosen
 * state starts GetAreaTask to fill the area spinner, and a chosen area or a new date starts
 * GetNoticesTask, which turns the notices into timeline rows. The noticeDate calendar is the one
 * shared date: the date label, the date picker and every notice query read it through formatDate.
 * Each task shows a non-cancelable progress dialog and reports a network failure with a toast.
 */
package my.com.belrofen.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import my.com.belrofen.Adapter.PowerAlertNoticeListAdapter;
import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.bean.Area;
import my.com.belrofen.bean.Notice;
import my.com.belrofen.bean.PowerAlertBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.bean.State;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetAreasForPowerAlert;
import my.com.belrofen.webservice.GetPowerAlertNotices;
import my.com.belrofen.webservice.GetStatesForPowerAlert;

/**
 * Power alerts: states load with the view, a state loads its areas, and an area lists its notices
 * for the date shown (today unless the user picks another).
 */
public class PowerAlertFragment extends Fragment {
    private Spinner stateSpinner, areaSpinner;
    private TextView dateView;
    private ListView noticeList;
    private TextView emptyText;
    /**
     * Starts as the moment the fragment is created, which is today; only its day, month and year
     * are ever read, through formatDate or the picker.
     */
    private final Calendar noticeDate = Calendar.getInstance();

    public PowerAlertFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_power_alert, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Power Alerts");
        toolbar.setNavigationIcon(R.drawable.nav_icon);

        stateSpinner = (Spinner) rootView.findViewById(R.id.state_spinner);
        areaSpinner = (Spinner) rootView.findViewById(R.id.area_spinner);
        dateView = (TextView) rootView.findViewById(R.id.notice_date);
        noticeList = (ListView) rootView.findViewById(R.id.list);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        noticeList.setEmptyView(emptyText);
        // The label starts at today's date, so a query made before any pick uses today.
        dateView.setText(formatDate());

        // Position 0 of both spinners is a placeholder without an id.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting an adapter on a Spinner selects position 0 and fires this listener; the
                // check stops that selection, and a user picking the placeholder, from starting a
                // request.
                if (position > 0) {
                    new GetAreaTask(((State) parent.getItemAtPosition(position)).getStateId()).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every area change goes through loadNotices, which repeats the placeholder check
                // and reads the current date.
                loadNotices();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based like Calendar's, so it is stored as
                        // given. The label is refreshed before the reload so that both show the
                        // same day.
                        noticeDate.set(year, month, dayOfMonth);
                        dateView.setText(formatDate());
                        loadNotices();
                    }
                }, noticeDate.get(Calendar.YEAR), noticeDate.get(Calendar.MONTH), noticeDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // States are requested once each time the view is created.
        new GetStatesTask().execute();
        return rootView;
    }

    private String formatDate() {
        // Locale.US keeps the digits ASCII whatever the device locale. The same string is shown in
        // the label and sent as the query date, so picking day 5 of month index 2 gives 05/03
        // followed by the year.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(noticeDate.getTime());
    }

    private void loadNotices() {
        if (areaSpinner.getSelectedItemPosition() > 0) {
            Area area = (Area) areaSpinner.getSelectedItem();
            // The date string is fixed when the task starts and is reused for the empty-list
            // message.
            new GetNoticesTask(area.getAreaId(), formatDate()).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        BelroFenApplication.getInstance().trackScreenView("Power Alerts");
        ((NavigationDrawerActivity) getActivity()).selectItem(Constants.POWER_ALERT_FRAGMENT_ID);
    }

    /**
     * Shows the items in the spinner, after the placeholder at position 0.
     */
    private <T> void fillSpinner(Spinner spinner, ArrayList<T> items, T placeholder) {
        // Inserts into the caller's list itself, so the task's list gains the placeholder and
        // spinner position n > 0 is the server's item n - 1; with states A and B, position 1 is A.
        items.add(0, placeholder);
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(getActivity(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public class GetStatesTask extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;
        private ArrayList<State> states;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting States...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... args) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // A failure leaves states null; the error branch below is checked first, so states
                // is not read then.
                states = GetStatesForPowerAlert.getInstance().getStates();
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
            if (responseBean.isError()) {
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else if (states.isEmpty()) {
                emptyText.setText("There are no power alerts at the moment.");
            } else {
                // The placeholder has a name but no id, which is why every handler ignores
                // position 0.
                State state = new State();
                state.setStateName("Select State");
                fillSpinner(stateSpinner, states, state);
            }
        }
    }

    public class GetAreaTask extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;
        private ArrayList<Area> areas;
        private String stateId;

        GetAreaTask(String stateId) {
            this.stateId = stateId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting Areas ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... args) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // areas stays null on failure, and onPostExecute reads it only when there is no
                // error.
                areas = GetAreasForPowerAlert.getInstance().getAreas(stateId);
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
            if (responseBean.isError()) {
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Area area = new Area();
                area.setAreaName("Select Area");
                // A new adapter puts the area spinner back on its placeholder, so any selection
                // event this causes reaches loadNotices at position 0, which sends no request.
                fillSpinner(areaSpinner, areas, area);
                // The notices of the previous state's area no longer apply.
                noticeList.setAdapter(null);
                // Cleared so that no earlier empty-list message remains until an area is chosen.
                emptyText.setText("");
            }
        }
    }

    public class GetNoticesTask extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;
        private ArrayList<Notice> notices;
        private String areaId, date;

        GetNoticesTask(String areaId, String date) {
            this.areaId = areaId;
            this.date = date;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting Notices ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... args) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // notices stays null on failure, and the error branch returns before it is read.
                notices = GetPowerAlertNotices.getInstance().getNotices(areaId, date);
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
            if (responseBean.isError()) {
                Toast.makeText(getActivity(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // Each notice is one step of the timeline; the bars join it to its neighbours.
            ArrayList<PowerAlertBean> powerAlertBeans = new ArrayList<PowerAlertBean>();
            for (int i = 0; i < notices.size(); i++) {
                Notice notice = notices.get(i);
                PowerAlertBean powerAlertBean = new PowerAlertBean();
                // Counters are 1-based and follow the order the service returned.
                powerAlertBean.setCounter(String.valueOf(i + 1));
                powerAlertBean.setName(notice.getNoticeTitle());
                powerAlertBean.setTime(notice.getNoticeDateTime());
                powerAlertBean.setDuration(notice.getNoticeDuration());
                powerAlertBean.setNumber(notice.getPhoneNumberPIC());
                powerAlertBean.setText(notice.getNoticeAreas());
                // Only the first row lacks an upper bar and only the last lacks a lower bar. With
                // three notices the middle row has both, and a single notice has neither.
                powerAlertBean.setShowUpperBar(i > 0);
                powerAlertBean.setShowLowerBar(i < notices.size() - 1);
                powerAlertBeans.add(powerAlertBean);
            }
            // Set before the adapter, so it shows only when the area has no notices on that date,
            // and it names the date the request used.
            emptyText.setText("No power alerts for this area on " + date + ".");
            noticeList.setAdapter(new PowerAlertNoticeListAdapter(getActivity(), powerAlertBeans));
        }
    }
}
