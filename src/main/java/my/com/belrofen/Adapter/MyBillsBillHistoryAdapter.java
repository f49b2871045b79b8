/*
 * Shows BillHistoryBean items as rows of the platform's two-line list layout. ArrayAdapter keeps
 * the list and supplies the count and getItem, so getView only fills the two texts.
 */
package my.com.belrofen.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import my.com.belrofen.bean.BillHistoryBean;

/**
 * One row per bill: the bill date, and the payable amount with two decimals.
 */
public class MyBillsBillHistoryAdapter extends ArrayAdapter<BillHistoryBean> {

    public MyBillsBillHistoryAdapter(Activity activity, ArrayList<BillHistoryBean> historyList) {
        // Resource 0 is passed because getView inflates its own layout.
        super(activity, 0, historyList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when none is recycled; a reused row gets both texts
        // overwritten.
        View vi = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) vi.findViewById(android.R.id.text1)).setText(getItem(position).getDtBill());
        ((TextView) vi.findViewById(android.R.id.text2)).setText("RM " + String.format("%.2f", getItem(position).getAmPayable()));
        // The %.2f format rounds to two decimals, so an amount of 12.5 shows as "RM 12.50".
        return vi;
    }
}
