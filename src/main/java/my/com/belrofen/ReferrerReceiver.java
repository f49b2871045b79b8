/*
 * Forwards every broadcast it receives, unchanged, to a new Google Analytics
 * CampaignTrackingReceiver, which handles it inside the same onReceive call.
 */
package my.com.belrofen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class ReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
		receiver.onReceive(context, intent);
	}

}
