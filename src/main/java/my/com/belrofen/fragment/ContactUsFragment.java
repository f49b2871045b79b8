/*
 * Shows a support message on a tappable text view that starts an e-mail to support, and on each
 * resume records a screen view and marks its drawer item.
 */
package my.com.belrofen.fragment;

import android.content.Intent;
import android.net.Uri;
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
 * The support address that the disclaimer names. A tap opens an e-mail chooser to it, as the
 * disclaimer's footer does.
 */
public class ContactUsFragment extends Fragment {

    public ContactUsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_info_text, container, false);

        // The toolbar is taken from this fragment's own layout and made the host's action bar,
        // which needs an AppCompatActivity host.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Contact Us");
        toolbar.setNavigationIcon(R.drawable.nav_icon);

        TextView infoText = (TextView) rootView.findViewById(R.id.info_text);
        infoText.setText("For questions, queries or suggestions, e-mail us at support@contact.example");
        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI targets only apps that handle mailto links, and
                // the chooser makes the user pick one each time instead of using a stored default.
                Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@contact.example", null));
                startActivity(Intent.createChooser(Email, "Send email..."));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast needs a NavigationDrawerActivity host; selectItem gets this screen's id so the
        // drawer shows it as current.
        BelroFenApplication.getInstance().trackScreenView("Contact Us");
        ((NavigationDrawerActivity) getActivity()).selectItem(Constants.CONTACT_US_FRAGMENT_ID);
    }
}
