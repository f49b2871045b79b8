/*
 * Shows a fixed screen with the app name and the version constant, and on each resume records a
 * screen view and marks its drawer item as current.
 */
package my.com.belrofen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.util.Constants;

/**
 * The app's name and version, the one that the splash screen compares with the server's.
 */
public class AboutUsFragment extends Fragment {

    public AboutUsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_info_text, container, false);

        // The toolbar comes from this fragment's own layout and is installed as the host's action
        // bar, so the host must be an AppCompatActivity.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("About Us");
        toolbar.setNavigationIcon(R.drawable.nav_icon);

        TextView infoText = (TextView) rootView.findViewById(R.id.info_text);
        infoText.setText(getString(R.string.app_name) + "\nVersion " + Constants.APP_VERSION);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not just the first showing, so coming back from the background
        // counts as another view; the cast needs a NavigationDrawerActivity host.
        BelroFenApplication.getInstance().trackScreenView("About Us");
        ((NavigationDrawerActivity) getActivity()).selectItem(Constants.ABOUT_US_FRAGMENT_ID);
    }
}
