/*
 * Supplies the rows for a list of power alert notices, each showing a counter, name, time,
 * duration, phone number and text, plus an upper and a lower side bar. getView reuses a recycled
 * view's ViewHolder tag or inflates a new row, fills the views from the bean at that position, and
 * attaches a click listener to the number. Tapping the number opens a confirmation dialog whose
 * Call button starts a phone call to the number that row currently shows.
 */
package my.com.belrofen.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import my.com.belrofen.R;
import my.com.belrofen.bean.PowerAlertBean;

public class PowerAlertNoticeListAdapter extends BaseAdapter
{
	/**
	 * Shared by all instances; each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<PowerAlertBean> noticeList;
	/**
	 * Kept so the click listener can build the dialog and start the call intent.
	 */
	private Activity activity;
	
	public PowerAlertNoticeListAdapter(Activity activity, ArrayList<PowerAlertBean> noticeList)
	{
		this.activity = activity;
		this.noticeList = noticeList;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi=convertView;
		// Final so that the anonymous listeners below can read it.
		final ViewHolder holder;
		
		PowerAlertBean powerAlertBean = (PowerAlertBean) this.getItem(position);
		
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.power_alert_notice_list_adapter_old, parent, false);

			holder = new ViewHolder();
			holder.counterView = (TextView)vi.findViewById(R.id.image);
			holder.nameView = (TextView)vi.findViewById(R.id.name);
			holder.timeView = (TextView)vi.findViewById(R.id.time);
			holder.durationView = (TextView)vi.findViewById(R.id.duration);
			holder.numberView = (TextView)vi.findViewById(R.id.call_number);
			holder.textView = (TextView)vi.findViewById(R.id.subtitle);
			holder.upperBar = (ImageView) vi.findViewById(R.id.power_alert_iv_upper_side_bar);
			holder.lowerBar = (ImageView) vi.findViewById(R.id.power_alert_iv_lower_side_bar);

			vi.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) vi.getTag();
		}
		
		holder.counterView.setText(powerAlertBean.getCounter());
		holder.nameView.setText(powerAlertBean.getName());
		holder.timeView.setText(powerAlertBean.getTime());
		holder.durationView.setText(powerAlertBean.getDuration());
		holder.numberView.setText(powerAlertBean.getNumber());
		holder.textView.setText(powerAlertBean.getText());
		// INVISIBLE, unlike GONE, keeps the bar's space in the layout while hiding it.
		holder.upperBar.setVisibility(powerAlertBean.getShowUpperBar() ? View.VISIBLE : View.INVISIBLE);
		holder.lowerBar.setVisibility(powerAlertBean.getShowLowerBar() ? View.VISIBLE : View.INVISIBLE);
		
			// Tapping the number asks for confirmation before placing the call
			holder.numberView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The listener is set again on every getView call, replacing the one from the
					// view's previous row, and the number is read from the TextView at click time,
					// so it matches what the recycled row shows now.
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("Call " + holder.numberView.getText().toString() + "?");
					// Back presses and outside taps do not close the dialog; only its two buttons
					// do.
					builder.setCancelable(false);
					builder.setPositiveButton("Call",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();
									// ACTION_CALL dials at once with no further prompt and needs
									// the CALL_PHONE permission; a shown number of 0123 becomes
									// the URI tel:0123.
									Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + holder.numberView.getText().toString()));
									activity.startActivity(callIntent);
								}
							});
					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();
								}
							});
	
					// show() has to come before the lookup below, because the dialog's message
					// view exists only once the dialog has been shown.
					AlertDialog alertDialog = builder.show();
				
					TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
					messageText.setGravity(Gravity.CENTER);
				}
			});
		
		return vi;
	}
	
	private static class ViewHolder
	{
		TextView counterView;
		TextView nameView;
		TextView timeView;
		TextView durationView;
		TextView numberView;
		TextView textView;
		ImageView upperBar;
		ImageView lowerBar;
	}
}
