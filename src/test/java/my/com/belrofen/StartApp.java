/*
 * Runs the app's start headless. It starts a fresh test server and launches SplashActivity under
 * Robolectric. Then it keeps building whichever screen the current one started, using the intent
 * that started it, until a screen starts nothing. Last, it prints the visible texts of that screen
 * and of any dialog still showing.
 */
package my.com.belrofen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import my.com.belrofen.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start, as its host does it: the replacement server on a free loopback port, then the
 * manifest's launcher, SplashActivity, in Robolectric, following each screen it starts. Prints
 * where the app got to and what its views show. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("Replacement server: " + TestServer.start().baseUrl());
        // Makes every AsyncTask run inline when it is executed, so background work is done before
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs what is queued on the main looper, such as task results posted back, so any
        // activity started as a result is recorded before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Each screen is built from the intent that started it, so its extras arrive as they would
        // on a device. The loop ends at the first screen that starts nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println(activity.getClass().getSimpleName() + " started " + next.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("The app is at " + activity.getClass().getSimpleName() + ", showing:");
        print(activity.getWindow().getDecorView(), "  ");
        // The latest dialog is tracked across all screens, so only one that is still showing is
        // printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("with a dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Loads the target class named in the intent's component. The cast is unchecked, hence
            // the suppression.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree. Children keep the
        // same indent, so the output is a flat list of non-empty texts in layout order.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }
}
