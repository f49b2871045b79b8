/*
 * Drives the renewable energy account screens for a signed-in user. It covers the account list in
 * the drawer at fragment_id 1, the add-account form with its consent dialog, the account detail
 * and its payment advice history, and deletion from a row's context menu. setUp signs in by
 * putting a User with only an id and username into ApplicationData, and tearDown clears it again.
 * The static helpers start, intent, idle and texts are also imported by KedaiTenagaTest. texts
 * turns every shown TextView under a view into one string of lines, which most assertions check.
 */
package my.com.belrofen.repkp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import my.com.belrofen.R;
import my.com.belrofen.TestServer;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.activity.REAccountHistoryActivity;
import my.com.belrofen.activity.REDetailAccount;
import my.com.belrofen.activity.RENewAccountActivity;
import my.com.belrofen.bean.User;
import my.com.belrofen.util.ApplicationData;
import server.ReplacementServer;

/** The renewable energy jobs, from drawer row 1 of a signed-in user, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RenewableEnergyTest {
    /**
     * The user id here is the same value a server Link's userId is set to in the refused-consent
     * test.
     */
    static final String USER = "00000000-0000-0000-0000-000000000002", EMAIL = "demo@belrofen.example";
    private ReplacementServer server;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The server is kept so tests can clear its users or add links in the middle of a flow.
        server = TestServer.start();
        User user = new User();
        user.setId(USER);
        user.setUsername(EMAIL);
        ApplicationData.getInstance().setUser(user);
    }

    @After
    public void tearDown() {
        ApplicationData.getInstance().setUser(null);
    }

    static void idle() {
        // Unlike a plain idle, this moves the looper's clock forward by one second and runs tasks
        // posted with delays up to that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume before the looper runs its
        // posted work.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Every text shown under the view, one a line. */
    static String texts(View v) {
        // A TextView adds its text only if isShown, which means it and all its ancestors are
        // visible, so hidden fields drop out. For example, a layout holding shown TextViews "A"
        // and "B" gives "A\nB\n".
        StringBuilder b = new StringBuilder(v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "\n" : "");
        // The method recurses into children in child order. For a view that is not a ViewGroup,
        // the loop condition fails at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private NavigationDrawerActivity openList() {
        return start(NavigationDrawerActivity.class, intent(NavigationDrawerActivity.class).putExtra("fragment_id", 1));
    }

    /**
     * Fills every field of the add form and picks the account type by spinner position, then taps
     * Next.
     */
    private static void submit(RENewAccountActivity form, String account, String ic, int type) {
        ((EditText) form.findViewById(R.id.re_account_number)).setText(account);
        ((EditText) form.findViewById(R.id.account_owner_ic_number)).setText(ic);
        ((EditText) form.findViewById(R.id.account_description)).setText("Biogas plant");
        ((Spinner) form.findViewById(R.id.account_type)).setSelection(type);
        // Next is a menu item, and idle lets the resulting request and dialog appear.
        shadowOf(form).clickMenuItem(R.id.action_next_re_new_account);
        idle();
    }

    @Test
    public void listShowsEachAccountWithItsCurrentCharge() {
        String shown = texts(openList().findViewById(R.id.listView));
        // One account row gives its number, then its current charge, each on its own line.
        assertEquals("310000112201\n1120.40\n", shown);
        // With no users left on the server, reopening the list must show the server's unknown-user
        // message.
        server.users.clear();
        openList();
        assertEquals("Unknown user.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addAccountChecksTheFormThenLinksItAfterConsent() {
        NavigationDrawerActivity list = openList();
        shadowOf(list).clickMenuItem(R.id.action_add_re_new_account);
        IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        // The form is started for a result and receives the signed-in user's email as an extra.
        assertEquals(EMAIL, request.intent.getStringExtra("email"));
        // The form is built from the requested intent so it gets the same extras.
        RENewAccountActivity form = start(RENewAccountActivity.class, request.intent);

        shadowOf(form).clickMenuItem(R.id.action_next_re_new_account);
        // Next with empty fields marks the description as required.
        assertEquals(form.getString(R.string.error_field_required), ((EditText) form.findViewById(R.id.account_description)).getError());

        submit(form, "310000112202", "A7654321", 2);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // The consent text names the account and the holder that the server returned for it.
        assertTrue(shadowOf(consent).getMessage().toString().contains("310000112202 held by Tan Ah Kow"));
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("RE account 310000112202 has been added.", ShadowToast.getTextOfLatestToast());
        // Accepting sets result code 2 on the form.
        assertEquals(2, shadowOf(form).getResultCode());

        // The result is fed back to the list by hand; after that the list must reload and include
        // the new account.
        shadowOf(list).receiveResult(request.intent, 2, null);
        idle();
        assertTrue(texts(list.findViewById(R.id.listView)).contains("310000112202"));
    }

    @Test
    public void refusedConsentOrAddShowsTheServersMessageAndKeepsTheForm() {
        // The form is built directly with the userID and email extras it would get from the list.
        RENewAccountActivity form = start(RENewAccountActivity.class,
                intent(RENewAccountActivity.class).putExtra("userID", USER).putExtra("email", EMAIL));
        submit(form, "310000112202", "A0000000", 1);
        // An IC that does not match the account's holder is refused with the server's message in
        // an alert.
        assertEquals("The IC number does not match the holder of account 310000112202.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Consent given, but the account is linked from elsewhere before Accept: the add is refused.
        submit(form, "310000112202", "A7654321", 1);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        ReplacementServer.Link link = new ReplacementServer.Link();
        link.userId = USER;
        link.accNum = "310000112202";
        // The link is written straight into the server after the consent dialog is shown but
        // before Accept is tapped.
        server.reLinks.add(link);
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Account 310000112202 is already in your list.", ShadowToast.getTextOfLatestToast());
        // The refused add leaves the form open so the user can change it.
        assertFalse(form.isFinishing());
    }

    @Test
    public void rowOpensTheDetailWithAccountInfo() {
        NavigationDrawerActivity list = openList();
        shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(0);
        // The detail is built from the intent the row click started.
        REDetailAccount detail = start(REDetailAccount.class, shadowOf(list).getNextStartedActivity());
        String shown = texts(detail.findViewById(android.R.id.content));
        // Each label is followed by its value on the next line.
        assertTrue(shown, shown.contains("Commencement Date (FiT CD)\n15/06/2016") && shown.contains("RE Type\nSolar PV"));
    }

    @Test
    public void detailTheSystemRecreatesShowsTheAccountAgain() {
        // The detail is built with the three extras a row click would pass.
        ActivityController<REDetailAccount> detail = Robolectric.buildActivity(REDetailAccount.class, intent(REDetailAccount.class)
                .putExtra("userID", USER).putExtra("userAccountID", "310000112201").putExtra("REUserAccountID", "310000112201")).setup();
        idle();
        // Recreating must rebuild the account view from the intent and saved state, without a
        // fresh row click.
        detail.recreate();
        idle();
        String shown = texts(detail.get().findViewById(R.id.sample_content_fragment));
        assertTrue(shown, shown.contains("Account No.\n310000112201\n"));
    }

    @Test
    public void paymentAdviceHistoryListsTheAdvicesOrTheServersMessage() {
        REDetailAccount detail = start(REDetailAccount.class, intent(REDetailAccount.class).putExtra("userID", USER)
                .putExtra("userAccountID", "310000112201").putExtra("REUserAccountID", "310000112201"));
        // The history button starts the history screen for this account.
        detail.findViewById(R.id.payment_advice_history).performClick();
        REAccountHistoryActivity history = start(REAccountHistoryActivity.class, shadowOf(detail).getNextStartedActivity());
        String shown = texts(history.findViewById(android.R.id.content));
        // The holder's name is shown, then the payment advices with date and amount, in the order
        // listed here.
        assertTrue(shown, shown.contains("Aminah binti Abdullah") && shown.contains("10/04/2025\n1120.40\n10/03/2025\n987.25"));

        REAccountHistoryActivity none = start(REAccountHistoryActivity.class,
                intent(REAccountHistoryActivity.class).putExtra("accountNum", "310000119999")
                        .putExtra("accountHolderName", "Tan Ah Kow"));
        // An unknown account number shows the server's not-found message in an alert.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Account 310000119999 was not found.", shadowOf(alert).getMessage().toString());
        // The neutral button closes the history screen.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(none.isFinishing());
    }

    @Test
    public void deleteFromTheRowsContextMenuRemovesTheAccount() {
        NavigationDrawerActivity list = openList();
        ListView listView = list.findViewById(R.id.listView);
        // Under Robolectric the row's context menu appears as an alert dialog, and item 0 is
        // delete.
        listView.showContextMenuForChild(listView.getChildAt(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // An empty string means no shown text is left in the list, so the deleted row is gone.
        assertEquals("", texts(listView));
    }

    @Test
    public void formWhoseAccountTypesFailedToLoadAsksForATypeInsteadOfSending() {
        // The server is stopped while the form loads its account types, then started again, so
        // only that load failed.
        server.stop();
        RENewAccountActivity form = start(RENewAccountActivity.class,
                intent(RENewAccountActivity.class).putExtra("userID", USER).putExtra("email", EMAIL));
        server = TestServer.start();
        ((EditText) form.findViewById(R.id.re_account_number)).setText("310000112202");
        ((EditText) form.findViewById(R.id.account_owner_ic_number)).setText("A7654321");
        ((EditText) form.findViewById(R.id.account_description)).setText("Biogas plant");
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(form).clickMenuItem(R.id.action_next_re_new_account);
        idle();
        // The latest dialog is still the same object, so Next opened no consent or progress dialog
        // and sent nothing.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void historyStillLoadingWhenItsScreenClosesTakesItsDialogAlong() {
        List<Runnable> running = new ArrayList<>();
        // Tasks are held, so the history load is still pending when the screen closes.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        ActivityController<REAccountHistoryActivity> history = Robolectric.buildActivity(REAccountHistoryActivity.class,
                intent(REAccountHistoryActivity.class).putExtra("accountNum", "310000112201")).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        history.pause().stop().destroy();
        // Destroying the screen must dismiss its loading dialog.
        assertFalse(loading.isShowing());
        // The held load then runs after the screen is gone and must not throw.
        running.forEach(Runnable::run);
        idle();
    }
}
