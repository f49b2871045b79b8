package my.com.belrofen.fragment;

import android.support.v4.app.Fragment;

/**
 * The tenant's detail: only the Current Bill tab (a tenant has no meter reading, bill PDF or
 * history).
 */
public class MyBillsUnregisteredTabFragment extends MyBillsRegisteredTabFragment {

    @Override
    protected String[] getTitles() {
        return new String[]{"Current Bill"};
    }

    @Override
    protected Fragment getPage(int position) {
        CurrentBillUnregisteredFragment currentBill = new CurrentBillUnregisteredFragment();
        currentBill.setData(myBillsAccountDetailBean, userId, userAccountId);
        return currentBill;
    }
}
