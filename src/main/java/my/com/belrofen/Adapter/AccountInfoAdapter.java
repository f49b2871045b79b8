/*
 * Binds a list of string maps to two-text rows in a list view. The list itself is the data: its
 * size is the row count, each map is an item, and the position doubles as the item id. getView
 * inflates account_info_row only when the list passes no recycled view, then fills both texts from
 * the map at that position.
 */
package my.com.belrofen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.belrofen.R;
import my.com.belrofen.fragment.AccountInfoFragment;

/**
 * Shows label/value rows; each map holds the label under AccountInfoFragment.KEY_TITLE and the
 * value under KEY_TEXT.
 */
public class AccountInfoAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> rows;

	public AccountInfoAdapter(Activity activity, ArrayList<HashMap<String, String>> data)
	{
		this.rows = data;
		// The inflater is fetched once here and reused by every getView call.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.rows.size();
	}

	@Override
	public Object getItem(int position) {
		return this.rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		// A recycled row still holds the texts of the map it last showed, so both fields below are
		// set on every call.
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.account_info_row, parent, false);
		}
		((TextView) vi.findViewById(R.id.title)).setText(rows.get(position).get(AccountInfoFragment.KEY_TITLE));
		((TextView) vi.findViewById(R.id.text)).setText(rows.get(position).get(AccountInfoFragment.KEY_TEXT));
		return vi;
	}
}
