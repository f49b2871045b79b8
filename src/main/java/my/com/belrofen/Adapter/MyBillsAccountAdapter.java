/*
 * Supplies the rows for a list of bill accounts, each with an account name, an outstanding amount
 * and two status icons. getView inflates a row only when no recycled view is given, keeps its
 * child views in a ViewHolder stored as the view's tag, and then fills them from the bean at that
 * position. The amount is first shown raw and then reformatted to two decimals when it parses.
 */
package my.com.belrofen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import my.com.belrofen.R;
import my.com.belrofen.bean.MyBillsAccountBean;

public class MyBillsAccountAdapter extends BaseAdapter
{
	/**
	 * Static, so every instance shares one inflater, and each constructor replaces it with one
	 * from the latest activity.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<MyBillsAccountBean> accountList;
	
	public MyBillsAccountAdapter(Activity activity, ArrayList<MyBillsAccountBean> accountList)
	{
		// The list is kept by reference, so later changes the caller makes to it reach getCount,
		// getItem and getView.
		this.accountList = accountList;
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
		// The position doubles as the row id, so an id follows the slot and not the account.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi=convertView;
		ViewHolder holder;
		
		MyBillsAccountBean myBillsAccountBean = (MyBillsAccountBean) this.getItem(position);
		
		// Recycled rows already carry their ViewHolder as a tag, so the findViewById lookups run
		// once for each inflated row.
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.mybills_account_list_adapter, parent, false);
			
			holder = new ViewHolder();
			holder.accountNameView = (TextView)vi.findViewById(R.id.account_name);
			holder.outstandingAmountView = (TextView)vi.findViewById(R.id.outstanding_amount);
			holder.paidStatusView = (ImageView)vi.findViewById(R.id.paid_status);
			holder.accountStatusView = (ImageView)vi.findViewById(R.id.account_status);
			
			vi.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) vi.getTag();
		}

		holder.accountNameView.setText(myBillsAccountBean.getAccountName());
		// The raw text goes in first so that it stays shown when the reformatting below is skipped
		// or fails.
		holder.outstandingAmountView.setText(myBillsAccountBean.getAccountAmount());
		// A true paid status picks msg_unread and a false one msg_read, while the account status
		// picks the coloured or grey registered_user icon.
		holder.paidStatusView.setImageResource((myBillsAccountBean.getPaidStatus()) ? R.drawable.msg_unread : R.drawable.msg_read);
		holder.accountStatusView.setImageResource((myBillsAccountBean.getAccountStatus()) ? R.drawable.registered_user : R.drawable.registered_user_grey);
		// Null or empty amounts skip the reformatting, which also keeps split from being called on
		// null.
		if ((myBillsAccountBean.getAccountAmount() != null) && !myBillsAccountBean.getAccountAmount().equalsIgnoreCase(""))
		{
			// Amount is "<currency> <number>"; show the number with two decimals
			String amountToConvert = myBillsAccountBean.getAccountAmount();
			// For example, "<cur> 12.5" splits to ["<cur>", "12.5"] and shows "<cur> 12.50".
			// String.format uses the default locale, so the decimal separator can differ.
			String[] arr = amountToConvert.split(" ");

			try {
				// A double space, as in "<cur>  5", leaves arr[1] empty and ends in the catch.
				Double value = Double.valueOf(arr[1]);
				String finalValue = arr[0] + " " + String.format("%.2f", value);
				holder.outstandingAmountView.setText(finalValue);
			} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
				// No space or no number after it: the raw amount set above stays.
			}
		}
		return vi;
	}

	private static class ViewHolder
	{
		TextView accountNameView;
		TextView outstandingAmountView;
		ImageView paidStatusView;
		ImageView accountStatusView;
	}
}
