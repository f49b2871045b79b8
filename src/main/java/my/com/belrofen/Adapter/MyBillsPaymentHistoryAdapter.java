/*
 * Shows PaymentHistoryBean items as rows of the platform's two-line list layout. ArrayAdapter
 * keeps the list and supplies the count and getItem, so getView only fills the two texts.
 */
package my.com.belrofen.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import my.com.belrofen.bean.PaymentHistoryBean;

/**
 * One row per payment: the event date, and the amount paid as the service sent it.
 */
public class MyBillsPaymentHistoryAdapter extends ArrayAdapter<PaymentHistoryBean> {

    public MyBillsPaymentHistoryAdapter(Activity activity, ArrayList<PaymentHistoryBean> historyList) {
        // Resource 0 is passed because getView inflates its own layout.
        super(activity, 0, historyList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when none is recycled; a reused row gets both texts
        // overwritten.
        View vi = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) vi.findViewById(android.R.id.text1)).setText(getItem(position).getDtEvent());
        ((TextView) vi.findViewById(android.R.id.text2)).setText("RM " + getItem(position).getAmPaid());
        // The amount is appended after "RM " as the bean returns it, with no rounding, unlike the
        // bill rows.
        return vi;
    }
}
