/*
 * Shows the splash layout while a background task asks the server for its app version, then hands
 * off to the dashboard. onCreate starts crash reporting first, then launches CheckVersion with the
 * built-in version number. CheckVersion's onPostExecute runs on the main thread. It loads any
 * stored user session into ApplicationData, marks the dashboard intent as outdated when the server
 * reports a higher version, and finishes this activity.
 */
package my.com.belrofen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.Constants;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.util.UserSessionManager;
import my.com.belrofen.webservice.GetAppVersion;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Fabric
        Fabric.with(this, new Crashlytics());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_splash);

        int currentVersion = Constants.APP_VERSION;

        // Runs asynchronously, so onCreate returns at once; the move to the dashboard happens only
        // when this task completes, however long the network call takes.
        new CheckVersion(currentVersion).execute();

        int SPLASH_TIME_OUT = 3000;
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {

            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Fetches the server's version number off the main thread and compares it with the version
     * given at construction.
     */
    public class CheckVersion extends AsyncTask<Void, Void, Integer> {

        int currentVersion;
        CheckVersion(int currentVersion) {
            this.currentVersion = currentVersion;
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // Stays -1 when the network is unavailable, so a failed lookup never exceeds a current
            // version of 0 or more and the outdated flag is left unset.
            int serverVersion = -1;

            try {
                serverVersion = GetAppVersion.getInstance().getAppVersion();

            } catch (NetworkUnavailableException ne) {
                ne.printStackTrace();
            }

            return serverVersion;
        }

        @Override
        protected void onPostExecute(Integer serverVersion) {

            //Check whether user already login
            if(UserSessionManager.getInstance(getApplicationContext()).isUserLoggedIn())
            {
                // Restored before the next activity starts, so ApplicationData already holds the
                // user by then.
                ApplicationData.getInstance().setUser(UserSessionManager.getInstance(getApplicationContext()).getUserDetails());
            }

            Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);

            // Strictly greater: server 5 against current 4 sets the extra, while equal versions or
            // a failed lookup (-1) leave it absent.
            if(serverVersion > currentVersion) {
                intent.putExtra("isOutdated", true);
            }

            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from the dashboard does
            // not return here.
            SplashActivity.this.finish();
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        // Runs on every resume, not only on first creation.
        BelroFenApplication.getInstance().trackScreenView("Splash Screen");
    }
}
