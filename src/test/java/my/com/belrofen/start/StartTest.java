/*
 * Covers the entry path and navigation: splash to dashboard, the outdated-version and blackout
 * dialogs, the news ticker, dashboard tiles and drawer rows, and the new supply status lookup. It
 * also covers the station choice dialogs, logout, push notifications and the install referrer
 * broadcast. setUp makes AsyncTasks run inline, starts the server whose fields tests change to
 * steer replies (appVersion, blackout stamps, users), and clears both the in-memory user and the
 * stored session. Helpers build the splash, dashboard or drawer at a given fragment_id, click a
 * view or drawer row and return what it started, and read the fragment in content_frame. Tests
 * therefore follow screens through the intents they start.
 */
package my.com.belrofen.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.TestServer;
import my.com.belrofen.activity.DashboardActivity;
import my.com.belrofen.activity.LoginActivity;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.activity.SplashActivity;
import my.com.belrofen.bean.NewsBean;
import my.com.belrofen.bean.User;
import my.com.belrofen.dialog.ChooseKedaiTenagaDialog;
import my.com.belrofen.fragment.ApplianceCalculatorFragment;
import my.com.belrofen.fragment.ContactUsFragment;
import my.com.belrofen.fragment.KedaiTenagaFragement;
import my.com.belrofen.fragment.KedaiTenagaNearestFragment;
import my.com.belrofen.fragment.MyBillsRegisteredFragment;
import my.com.belrofen.fragment.NotificationFragment;
import my.com.belrofen.push_notification.PushListenerService;
import my.com.belrofen.sqlite.DatabaseHelper;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.UserSessionManager;
import server.ReplacementServer;

/** The start, dashboard and drawer jobs, driven as a user does, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The demo user's id and login address. saveLogin stores them, and logout and push tests look
     * the user up on the server by the address.
     */
    private static final String DEMO_ID = "00000000-0000-0000-0000-000000000002", DEMO = "demo@belrofen.example";

    private ReplacementServer server;
    /**
     * The Robolectric application, used for the session, the shared preferences, the database and
     * system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = TestServer.start();
        // Both stores are cleared so each test starts signed out.
        ApplicationData.getInstance().setUser(null);
        UserSessionManager.getInstance(app).logoutUser();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startReachesDashboardAndOutdatedDialogShowsAboveAppVersion() {
        start();
        // At the server's default version no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Analytics must have recorded exactly these two screens, in this order.
        assertEquals("[Splash Screen, Dashboard Screen]", screensTracked());

        // A server version above the app's makes the dashboard show a dialog that cannot be
        // cancelled.
        server.appVersion = 6;
        DashboardActivity dashboard = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(dialog).startsWith("A new version of belroFen"));
        assertFalse(shadowOf(dialog).isCancelable());
        // Back on that dialog closes the dashboard instead of only the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void savedLoginIsRestoredAtStartSoGatedRowsOpenWithoutLogin() {
        // Only the session is written. start must restore the user from it into ApplicationData.
        saveLogin();
        start();
        assertEquals(DEMO_ID, ApplicationData.getInstance().getUser().getId());

        NavigationDrawerActivity nav = drawer(9);
        // Signed in, the drawer gains a 14th row, Logout at index 13.
        assertEquals("Logout", rowTexts(nav).get(13));
        clickRow(nav, 2);
        // Row 2 is gated, yet it opens the bills fragment in place because a user is restored.
        assertEquals(MyBillsRegisteredFragment.class, shown(nav).getClass());
        // The My Bills tile goes through login, which passes the signed-in user straight on.
        Intent login = click(dashboard(), R.id.my_bill_layout);
        // LoginActivity is built from the tile's intent and must forward at once with fragment_id
        // 2.
        Intent next = shadowOf(Robolectric.buildActivity(LoginActivity.class, login).setup().get()).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("fragment_id", -1));
    }

    @Test
    public void blackoutPeriodBlocksGuardedActionsOnlyWhileItLasts() {
        // The window starts an hour ago and ends in an hour, so now lies inside it.
        long now = System.currentTimeMillis(), hour = 3600000L;
        server.blackoutStart = stamp(now - hour);
        server.blackoutEnd = stamp(now + hour);
        DashboardActivity dashboard = dashboard();
        // A null return means the settings tile started no screen while the blackout lasts.
        assertNull(click(dashboard, R.id.setting_layout));
        assertEquals(server.blackoutWording, message(ShadowAlertDialog.getLatestAlertDialog()));
        // Reset so the next check cannot pass on the dialog from the settings tile.
        ShadowAlertDialog.reset();
        assertNull(click(dashboard, R.id.new_supply_status_layout));
        assertEquals(server.blackoutWording, message(ShadowAlertDialog.getLatestAlertDialog()));
        NavigationDrawerActivity nav = drawer(9);
        // Drawer row 10 starts nothing during the blackout, and the content stays on fragment 9's
        // ContactUsFragment.
        clickRow(nav, 10);
        assertNull(shadowOf(nav).getNextStartedActivity());
        assertEquals(ContactUsFragment.class, shown(nav).getClass());

        server.blackoutStart = stamp(now + hour); // a period still to come guards nothing yet
        server.blackoutEnd = stamp(now + 2 * hour);
        // Outside the window the settings tile goes to login with "settings" as its target.
        Intent login = click(dashboard(), R.id.setting_layout);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("settings", login.getStringExtra("go_to_activity"));
    }

    @Test
    public void tickerShowsFirstCachedNewsAndArrowsWrapAtBothEnds() {
        DashboardActivity dashboard = dashboard();
        click(dashboard, R.id.rgt_arrow);
        // With no cached news, the arrow must leave both ticker lines empty.
        assertEquals("", text(dashboard, R.id.news_text) + text(dashboard, R.id.news_text2));

        DatabaseHelper db = new DatabaseHelper(app);
        // Three items are written straight into the local database that the ticker reads.
        for (String title : new String[] {"First", "Second", "Third"}) {
            NewsBean news = new NewsBean();
            news.setTitle(title);
            news.setPreviewText(title + " preview");
            db.createNews(news);
        }
        // A new dashboard is built because the ticker reads the cache when the dashboard is
        // created.
        dashboard = dashboard();
        assertEquals("First|First preview", text(dashboard, R.id.news_text) + "|" + text(dashboard, R.id.news_text2));
        // Trace: the ticker starts at index 0 (First), left wraps to 2 (Third), then two rights go
        // 2 to 0 to 1 (Second).
        click(dashboard, R.id.lft_arrow);
        assertEquals("Third", text(dashboard, R.id.news_text));
        click(dashboard, R.id.rgt_arrow);
        click(dashboard, R.id.rgt_arrow);
        assertEquals("Second|Second preview", text(dashboard, R.id.news_text) + "|" + text(dashboard, R.id.news_text2));
    }

    @Test
    public void newSupplyStatusShowsTheServersAnswerAndNeedsANumber() {
        DashboardActivity dashboard = dashboard();
        click(dashboard, R.id.new_supply_status_layout);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter Application Number:", shadowOf(ask).getTitle().toString());
        // With the number empty, Submit sets an error on the field and the dialog stays open.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("This field is required", ((EditText) ask.findViewById(R.id.application_id)).getError().toString());
        assertTrue(ask.isShowing());
        AlertDialog answer = submitApplication(ask, "A2025000101");
        // The answer dialog joins the application number with the server's status text, and its
        // message is centered.
        assertEquals("Application A2025000101\nApproved. Meter installation is scheduled for 20/05/2025.", message(answer));
        assertEquals(Gravity.CENTER, ((TextView) answer.findViewById(android.R.id.message)).getGravity());

        NavigationDrawerActivity nav = drawer(9);
        // Drawer row 3 opens the same number dialog.
        clickRow(nav, 3);
        // An unknown number gets the server's not-found wording.
        answer = submitApplication(ShadowAlertDialog.getLatestAlertDialog(), "X404");
        assertEquals("No application was found with number X404.", message(answer));
    }

    @Test
    public void kedaiTenagaChoiceNeedsAPickAndOpensTheChosenLocator() {
        DashboardActivity dashboard = dashboard();
        click(dashboard, R.id.kedai_tenaga_layout);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Confirm with no option picked shows a toast and keeps the dialog open.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please select at least one value.", ShadowToast.getTextOfLatestToast());
        assertTrue(choice.isShowing());
        ((RadioGroup) choice.findViewById(R.id.radio_group)).check(R.id.select_manually);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        // Manual choice opens the drawer at fragment_id 4 with kedaiTenagaType set to manual.
        assertEquals(4, next.getIntExtra("fragment_id", -1));
        assertEquals("kedaiTenagaManual", next.getStringExtra("kedaiTenagaType"));
        NavigationDrawerActivity nav = Robolectric.buildActivity(NavigationDrawerActivity.class, next).setup().get();
        idle();
        assertEquals(KedaiTenagaFragement.class, shown(nav).getClass());

        // Inside the drawer, row 4 shows the choice again, and picking nearest swaps the fragment
        // in place.
        clickRow(nav, 4);
        choice = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) choice.findViewById(R.id.radio_group)).check(R.id.show_nearest);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(KedaiTenagaNearestFragment.class, shown(nav).getClass());
    }

    /** A host as the older choice dialog asks for: it hears the choice. */
    public static class ChoiceHost extends FragmentActivity implements ChooseKedaiTenagaDialog.OnOptionSelectedListener {
        /**
         * The value is -1 until onOptionSelected is called, so the assertion can tell a call with
         * SHOW_NEAREST apart from no call at all.
         */
        int option = -1;

        @Override
        public void onOptionSelected(int option) {
            this.option = option;
        }
    }

    @Test
    public void kedaiTenagaChoiceDialogHandsTheChoiceToItsHost() {
        ChoiceHost host = Robolectric.buildActivity(ChoiceHost.class).setup().get();
        // The dialog is shown on a bare host to check that it reports through the listener
        // interface.
        new ChooseKedaiTenagaDialog().show(host.getSupportFragmentManager(), "choice");
        idle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) choice.findViewById(R.id.radio_group)).check(R.id.show_nearest);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ChooseKedaiTenagaDialog.SHOW_NEAREST, host.option);
        // Confirming both passes the option and dismisses the dialog.
        assertFalse(choice.isShowing());
    }

    @Test
    public void tilesAndDrawerRowsOpenTheirScreensAndGatedOnesGoThroughLogin() {
        DashboardActivity dashboard = dashboard();
        // Pairs of tile view id and the fragment_id its started drawer intent must carry.
        int[][] tiles = {{R.id.power_alert_layout, 5}, {R.id.whats_up_layout, 6}, {R.id.notification_layout, 7},
                {R.id.appliance_calculator_layout, 8}, {R.id.contact_us_layout, 9}};
        for (int[] tile : tiles) {
            assertEquals(tile[1], click(dashboard, tile[0]).getIntExtra("fragment_id", -1));
        }
        // Gated tiles go to login with their target instead of the drawer.
        assertEquals("renewable", click(dashboard, R.id.renewable_layout).getStringExtra("go_to_activity"));
        assertEquals("my_bill", click(dashboard, R.id.my_bill_layout).getStringExtra("go_to_activity"));

        NavigationDrawerActivity nav = drawer(8);
        assertEquals(ApplianceCalculatorFragment.class, shown(nav).getClass());
        // Signed out, the drawer lists 13 rows.
        assertEquals(13, rowTexts(nav).size());
        // Indexed by row - 5. Row 10 is skipped and its empty slot keeps later rows aligned, so
        // row 11 maps to index 6, Disclaimer.
        String[] fragments = {"PowerAlert", "WhatsUp", "Notification", "ApplianceCalculator", "ContactUs", "", "Disclaimer", "AboutUs"};
        for (int row = 5; row <= 12; row++) {
            if (row == 10) continue;
            clickRow(nav, row);
            assertEquals(fragments[row - 5] + "Fragment", shown(nav).getClass().getSimpleName());
        }
        DrawerLayout drawerLayout = (DrawerLayout) nav.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation so it is fully open before Back is pressed.
        drawerLayout.openDrawer(GravityCompat.START, false);
        // Back must close the open drawer and leave the activity running.
        nav.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // computeScroll runs the drawer's settling step, and idle then delivers the close.
        drawerLayout.computeScroll(); // the draw pass that settles the closing drawer
        idle();
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(nav.isFinishing());

        clickRow(nav, 0);
        Intent home = shadowOf(nav).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
        // Row 0 returns to the dashboard with CLEAR_TOP set in the intent flags.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        nav = drawer(8);
        clickRow(nav, 1);
        // Row 1 is gated, so signed out it goes to login for "renewable" and closes the drawer.
        assertEquals("renewable", shadowOf(nav).getNextStartedActivity().getStringExtra("go_to_activity"));
        assertTrue(nav.isFinishing());
    }

    @Test
    public void firstScreenFromATileHasTheDrawerIconWhoseTapOpensTheDrawer() {
        Intent contactUs = click(dashboard(), R.id.contact_us_layout);
        NavigationDrawerActivity nav = Robolectric.buildActivity(NavigationDrawerActivity.class, contactUs).setup().get();
        idle();
        Toolbar toolbar = (Toolbar) nav.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's ImageButton child is the navigation icon's button, and clicking it
            // must open the drawer.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // Advancing one second lets the open animation run before computeScroll settles it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        DrawerLayout drawerLayout = (DrawerLayout) nav.findViewById(R.id.drawer_layout);
        drawerLayout.computeScroll();
        idle();
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void logoutUnbindsTheDeviceClearsTheSessionAndSaysSo() {
        saveLogin();
        start();
        String token = new CommonActions(app).getValueString("registration_id", null);
        // Start registers the device token saved in preferences with the server for the restored
        // user.
        assertEquals(token, server.users.get(DEMO).deviceId);

        NavigationDrawerActivity nav = drawer(9);
        // Row 13 is Logout for a signed-in user.
        clickRow(nav, 13);
        // Logout must clear the device on the server, the in-memory user and the stored session.
        assertNull(server.users.get(DEMO).deviceId);
        assertNull(ApplicationData.getInstance().getUser());
        assertFalse(UserSessionManager.getInstance(app).isUserLoggedIn());
        Intent next = shadowOf(nav).getNextStartedActivity();
        // The dashboard built from the logout intent must show the logged-out dialog.
        Robolectric.buildActivity(DashboardActivity.class, next).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("My TNB", shadowOf(dialog).getTitle().toString());
        assertEquals("You have been logout. Thank you for using belroFen app", message(dialog));
    }

    @Test
    public void pushTokenIsRegisteredAndATapInANewProcessOpensTheSavedUsersNotifications() {
        saveLogin();
        start();
        String token = new CommonActions(app).getValueString("registration_id", null);
        assertNotNull(token);

        // A push message intent as the platform delivers it, addressed to this package.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("from", "YOUR_SENDER_ID").putExtra("notificationTitle", "Bill ready").putExtra("notificationMsg", "Your May bill is ready.");
        // The manifest must route this action to PushListenerService.
        assertEquals(PushListenerService.class.getName(), app.getPackageManager().resolveService(message, 0).serviceInfo.name);
        Robolectric.buildService(PushListenerService.class, message).create().startCommand(0, 1);
        // Handling the message posts a notification with the message's title and text.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Bill ready", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your May bill is ready.", shadowOf(notification).getContentText().toString());

        // Restarting the application with the user cleared acts like a new process, which must
        // restore the user from the session.
        ApplicationData.getInstance().setUser(null); // the process ends; the tap starts a new one
        ((BelroFenApplication) app).onCreate();
        // The notification's tap intent opens the dashboard, which forwards to the drawer.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, tap).setup().get();
        NavigationDrawerActivity nav = Robolectric.buildActivity(NavigationDrawerActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(NotificationFragment.class, shown(nav).getClass());
        // The first notification in the list is built from the server's data for the restored
        // user.
        assertEquals("Your bill is ready", ((TextView) ((ListView) nav.findViewById(R.id.list)).getAdapter().getView(0, null, null).findViewById(R.id.item_title)).getText());
        assertEquals("Logout", rowTexts(nav).get(13));
        // Restarting must not change the device token registered on the server.
        assertEquals(token, server.users.get(DEMO).deviceId);
    }

    @Test
    public void installReferrerBroadcastReachesTheCampaignReceiver() {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=start_test"));
        idle();
        // The receiver's static referrers collection records what it received.
        assertTrue(CampaignTrackingReceiver.referrers.contains("utm_source=start_test"));
    }

    @Test
    public void newSupplyStatusLookupStillRunningIsDroppedWhenTheDashboardCloses() {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        idle();
        List<Runnable> running = new ArrayList<>();
        // Tasks are held from here, so the lookup started by Submit is still pending.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        click(controller.get(), R.id.new_supply_status_layout);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.application_id)).setText("A2025000101");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        controller.pause().stop().destroy();
        // Closing the dashboard must dismiss its progress dialog.
        assertFalse(progress.isShowing());
        running.forEach(Runnable::run);
        idle();
        // Running the held lookup afterwards shows no answer dialog, because the latest one is
        // still the progress dialog.
        assertEquals(progress, ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- helpers ----

    private static void idle() {
        // Runs only tasks due now, without moving the clock forward, unlike the one-second idle in
        // RenewableEnergyTest.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the splash as the launcher does and returns the dashboard it opens. */
    private DashboardActivity start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // The splash finishes itself and starts the dashboard, which is then built from that
        // intent.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        idle();
        return dashboard;
    }

    private DashboardActivity dashboard() {
        // Builds the dashboard directly, skipping the splash and its session restore.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        idle();
        return dashboard;
    }

    private NavigationDrawerActivity drawer(int fragmentId) {
        // fragment_id chooses the fragment the drawer shows first.
        Intent intent = new Intent(app, NavigationDrawerActivity.class).putExtra("fragment_id", fragmentId);
        NavigationDrawerActivity nav = Robolectric.buildActivity(NavigationDrawerActivity.class, intent).setup().get();
        idle();
        return nav;
    }

    /** Clicks the view and returns the screen it started, or null. */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Returns null if the click started no screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void clickRow(NavigationDrawerActivity nav, int position) {
        ListView list = (ListView) nav.findViewById(R.id.left_drawer);
        // No row view is passed, and the id equals the position, so only the position reaches the
        // drawer's listener.
        list.performItemClick(null, position, position);
        idle();
    }

    private static List<String> rowTexts(NavigationDrawerActivity nav) {
        ListView list = (ListView) nav.findViewById(R.id.left_drawer);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Drawer items are plain strings, so rows can be compared as text.
            rows.add((String) list.getItemAtPosition(i));
        }
        return rows;
    }

    private static Object shown(NavigationDrawerActivity nav) {
        // The fragment currently placed in content_frame is the screen the drawer shows.
        return nav.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static AlertDialog submitApplication(AlertDialog ask, String number) {
        ((EditText) ask.findViewById(R.id.application_id)).setText(number);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A successful Submit closes the number dialog, and the answer dialog is then the latest.
        assertFalse(ask.isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static String stamp(long time) {
        // Start and end use the same pattern. Locale.US keeps the digits the same whatever the
        // default locale is.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date(time));
    }

    private void saveLogin() {
        User user = new User();
        user.setId(DEMO_ID);
        user.setUsername(DEMO);
        user.setEmail(DEMO);
        user.setDisplayName("Aminah Demo");
        // Only the stored session is written, not ApplicationData, so tests check that start
        // restores from it.
        UserSessionManager.getInstance(app).createUserLoginSession(user);
    }

    private static String screensTracked() {
        List<String> screens = new ArrayList<>();
        for (Map<String, String> hit : BelroFenApplication.getInstance().getGoogleAnalyticsTracker().hits) {
            // Collects each recorded hit's "&cd" value, in order.
            screens.add(hit.get("&cd"));
        }
        return screens.toString();
    }
}
