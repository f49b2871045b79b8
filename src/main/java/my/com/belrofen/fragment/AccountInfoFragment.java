/*
 * Shows six labelled fields of one renewable-energy account as a list. setData puts the account
 * into the fragment arguments, and onCreateView reads it back from there. onCreateView then builds
 * one title/text map per row in a fixed order and hands the maps to AccountInfoAdapter. setData
 * has to run before the view is created, because the arguments are the only source onCreateView
 * reads.
 */
package my.com.belrofen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.belrofen.Adapter.AccountInfoAdapter;
import my.com.belrofen.R;
import my.com.belrofen.bean.RenewableEnergy;

public class AccountInfoFragment extends Fragment {
    /**
     * Map keys for each row's label and value. Every map passed to AccountInfoAdapter is built
     * with exactly these two keys.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_TEXT = "text";
    private RenewableEnergy renewableEnergy;
    /**
     * Call this before the fragment is added. The account is kept in the arguments, which the
     * system hands back to a fragment it recreates.
     */
    public void setData(RenewableEnergy renewableEnergy) {
        this.renewableEnergy = renewableEnergy;
        Bundle args = new Bundle();
        args.putParcelable( "renewableEnergy", renewableEnergy );
        setArguments( args );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
        View v = inflater.inflate( R.layout.activity_account_info, container, false );
        // Reads from the arguments rather than the field, so a fragment recreated by the system
        // still finds its account. Without a prior setData call there are no arguments to read.
        renewableEnergy = getArguments().getParcelable( "renewableEnergy" );
        ListView listView = (ListView) v.findViewById( R.id.listView );
        ArrayList<HashMap<String,String>> accountList = new ArrayList<>(  );
        // The bound of 6 matches the six cases below, and row order follows case order. Adding a
        // row means raising the bound and adding a case together; otherwise an empty map is added.
        for( int i =0; i < 6; i++ ) {
            HashMap<String, String> map = new HashMap<>();
            switch( i ) {
                case 0:
                    map.put( KEY_TITLE, "Account No.");
                    map.put( KEY_TEXT, renewableEnergy.getUserAccountNumber() );
                    break;
                case 1:
                    map.put( KEY_TITLE, "FiT Rate (RM)");
                    map.put( KEY_TEXT, renewableEnergy.getAmountFitRate() );
                    break;
                case 2:
                    map.put( KEY_TITLE, "RE Type");
                    map.put( KEY_TEXT, renewableEnergy.getReType() );
                    break;
                case 3:
                    map.put( KEY_TITLE, "Installed Capacity (kW)");
                    map.put( KEY_TEXT, renewableEnergy.getAmountInstalledCapacity() );
                    break;
                case 4:
                    map.put( KEY_TITLE, "Supply Date (IOD)");
                    map.put( KEY_TEXT, renewableEnergy.getDateSupply() );
                    break;
                case 5:
                    map.put( KEY_TITLE, "Commencement Date (FiT CD)");
                    map.put( KEY_TEXT, renewableEnergy.getDateCommence() );
                    break;
            }
            accountList.add(map);
        }
        listView.setAdapter( new AccountInfoAdapter( getActivity(), accountList ) );
        return v;
    }
}
