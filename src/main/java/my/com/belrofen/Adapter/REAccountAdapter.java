/*
 * Supplies the rows for a list of accounts, each showing an account name and a saved amount taken
 * as-is from the bean, with no reformatting. getView inflates a row only when no recycled view is
 * given and keeps the two TextViews in a ViewHolder tag, so reused rows skip the findViewById
 * lookups.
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
import my.com.belrofen.bean.REAccountBean;

public class REAccountAdapter extends BaseAdapter
{
	/**
	 * Static and shared by all instances; each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<REAccountBean> accountList;
	
	public REAccountAdapter(Activity activity, ArrayList<REAccountBean> data)
	{
		this.accountList = data;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.accountList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.accountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, not an id taken from the account.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi = convertView;
		ViewHolder holder;
		
		REAccountBean reAccountBean = (REAccountBean) this.getItem(position);
		
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.re_account_list_adapter, parent, false);
			
			holder = new ViewHolder();
			holder.accountNameView = (TextView)vi.findViewById(R.id.account_name);
			holder.savedAmountView = (TextView)vi.findViewById(R.id.saved_amount);
			
			vi.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) vi.getTag();
		}

		holder.accountNameView.setText(reAccountBean.getAccountName());
		holder.savedAmountView.setText(reAccountBean.getAccountAmount());
		
		return vi;
	}

	private static class ViewHolder
	{
		TextView accountNameView;
		TextView savedAmountView;
	}
}
