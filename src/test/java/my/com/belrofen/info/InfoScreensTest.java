/*
 * Drives the drawer's information screens through Robolectric against the replacement server
 * started by TestServer, opening each screen by the fragment_id extra the dashboard tiles pass.
 * AsyncTask work runs inline by default, and idle() then drains the main looper so fetched results
 * reach the views before assertions read them. The tests about tasks that finish late swap in a
 * list instead and run it by hand. The signed-in user lives in the ApplicationData singleton, so
 * it is cleared before and after each test, and helpers read text by id, move spinners, step the
 * sliding panel and check the mail chooser.
 */
package my.com.belrofen.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import my.com.belrofen.R;
import my.com.belrofen.TestServer;
import my.com.belrofen.activity.DashboardActivity;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.activity.NewsDetailActivity;
import my.com.belrofen.bean.NewsBean;
import my.com.belrofen.bean.User;
import my.com.belrofen.sqlite.DatabaseHelper;
import my.com.belrofen.util.ApplicationData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/** The information screens of the drawer, driven as a user does, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * Replaced in the notifications test when the server is restarted with another seed; its
     * tariff gives the expected costs in the calculator test.
     */
    private ReplacementServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Runs each AsyncTask's background work on the calling thread at once, leaving only the
        // main-looper callbacks for idle() to deliver.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // ApplicationData is a singleton shared across tests, so a user left over from another
        // test would change what the notifications screen shows.
        ApplicationData.getInstance().setUser(null);
    }

    @After
    public void tearDown() {
        ApplicationData.getInstance().setUser(null);
    }

    /** The drawer as the dashboard's tiles start it. */
    private NavigationDrawerActivity open(int fragmentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationDrawerActivity.class);
        NavigationDrawerActivity activity = Robolectric.buildActivity(NavigationDrawerActivity.class,
                intent.putExtra("fragment_id", fragmentId)).setup().get();
        // setup() takes the activity to resumed, but results posted to the main looper arrive only
        // when it is idled.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    /** Steps the panel's slide, which moves only as frames are drawn (Robolectric draws none). */
    private static void settle(View panel) {
        // Twenty 50 ms steps advance one second of clock time, with computeScroll moving the panel
        // after each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            panel.computeScroll();
        }
    }

    private static void assertMailsSupport(NavigationDrawerActivity activity) {
        // The screen is expected to start a chooser wrapping the mail intent, which is unwrapped
        // from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The scheme-specific part of a mailto URI is the address alone.
        assertEquals("support@contact.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void whatsUpListsTheNewsRefreshesTheTickerAndOpensAnArticle() {
        // Stores an older entry in the local database before the screen opens, so the assertions
        // show what the refresh does with local news.
        NewsBean stale = new NewsBean();
        stale.setTitle("Old news");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).createNews(stale);
        // Fragment 6 is the news list.
        NavigationDrawerActivity activity = open(6);
        ListView list = activity.findViewById(R.id.list);
        assertEquals(4, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("New Kedai Tenaga hours", text(row, R.id.item_title));
        assertEquals("Selected Kedai Tenaga open until 6pm from May.", text(row, R.id.item_text));
        // The date column joins the date and the category with two spaces.
        assertEquals("28/04/2025  Announcement", text(row, R.id.item_date));
        Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.item_icon)).getDrawable()).getBitmap();
        assertEquals(96, icon.getWidth()); // the server's category picture

        // The dashboard is built after the list has loaded, so its ticker shows the refreshed
        // news.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals("New Kedai Tenaga hours", text(dashboard, R.id.news_text));

        // Clicking a row starts the detail screen with that row's news id, and the detail screen
        // fetches the article itself.
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("N104", intent.getStringExtra("newsID"));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        idle();
        assertEquals("New Kedai Tenaga hours", text(detail, R.id.help_text_statement));
        TextView article = detail.findViewById(R.id.news_article);
        URLSpan[] links = ((Spanned) article.getText()).getSpans(0, article.length(), URLSpan.class);
        assertEquals("http://calculator.example", links[0].getURL());
        // A URLSpan renders without a LinkMovementMethod but does not respond to taps, so both are
        // checked.
        assertTrue(article.getMovementMethod() instanceof LinkMovementMethod);
        detail.findViewById(R.id.article_image).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notificationsListTheSignedInUsersOnlyAndSayWhenThereAreNone() throws Exception {
        // Fragment 7 is notifications; with no user signed in it shows the log-in prompt.
        NavigationDrawerActivity activity = open(7);
        assertEquals("Please log in to see your notifications.", text(activity, R.id.empty_text));

        User user = new User();
        // The id picks the seeded user whose notifications the server returns.
        user.setId("00000000-0000-0000-0000-000000000002");
        ApplicationData.getInstance().setUser(user);
        activity = open(7);
        ListView list = activity.findViewById(R.id.list);
        assertEquals(3, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Your bill is ready", text(row, R.id.item_title));
        assertEquals("Your April bill of RM 134.60 for account 220001234501 is ready.", text(row, R.id.item_text));
        assertEquals("06/04/2025 09:00", text(row, R.id.item_date));

        // Copies the server's seed file without its notif| lines, so the restarted server keeps
        // its other data but has no notifications.
        Path seed = Files.createTempFile("seed", ".txt");
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/seed.txt"));
        lines.removeIf(line -> line.startsWith("notif|"));
        Files.write(seed, lines);
        // TestServer.start is expected to read the seed path from this property; clearing it right
        // after keeps later starts on the default seed.
        System.setProperty("belrofen.seed", seed.toString());
        server = TestServer.start();
        System.clearProperty("belrofen.seed");
        ApplicationData.getInstance().setUser(user);
        activity = open(7);
        // An empty reply gives an empty list and the signed-in empty message, not the log-in
        // prompt.
        assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getCount());
        assertEquals("You have no notifications.", text(activity, R.id.empty_text));
    }

    @Test
    public void powerAlertsGoFromStateToAreaToNoticesAndDialTheirNumber() {
        // Fragment 5 is power alerts; choosing a state fills the area spinner, and choosing an
        // area loads its notices.
        NavigationDrawerActivity activity = open(5);
        Spinner states = activity.findViewById(R.id.state_spinner);
        assertEquals("Wilayah Persekutuan Kuala Lumpur", states.getItemAtPosition(3).toString());
        select(states, 3);
        Spinner areas = activity.findViewById(R.id.area_spinner);
        assertEquals("Setapak", areas.getItemAtPosition(1).toString());
        select(areas, 1);

        ListView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Scheduled maintenance", text(row, R.id.name));
        assertEquals("Taman Melati, Taman Setapak Jaya", text(row, R.id.subtitle));
        // The call button asks first; no call is started until the positive button is pressed.
        row.findViewById(R.id.call_number).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call 03-4021 1234?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number goes into the tel: URI as shown, space and dash included.
        assertEquals("tel:03-4021 1234", call.getDataString());
    }

    @Test
    public void powerAlertAreaWithoutNoticesOnTheChosenDateSaysSo() {
        NavigationDrawerActivity activity = open(5);
        select((Spinner) activity.findViewById(R.id.state_spinner), 3);
        select((Spinner) activity.findViewById(R.id.area_spinner), 1);

        activity.findViewById(R.id.notice_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Ten days after today is a date with no notices for the chosen area, which is the case
        // under test.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 10);
        picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ListView list = activity.findViewById(R.id.list);
        assertEquals(0, list.getCount());
        // The expected message is built from the date label itself, so the test does not depend on
        // the label's format.
        String date = text(activity, R.id.notice_date);
        assertEquals("No power alerts for this area on " + date + ".", text(activity, R.id.empty_text));
    }

    @Test
    public void calculatorGivesUsageAndCostPerUnitAndAsksForEmptyFields() {
        // Fragment 8 is the calculator; pressing calculate with both fields empty marks each with
        // an error.
        NavigationDrawerActivity activity = open(8);
        EditText usage = activity.findViewById(R.id.energy_usage);
        EditText hours = activity.findViewById(R.id.average_use);
        shadowOf(activity).clickMenuItem(R.id.action_calculate);
        assertEquals("This field is required", usage.getError().toString());
        assertEquals("This field is required", hours.getError().toString());

        // Each pair is the usage typed on one tab and the expected per-day figure, with hours
        // fixed at 5 for all three tabs.
        String[][] cases = {{"2000", "10.00"}, {"2", "10.00"}, {"10", "11.50"}};
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3};
        hours.setText("5");
        for (int i = 0; i < 3; i++) {
            activity.findViewById(tabs[i]).performClick();
            usage.setText(cases[i][0]);
            shadowOf(activity).clickMenuItem(R.id.action_calculate);
            double day = Double.parseDouble(cases[i][1]);
            assertEquals(cases[i][1], text(activity, R.id.per_day_usage));
            // Week, month and cost all derive from the day figure: for 10.00 that is 70.00 a week,
            // 300.00 a month and 300.00 times the server's tariff.
            assertEquals(String.format("%.2f", day * 7), text(activity, R.id.per_week_usage));
            assertEquals(String.format("%.2f", day * 30), text(activity, R.id.per_month_usage));
            assertEquals(String.format("%.2f", day * 30 * server.tariff), text(activity, R.id.per_month_cost));
        }
        usage.setText("."); // a decimal point typed first counts as 0 until a digit follows
        shadowOf(activity).clickMenuItem(R.id.action_calculate);
        assertEquals("0", text(activity, R.id.per_day_usage));
        // The handle's text flips only once the slide has finished, so each click is followed by
        // settle.
        TextView handle = activity.findViewById(R.id.sliding_text);
        handle.performClick();
        settle(activity.findViewById(R.id.sliding_layout));
        assertEquals("Hide Appliance Information", handle.getText().toString());
        handle.performClick();
        settle(activity.findViewById(R.id.sliding_layout));
        assertEquals("View Appliance Information", handle.getText().toString());
        activity.findViewById(R.id.appliance_logo).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void calculatorLeftWhileItsTariffLoadsStaysQuiet() {
        List<Runnable> background = new ArrayList<>();
        // Background work is collected instead of run, so it can be released after the activity is
        // gone.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        server.stop(); // the fetch fails, whose answer is a toast
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationDrawerActivity.class);
        // The activity is torn down while the tariff request is still waiting in the list.
        Robolectric.buildActivity(NavigationDrawerActivity.class, intent.putExtra("fragment_id", 8))
                .setup().pause().stop().destroy();
        // Running the failed fetch only now must not show a toast for a destroyed screen.
        background.forEach(Runnable::run);
        idle();
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void disclaimerShowsTheServersTextAndItsFooterMailsSupport() {
        // Fragment 11 is the disclaimer, whose text comes from the server with its link kept.
        NavigationDrawerActivity activity = open(11);
        TextView disclaimer = activity.findViewById(R.id.disclaimer_text);
        assertTrue(disclaimer.getText().toString().startsWith("The information in this app"));
        URLSpan[] links = ((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), URLSpan.class);
        assertEquals("http://calculator.example", links[0].getURL());

        TextView footer = activity.findViewById(R.id.footer_text);
        // The range lies inside the footer's contact link; clicking that span should start the
        // same mail chooser.
        ClickableSpan[] contact = ((Spanned) footer.getText()).getSpans(81, 90, ClickableSpan.class);
        contact[0].onClick(footer);
        assertMailsSupport(activity);
    }

    @Test
    public void contactUsMailsTheSupportAddress() {
        // Fragment 9 opens Contact Us, and clicking its text starts the support mail.
        NavigationDrawerActivity activity = open(9);
        assertEquals("Contact Us", activity.getSupportActionBar().getTitle());
        TextView info = activity.findViewById(R.id.info_text);
        assertTrue(info.getText().toString().contains("support@contact.example"));
        info.performClick();
        assertMailsSupport(activity);
    }

    @Test
    public void aboutUsFromTheDrawerShowsTheAppsNameAndVersion() {
        NavigationDrawerActivity activity = open(9);
        // Position 12 in the drawer list is About Us, which replaces the shown fragment and the
        // title.
        shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(12);
        idle();
        assertEquals("About Us", activity.getSupportActionBar().getTitle());
        assertEquals("belroFen\nVersion 5", text(activity, R.id.info_text));
    }

    @Test
    public void articleStillLoadingWhenTheScreenRotatesTakesItsDialogAlong() {
        List<Runnable> running = new ArrayList<>();
        // Holding back the article fetch keeps the loading dialog up while the screen is
        // recreated.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        ActivityController<NewsDetailActivity> detail = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("newsID", "N104")).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // recreate destroys the first activity and builds a new one; the first dialog must no
        // longer be showing once its activity is gone.
        detail.recreate();
        assertFalse(loading.isShowing());
        // The held fetch finishes after the rotation, and its result must reach the new activity,
        // which detail.get() now returns.
        running.forEach(Runnable::run);
        idle();
        assertEquals("New Kedai Tenaga hours", text(detail.get(), R.id.help_text_statement));
    }
}
