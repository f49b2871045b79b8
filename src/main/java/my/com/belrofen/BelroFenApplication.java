package my.com.belrofen;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.UserSessionManager;

/**
 * The app's Application. Screens reach it through getInstance() to send their analytics hits.
 */
public class BelroFenApplication extends Application {

    // Analytics property of the app (placeholder, like the server's API key).
    private static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";

    private static BelroFenApplication mInstance;

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // A process started by a push notification's tap skips the splash, which restores the
        // saved login otherwise.
        UserSessionManager session = UserSessionManager.getInstance(this);
        if (session.isUserLoggedIn()) {
            ApplicationData.getInstance().setUser(session.getUserDetails());
        }
    }

    public static synchronized BelroFenApplication getInstance() {
        return mInstance;
    }

    public synchronized Tracker getGoogleAnalyticsTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(GA_TRACKING_ID);
        }
        return mTracker;
    }

    public void trackScreenView(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackEvent(String category, String action, String label) {
        getGoogleAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }
}
