/*
 * Shows Account items as rows of the platform's two-line list layout. ArrayAdapter keeps the list
 * and supplies the count and getItem, and getView only fills the description and account number.
 */
package my.com.belrofen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import my.com.belrofen.bean.Account;

/**
 * One row per account: its description and number. Rows keep the list's order.
 */
public class PaymentHistoryListAdaptor extends ArrayAdapter<Account> {

    public PaymentHistoryListAdaptor(Context context, int resource, ArrayList<Account> accounts) {
        // The resource id is handed to ArrayAdapter as given.
        super(context, resource, accounts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is passed in. Both texts are set on
        // every call, so a reused row never keeps an earlier account's text.
        View vi = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) vi.findViewById(android.R.id.text1)).setText(getItem(position).getAccDesc());
        ((TextView) vi.findViewById(android.R.id.text2)).setText(getItem(position).getAccountNumber());
        return vi;
    }
}
