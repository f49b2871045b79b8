/*
 * Gets a location fix, asks the web service for the nearest outlets, and shows them in a list.
 * Control runs from onCreateView through the permission check, either straight to locate or
 * through the system prompt and onRequestPermissionsResult. locate then starts a GetNearestTask,
 * which fetches on a background thread and fills the list on the main thread. The list and the
 * message view are shared by these steps, and the message view is also the list's empty view, so
 * every failure or empty result shows there.
 */
package my.com.belrofen.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.activity.PKPLocatorDetailActivity;
import my.com.belrofen.bean.Locator;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetNearestLocation;

/**
 * Lists the Kedai Tenaga nearest to the device's last known location, nearest first. A tapped row
 * opens PKPLocatorDetailActivity with its id.
 */
public class KedaiTenagaNearestFragment extends Fragment {
    private ListView listView;
    /**
     * Acts as the list's empty view and status line: it shows the no-location text, a network
     * error or the none-nearby text whenever the list has no rows.
     */
    private TextView messageView;

    public KedaiTenagaNearestFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kedai_tenaga_nearest, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Kedai Tenaga Locator");
        toolbar.setNavigationIcon(R.drawable.nav_icon);

        listView = (ListView) rootView.findViewById(R.id.listView);
        messageView = (TextView) rootView.findViewById(android.R.id.empty);
        listView.setEmptyView(messageView);

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            // Asking through the fragment, not the activity, sends the answer to this fragment's
            // onRequestPermissionsResult; request code 1 is not checked there.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the prompt is interrupted, is treated like a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            messageView.setText(R.string.kedai_tenaga_no_location);
        }
    }

    /**
     * Takes the last known location of the first enabled provider that has one.
     */
    private void locate() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // getProviders(true) lists only enabled providers, and the null check keeps the first one
        // with a cached fix. If gps has none and network has one, network's fix is used.
        for (String provider : locationManager.getProviders(true)) {
            if (location == null) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
        // Only cached fixes are used and no new location update is requested, so a device with no
        // stored fix always lands here.
        if (location == null) {
            messageView.setText(R.string.kedai_tenaga_no_location);
        } else {
            new GetNearestTask(location.getLatitude(), location.getLongitude()).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BelroFenApplication.getInstance().trackScreenView("Kedai Tenaga Nearest Locator");
        ((NavigationDrawerActivity) getActivity()).selectItem(Constants.KEDAI_TENAGA_FRAGMENT_ID);
    }

    public class GetNearestTask extends AsyncTask<Void, Void, ResponseBean> {
        private ProgressDialog pDialog;
        private double latitude;
        private double longitude;
        private List<Locator> locators;

        GetNearestTask(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting Locator...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... params) {
            ResponseBean responseBean = new ResponseBean();
            try {
                // If the exception is thrown, locators stays null; the error flag set below makes
                // onPostExecute return before reading it.
                locators = GetNearestLocation.getInstance().getLocations(latitude, longitude);
            } catch (NetworkUnavailableException e) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getActivity()));
            }
            return responseBean;
        }

        @Override
        protected void onPostExecute(ResponseBean responseBean) {
            pDialog.dismiss();
            if (responseBean.isError()) {
                messageView.setText(responseBean.getMessage());
                return;
            }
            // Set before the adapter so that an empty result list shows this text through the
            // empty view.
            messageView.setText(R.string.kedai_tenaga_none_nearby);
            ArrayList<HashMap<String, String>> rows = new ArrayList<>();
            for (Locator locator : locators) {
                HashMap<String, String> row = new HashMap<>();
                row.put("name", locator.getPkpName());
                row.put("address", locator.getPkpAddress());
                rows.add(row);
            }
            // The keys name and address bind each row map to the two text views in the row layout,
            // matched by their order in the two arrays.
            listView.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.kedai_tenaga_nearest_row,
                    new String[]{"name", "address"}, new int[]{R.id.station_name, R.id.station_address}));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), PKPLocatorDetailActivity.class);
                    // Rows were built in the order of locators, so the clicked position indexes
                    // the same Locator.
                    intent.putExtra("PKPID", locators.get(position).getPkpID());
                    startActivity(intent);
                }
            });
        }
    }
}
