package my.com.belrofen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import my.com.belrofen.activity.RegisterActivity;

/**
 * Drawer entry for registration: it hands the user to RegisterActivity's form.
 */
public class RegisterFragment extends Fragment {

    public RegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivity(new Intent(getActivity(), RegisterActivity.class));
        }
    }
}
