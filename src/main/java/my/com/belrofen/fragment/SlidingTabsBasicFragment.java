/*
 * Shows one renewable energy account in a two-page ViewPager. setData stores the account bean. The
 * pager adapter gives page 0 an AccountInfoFragment that receives the bean through a setter, and
 * every other position a PaymentAdviceFragment that receives it as a Parcelable argument. The
 * payment advice page lists four labelled values through AccountInfoAdapter, using
 * AccountInfoFragment's map keys. Its button opens REAccountHistoryActivity with the holder name
 * and the account number.
 */
package my.com.belrofen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.belrofen.Adapter.AccountInfoAdapter;
import my.com.belrofen.R;
import my.com.belrofen.activity.REAccountHistoryActivity;
import my.com.belrofen.bean.RenewableEnergy;

/**
 * Tabs for one renewable energy account: "Account Info" (AccountInfoFragment) and "Payment
 * Advice", which shows the last advice and opens the payment advice history.
 */
public class SlidingTabsBasicFragment extends Fragment {

    private RenewableEnergy renewableEnergy;

    /**
     * Must be called before the fragment is attached; the pages read the bean without a check.
     * userId and reUserAccountId are not used.
     */
    public void setData(RenewableEnergy renewableEnergy, String userId, String reUserAccountId) {
        this.renewableEnergy = renewableEnergy;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sliding_tabs_basic, container, false);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 builds the payment advice page; getCount limits the
                // positions to 0 and 1.
                if (position == 0) {
                    AccountInfoFragment fragment = new AccountInfoFragment();
                    fragment.setData(renewableEnergy);
                    return fragment;
                }
                PaymentAdviceFragment fragment = new PaymentAdviceFragment();
                Bundle args = new Bundle();
                // The bean is stored under the key that PaymentAdviceFragment reads back in
                // onCreateView.
                args.putParcelable("renewableEnergy", renewableEnergy);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The titles follow the same 0-versus-other split as getItem, so each tab label
                // matches its page.
                return position == 0 ? "Account Info" : "Payment Advice";
            }
        });
        return v;
    }

    /**
     * The last payment advice of the account, with a link to its payment advice history. The
     * account comes in the arguments, which the system hands back to a page it recreates.
     */
    public static class PaymentAdviceFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Assumes arguments were set, as the pager adapter above does, so the page must be
            // created through it.
            final RenewableEnergy renewableEnergy = getArguments().getParcelable("renewableEnergy");
            View v = inflater.inflate(R.layout.re_payment_advice, container, false);
            // Each row is a label and value pair; the array order is the order shown on screen.
            String[][] rows = {
                    {"Account Holder", renewableEnergy.getAccountHolderName()},
                    {"Last Advice Date", renewableEnergy.getDateLastAdvance()},
                    {"Last Advice Amount (RM)", renewableEnergy.getAmountLastAdvance()},
                    {"Energy Generated (kWh)", renewableEnergy.getAmountEnergyGenerated()}};
            ArrayList<HashMap<String, String>> list = new ArrayList<>();
            for (String[] row : rows) {
                HashMap<String, String> map = new HashMap<>();
                // Uses AccountInfoFragment's keys so that AccountInfoAdapter reads these maps the
                // same way it reads that page's rows.
                map.put(AccountInfoFragment.KEY_TITLE, row[0]);
                map.put(AccountInfoFragment.KEY_TEXT, row[1]);
                list.add(map);
            }
            ((ListView) v.findViewById(R.id.listView)).setAdapter(new AccountInfoAdapter(getActivity(), list));

            v.findViewById(R.id.payment_advice_history).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), REAccountHistoryActivity.class);
                    // The history screen receives the holder name and account number only, not the
                    // whole bean.
                    intent.putExtra("accountHolderName", renewableEnergy.getAccountHolderName());
                    intent.putExtra("accountNum", renewableEnergy.getUserAccountNumber());
                    startActivity(intent);
                }
            });
            return v;
        }
    }
}
