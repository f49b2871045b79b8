/*
 * Hosts a ViewPager whose pages and titles come from two overridable methods, so a subclass can
 * change the tabs. Every page is handed the account bean and ids stored by setData.
 */
package my.com.belrofen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import my.com.belrofen.R;
import my.com.belrofen.bean.MyBillsAccountDetailBean;

/**
 * The account owner's detail: the Current Bill and More Info tabs, each given the loaded account.
 */
public class MyBillsRegisteredTabFragment extends Fragment {

    /**
     * Protected so that a subclass's getPage can pass the same data to its own pages.
     */
    protected MyBillsAccountDetailBean myBillsAccountDetailBean;
    protected String userId, userAccountId;

    /**
     * Must be called before the view is created; the tab pages get the same data.
     */
    public void setData(MyBillsAccountDetailBean myBillsAccountDetailBean, String userId, String userAccountId) {
        this.myBillsAccountDetailBean = myBillsAccountDetailBean;
        this.userId = userId;
        this.userAccountId = userAccountId;
    }

    /**
     * The adapter takes both the page count and each tab title from this array, so getPage must
     * return a page for every index it covers.
     */
    protected String[] getTitles() {
        return new String[]{"Current Bill", "More Info"};
    }

    protected Fragment getPage(int position) {
        // Any position other than 0 gets More Info.
        if (position == 0) {
            CurrentBillRegisteredFragment currentBill = new CurrentBillRegisteredFragment();
            currentBill.setData(myBillsAccountDetailBean, userId, userAccountId);
            return currentBill;
        }
        MoreInfoRegisteredFragment moreInfo = new MoreInfoRegisteredFragment();
        moreInfo.setData(myBillsAccountDetailBean, userId, userAccountId);
        return moreInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_bills_tab, container, false);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.pager);
        // Uses the child fragment manager because the pages live inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter asks for a page only when the fragment manager does not
                // already hold it, and the page receives the stored data at that moment, so
                // setData must have run before.
                return getPage(position);
            }

            @Override
            public int getCount() {
                return getTitles().length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTitles()[position];
            }
        });
        return v;
    }
}
