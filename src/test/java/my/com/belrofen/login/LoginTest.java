/*
 * Drives login, registration, password reset and the settings screen as a user would, under
 * Robolectric, against the server that TestServer.start brings up before each test and tearDown
 * stops. Each test starts signed out, because setUp clears both the in-memory user in
 * ApplicationData and the stored session. setUp also makes AsyncTask work run on the calling
 * thread, so a click's background work finishes inside the click. The helpers start a screen with
 * a go_to_activity extra, fill fields by view id and drain the main looper after each click.
 * Assertions can then read toasts, field errors and the intent each screen started.
 */
package my.com.belrofen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import my.com.belrofen.R;
import my.com.belrofen.TestServer;
import my.com.belrofen.activity.LoginActivity;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.activity.RegisterActivity;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.UserSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Login address for the account these tests sign in with. Its password is demo1234 unless a
     * test resets or changes it.
     */
    private static final String DEMO = "demo@belrofen.example";
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Kept so tests can read the server's users, resetCodes and registrationCodes maps
        // directly, as the user would read an email.
        server = TestServer.start();
        // Running AsyncTask work inline means a login click has its reply before click() idles the
        // looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A session left by an earlier test would make LoginActivity skip the form, as the end of
        // the first test shows.
        signOut();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginOpensTheAskedScreenAndLaterGoesStraightThere() {
        // These are parallel arrays: each go_to_activity value and the fragment_id the started
        // drawer intent must carry for it. For example, "renewable" gives 1 and "settings" gives
        // 10.
        String[] goTo = {"settings", "renewable", "my_bill"};
        int[] fragmentId = {10, 1, 2};
        for (int i = 0; i < goTo.length; i++) {
            // Signing out each round keeps the form on screen; otherwise the session saved in the
            // previous round would forward at once.
            signOut();
            Activity login = login(goTo[i], DEMO, "demo1234");
            // The default of -1 makes a missing extra fail the comparison instead of matching by
            // accident.
            assertEquals(fragmentId[i], shadowOf(login).getNextStartedActivity().getIntExtra("fragment_id", -1));
            assertTrue(login.isFinishing());
            assertEquals("Aminah Demo", ApplicationData.getInstance().getUser().getDisplayName());
        }
        // Signed in, also after a restart (the session): the form is skipped.
        ApplicationData.getInstance().setUser(null);
        // Only the stored session is left at this point. Starting login must restore the user from
        // it and forward at once, with 1 for "renewable".
        Activity again = start("renewable");
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(NavigationDrawerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("fragment_id", -1));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        // A value without an address shape is stopped on the form with the email field's error
        // resource.
        Activity login = login("my_bill", "not-an-email", "x");
        assertEquals(login.getString(R.string.error_invalid_email), text(login, R.id.email).getError());

        type(login, R.id.email, DEMO);
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        // The test expects the server's wording verbatim, not a local string resource.
        assertEquals("Incorrect password. Please try again.", ShadowToast.getTextOfLatestToast());
        // A failed login must neither start the drawer nor store a user.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(ApplicationData.getInstance().getUser());
    }

    @Test
    public void forgotPasswordCodeThenResetThenLoginWithTheNewPassword() {
        Activity login = start("my_bill");
        type(login, R.id.email, DEMO);
        click(login, R.id.get_a_code);
        assertEquals("A reset code has been sent to " + DEMO + ". Please check your email.", ShadowToast.getTextOfLatestToast());

        // The code is read from what the server recorded for the address.
        type(login, R.id.verification_code, server.resetCodes.get(DEMO));
        click(login, R.id.reset_password);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your password has been reset."));

        // The server's stored password is used, so the test does not depend on how the reset picks
        // the new password.
        login = login("my_bill", DEMO, server.users.get(DEMO).password);
        // 2 is the fragment_id that "my_bill" maps to, as in the first test.
        assertEquals(2, shadowOf(login).getNextStartedActivity().getIntExtra("fragment_id", -1));
    }

    @Test
    public void registrationCodeThenSubmitThenLogin() {
        Activity login = start("my_bill");
        click(login, R.id.register);
        Intent next = shadowOf(login).getNextStartedActivity();
        // The form is built from the exact intent the register button started, so any extras it
        // carries reach RegisterActivity.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

        type(register, R.id.email, "new@belrofen.example");
        click(register, R.id.get_a_code);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("A verification code has been sent"));

        // A wrong code is sent first so the refusal toast can be checked before the valid code is
        // tried.
        type(register, R.id.verification_code, "bad");
        type(register, R.id.display_name, "New User");
        type(register, R.id.password, "secret1");
        type(register, R.id.confirm_password, "secret1");
        submit(register);
        assertEquals("The verification code is not valid.", ShadowToast.getTextOfLatestToast());

        type(register, R.id.verification_code, server.registrationCodes.get("new@belrofen.example"));
        submit(register);
        assertEquals("Your account has been created. You can now log in.", ShadowToast.getTextOfLatestToast());

        // The new account must work at once, landing on fragment 10 for "settings" with the
        // display name given at registration.
        login = login("settings", "new@belrofen.example", "secret1");
        assertEquals(10, shadowOf(login).getNextStartedActivity().getIntExtra("fragment_id", -1));
        assertEquals("New User", ApplicationData.getInstance().getUser().getDisplayName());
    }

    @Test
    public void registrationWithPasswordsThatDifferIsNotSent() {
        // This is built without an intent, since the mismatch check must not depend on extras.
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.email, "new@belrofen.example");
        type(register, R.id.verification_code, "123456");
        type(register, R.id.display_name, "New User");
        type(register, R.id.password, "secret1");
        type(register, R.id.confirm_password, "secret2");
        submit(register);
        assertEquals(register.getString(R.string.error_match_password), text(register, R.id.confirm_password).getError());
        // No toast of any kind is how the test checks that nothing was sent after the local
        // mismatch error.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void changePasswordThenTheNewOneWorksAtNextLogin() {
        Activity settings = settings();
        type(settings, R.id.current_password, "demo1234");
        type(settings, R.id.new_password, "fresh123");
        type(settings, R.id.confirm_password, "fresh999");
        click(settings, R.id.change_password);
        // The mismatch is caught on the form through the same error resource the registration form
        // uses.
        assertEquals(settings.getString(R.string.error_match_password), text(settings, R.id.confirm_password).getError());

        type(settings, R.id.confirm_password, "fresh123");
        click(settings, R.id.change_password);
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());

        // Signing out clears the session too, so the next login must go through the server with
        // the new password.
        signOut();
        Activity login = login("settings", DEMO, "fresh123");
        assertEquals(10, shadowOf(login).getNextStartedActivity().getIntExtra("fragment_id", -1));
    }

    @Test
    public void changeDisplayNameIsKeptForTheUserAndTheSession() {
        Activity settings = settings();
        // The field is pre-filled with the signed-in user's current name.
        assertEquals("Aminah Demo", text(settings, R.id.display_name).getText().toString());
        type(settings, R.id.display_name, "Aminah B");
        click(settings, R.id.save_display_name);

        assertEquals("Your display name has been saved.", ShadowToast.getTextOfLatestToast());
        // The new name must land in three places: the in-memory user, the stored session and the
        // server's record.
        assertEquals("Aminah B", ApplicationData.getInstance().getUser().getDisplayName());
        assertEquals("Aminah B", UserSessionManager.getInstance(RuntimeEnvironment.getApplication()).getUserDetails().getDisplayName());
        assertEquals("Aminah B", server.users.get(DEMO).displayName);
    }

    /**
     * Both stores are cleared. Clearing only ApplicationData would let LoginActivity restore the
     * user from the session.
     */
    private static void signOut() {
        ApplicationData.getInstance().setUser(null);
        UserSessionManager.getInstance(RuntimeEnvironment.getApplication()).logoutUser();
    }

    /** Logs the demo user in from the Settings tile and opens the drawer as the login does. */
    private Activity settings() {
        // The drawer is built from the intent the login started, so it opens on fragment 10 just
        // as after a real login.
        Intent next = shadowOf(login("settings", DEMO, "demo1234")).getNextStartedActivity();
        Activity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class, next).setup().get();
        // Lets the drawer's fragment transaction and loading finish before the caller reads its
        // views.
        idle();
        return drawer;
    }

    private Activity start(String goTo) {
        // The go_to_activity extra tells LoginActivity which screen to forward to once signed in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("go_to_activity", goTo);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Returns the login activity itself after the click, so callers inspect what it started and
     * whether it is finishing.
     */
    private Activity login(String goTo, String email, String password) {
        Activity login = start(goTo);
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        click(login, R.id.login);
        return login;
    }

    private void submit(Activity register) {
        // Registration is sent from the menu item, not a button, so it goes through the shadow's
        // clickMenuItem.
        shadowOf(register).clickMenuItem(R.id.action_submit_register);
        idle();
    }

    private static EditText text(Activity a, int id) {
        // Only valid for ids of EditText views; any other view fails the cast.
        return (EditText) a.findViewById(id);
    }

    private static void type(Activity a, int id, String value) {
        text(a, id).setText(value);
    }

    private static void click(Activity a, int id) {
        // Idling after the click runs the posted work, such as toasts and started screens, before
        // any assertion.
        a.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task due now on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
