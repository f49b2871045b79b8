/*
 * Drives the station locator screens against the server from TestServer.start. It covers the
 * manual state and area pickers in the drawer at fragment_id 4, the station detail with photos and
 * a map marker, and the nearest-station list from a faked last known location. It also covers the
 * standalone PKPLocator activity, including a server that loses a station and a rotation mid-load.
 * start, intent, idle and texts come from RenewableEnergyTest, so screens are built the same way,
 * the looper is advanced one second per idle, and visible text is compared as one string of lines.
 * The tests run with a 2000dp screen height.
 */
package my.com.belrofen.repkp;

import static my.com.belrofen.repkp.RenewableEnergyTest.idle;
import static my.com.belrofen.repkp.RenewableEnergyTest.intent;
import static my.com.belrofen.repkp.RenewableEnergyTest.start;
import static my.com.belrofen.repkp.RenewableEnergyTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import my.com.belrofen.R;
import my.com.belrofen.TestServer;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.activity.PKPLocator;
import my.com.belrofen.activity.PKPLocatorDetailActivity;
import uk.co.senab.photoview.PhotoView;

/** The Kedai Tenaga locator jobs (manual, station detail, nearest) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class KedaiTenagaTest {

    @Before
    public void setUp() {
        // AsyncTask work runs on the calling thread, so a spinner change has its area list loaded
        // by the time idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestServer.start();
    }

    /**
     * kedaiTenagaType chooses between the manual and the nearest variant of the screen at
     * fragment_id 4.
     */
    private static NavigationDrawerActivity open(String type) {
        return start(NavigationDrawerActivity.class, intent(NavigationDrawerActivity.class)
                .putExtra("fragment_id", 4).putExtra("kedaiTenagaType", type));
    }

    /**
     * Spinner selection listeners fire from the looper, so idle is needed before the dependent
     * list or the next submit.
     */
    private static void select(NavigationDrawerActivity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        idle();
    }

    @Test
    public void manualLocatorOpensTheChosenStationOrAsksForBothFields() {
        NavigationDrawerActivity activity = open("kedaiTenagaManual");
        shadowOf(activity).clickMenuItem(R.id.action_submit);
        // Submitting with nothing chosen shows this alert message.
        assertEquals("Select all the fields", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Position 4 of the state list is the entry the next line checks by name.
        select(activity, R.id.spinner, 4);
        assertEquals("Selangor", ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItem().toString());
        shadowOf(activity).clickMenuItem(R.id.action_submit);
        // A state alone is not enough, so no screen starts.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        select(activity, R.id.spinner2, 1);
        shadowOf(activity).clickMenuItem(R.id.action_submit);
        // Area position 1 under that state leads to the station whose PKPID is checked here.
        assertEquals("KT03", shadowOf(activity).getNextStartedActivity().getStringExtra("PKPID"));
    }

    @Test
    public void stationDetailShowsInfoPhotosAndAMarkerThatOpensDirections() {
        PKPLocatorDetailActivity detail = start(PKPLocatorDetailActivity.class,
                intent(PKPLocatorDetailActivity.class).putExtra("PKPID", "KT02"));
        String shown = texts(detail.findViewById(android.R.id.content));
        // texts lists the title, name, address, the two hour lines and the payment line in layout
        // order. startsWith lets anything after them vary.
        assertTrue(shown, shown.startsWith("belroFen\nKedai Tenaga Bangsar\nJalan Bangsar, 59200 Kuala Lumpur\n"
                + "Counter Operation Hour : Mon-Fri 8.00am - 4.30pm\nKiosk Operation Hour : Mon-Sun 7.00am - 10.00pm\nCash, Card\n"));

        ImageView picture = detail.findViewById(R.id.picture2);
        assertNotNull(picture.getDrawable());
        picture.performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        // Tapping a photo opens a dialog whose content's first child must be the zoomable
        // PhotoView.
        assertTrue(((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0) instanceof PhotoView);

        ViewGroup map = (ViewGroup) detail.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The map fragment's first child is clicked, and it must start a directions intent
        // carrying the station's coordinates.
        map.getChildAt(0).performClick();
        Intent directions = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?daddr=3.13,101.671", directions.getDataString());
    }

    @Test
    public void nearestListsStationsByDistanceOrSaysThereIsNoLocation() {
        // Permission is granted but no location is set yet, so the screen must show its
        // no-location text. trim drops the newline that texts appends.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NavigationDrawerActivity none = open("kedaiTenagaAuto");
        assertEquals(none.getString(R.string.kedai_tenaga_no_location), texts(none.findViewById(android.R.id.empty)).trim());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(3.1390);
        here.setLongitude(101.6869);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The nearest list orders stations by distance from this point.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        NavigationDrawerActivity activity = open("kedaiTenagaAuto");
        ListView list = activity.findViewById(R.id.listView);
        String shown = texts(list);
        // (?s) lets .* cross line breaks, so only the relative order of the four station names is
        // checked, whatever lines lie between them.
        assertTrue(shown, shown.matches("(?s)Kedai Tenaga Bangsar\n.*Kedai Tenaga Petaling Jaya\n.*Kedai Tenaga Setapak\n.*Kedai Tenaga Shah Alam\n.*"));

        shadowOf(list).performItemClick(0);
        // Row 0 is the closest station to the faked point.
        assertEquals("KT02", shadowOf(activity).getNextStartedActivity().getStringExtra("PKPID"));
    }

    @Test
    public void olderLocatorOpensOnlyALoadedAreaOfTheChosenState() throws Exception {
        // The controller is kept so the same activity can be recreated later in the test.
        ActivityController<PKPLocator> controller = Robolectric.buildActivity(PKPLocator.class, intent(PKPLocator.class)).setup();
        idle();
        PKPLocator locator = controller.get();
        shadowOf(locator).clickMenuItem(R.id.action_submit);
        assertEquals(null, shadowOf(locator).getNextStartedActivity());
        Spinner states = locator.findViewById(R.id.spinner);
        // Position 4 again reaches the same station as the manual locator.
        states.setSelection(4);
        idle();
        shadowOf(locator).clickMenuItem(R.id.action_submit);
        assertEquals("KT03", shadowOf(locator).getNextStartedActivity().getStringExtra("PKPID"));

        // Johor's only station closes after the states were listed; Selangor's areas must not stay.
        Path seed = Files.createTempFile("seed", ".txt");
        // The seed is copied without the KT05 station line and the server is restarted on it
        // through the belrofen.seed property. The property is cleared and the file deleted at once
        // so later starts use the default seed.
        Files.write(seed, Files.readAllLines(Paths.get("stubs/server/seed.txt")).stream()
                .filter(line -> !line.startsWith("station|KT05|")).collect(Collectors.toList()));
        System.setProperty("belrofen.seed", seed.toString());
        TestServer.start();
        System.clearProperty("belrofen.seed");
        Files.delete(seed);
        // The state's area list now loads empty, and submit must not reuse the areas loaded for
        // the previous state.
        states.setSelection(1);
        idle();
        shadowOf(locator).clickMenuItem(R.id.action_submit);
        assertEquals(null, shadowOf(locator).getNextStartedActivity());

        // The screen rotates while a state's areas load.
        List<Runnable> running = new ArrayList<>();
        // Tasks are held instead of run, so the load for the next state is still in progress when
        // the screen is recreated.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        states.setSelection(2);
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        controller.recreate();
        // Recreating must dismiss the loading dialog that the old instance showed.
        assertFalse(loading.isShowing());
        // Running the held load after the old instance is gone must not throw; the test asserts
        // nothing more here.
        running.forEach(Runnable::run);
        idle();
    }
}
