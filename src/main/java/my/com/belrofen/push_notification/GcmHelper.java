package my.com.belrofen.push_notification;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.iid.InstanceID;

import my.com.belrofen.bean.User;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.webservice.UpdateDeviceIDWebservice;

/**
 * Registers this install for push messages: gets its token in the background, keeps it under the
 * "registration_id" preference and sends it to the server with the signed-in user, or with none.
 */
public class GcmHelper {

    // Push sender of the app (placeholder, like the server's API key).
    private static final String SENDER_ID = "YOUR_SENDER_ID";

    private Context context;

    /**
     * activity is the screen that asks for the registration; the work needs only the context.
     */
    public GcmHelper(Context context, Activity activity) {
        this.context = context.getApplicationContext();
    }

    public void register() {
        new RegisterTask().execute();
    }

    private class RegisterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                String token = InstanceID.getInstance(context).getToken(SENDER_ID, "GCM");
                new CommonActions(context).savePreferences("registration_id", token);
                User user = ApplicationData.getInstance().getUser();
                UpdateDeviceIDWebservice.getInstance().updateDeviceID(user == null ? "" : user.getId(), user == null ? "" : user.getUsername(), token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
