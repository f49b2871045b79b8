package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Analytics' install-campaign receiver, which no registry serves. It keeps the
 * "referrer" of each install-referrer broadcast it is handed, in {@link #referrers}.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {

    public static final List<String> referrers = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            referrers.add(intent.getStringExtra("referrer"));
        }
    }
}
