/*
 * Turns each incoming push message into a system notification that opens DashboardActivity with
 * the "isPushNotification" extra when tapped. The title comes from "notificationTitle", or the app
 * name when that key is absent, and the text comes from "notificationMsg".
 */
package my.com.belrofen.push_notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import my.com.belrofen.R;
import my.com.belrofen.activity.DashboardActivity;

/**
 * Receives push messages and posts each as a notification. Tapping it opens the dashboard with
 * "isPushNotification", which goes on to the notifications screen.
 */
public class PushListenerService extends GcmListenerService {

    private static final String CHANNEL_ID = "notifications";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isPushNotification", true);
        // Every notification uses the same intent and request code 0, so they all share one
        // PendingIntent. FLAG_UPDATE_CURRENT rewrites its extras in place instead of creating a
        // new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel that already exists
        // does nothing, so calling this on each message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(data.getString("notificationTitle", getString(R.string.app_name)))
                .setContentText(data.getString("notificationMsg"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The ID is the current time cut to an int, so messages posted at different milliseconds
        // get different IDs and stack rather than replace each other.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
