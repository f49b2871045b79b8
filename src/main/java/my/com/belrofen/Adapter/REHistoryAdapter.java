/*
 * Binds a list of REAccountHistoryBean to rows inflated from re_history_row. The list's size is
 * the row count, and the position serves as both the item index and the item id. getView reuses a
 * recycled row when one is passed in and writes the bean's date and amount into it.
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

import my.com.belrofen.R;
import my.com.belrofen.bean.REAccountHistoryBean;

/**
 * One row per payment advice: its date and amount, shown as given.
 */
public class REHistoryAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private ArrayList<REAccountHistoryBean> historyList;

	public REHistoryAdapter(Activity activity, ArrayList<REAccountHistoryBean> data)
	{
		this.historyList = data;
		// The inflater is fetched once here and reused by every getView call.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions, so a row's id changes if items before it are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		// Inflate only for a brand-new row. A recycled one keeps its old texts until the two
		// setText calls below replace them.
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.re_history_row, parent, false);
		}
		// The bean is fetched once and its strings are shown unformatted.
		REAccountHistoryBean bean = historyList.get(position);
		((TextView) vi.findViewById(R.id.date)).setText(bean.getDate());
		((TextView) vi.findViewById(R.id.amount)).setText(bean.getAmount());
		return vi;
	}
}
