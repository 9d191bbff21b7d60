/*
 * Exercises each tool reached from the signed-in app's side menu: the tool list itself, the tablet
 * layout, flashlight, car finder, loan calculator, parking meter and QR reader. openTools() signs
 * in, taps the Tools row and stores the activity in mMain, which every later helper reads.
 * openTool() then taps one row by its key and returns the fragment that appears. Device features
 * are prepared on Robolectric shadows before a tool opens: a camera with a flash, a location fix
 * and a bound location service, or an installed scanner app. Meter tests touch the meter images,
 * start its timer service by hand and advance the main looper clock to check notifications at
 * exact seconds.
 */
package com.elmeza.driverconnect.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.driverconnect.AppTest;
import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.services.LocationService;
import com.elmeza.driverconnect.services.MeterTimerService;
import com.elmeza.driverconnect.ui.activity.MainActivity;
import com.elmeza.driverconnect.ui.fragment.FindMyCarFragment;
import com.elmeza.driverconnect.ui.fragment.LoanCalculatorFragment;
import com.elmeza.driverconnect.ui.fragment.ParkingMeterFragment;
import com.elmeza.driverconnect.ui.fragment.QrScannerDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tools, each reached from the side menu of the signed-in app. */
public class ToolsTest extends AppTest {

    /**
     * Set by openTools() and replaced after the simulated restart; the helpers read the current
     * activity from it.
     */
    private MainActivity mMain;

    /** Signs in and taps "Tools" in the side menu. */
    private ListView openTools() {
        mMain = startSignedIn();
        // The side menu is the fragment in side_nav_panel; its list is searched by row key, not by
        // position.
        ListView menu = (ListView) mMain.getSupportFragmentManager().findFragmentById(R.id.side_nav_panel)
                .getView().findViewById(R.id.list);
        click(menu, "Tools");
        return toolList();
    }

    private ListView toolList() {
        // Reads the list of whatever fragment fills the content area, so it is a tool list only
        // once Tools is open.
        return (ListView) mMain.getContentFragment().getView().findViewById(R.id.list);
    }

    private static void click(ListView list, String key) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Only SubModule rows have keys, and other items are passed over; a key such as
            // "GasStation" differs from the label shown.
            if (item instanceof SubModule && key.equals(((SubModule) item).getKey())) {
                // A fresh row view is built from the adapter for the click, and the position also
                // serves as the item id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private Fragment openTool(String key) {
        click(openTools(), key);
        return mMain.getContentFragment();
    }

    @Test
    public void toolsPageListsTheServersTools() {
        ListView list = openTools();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Items that are not SubModule are left out, so only tool rows are compared, in the
            // order the list holds them.
            if (list.getItemAtPosition(i) instanceof SubModule) {
                View row = list.getAdapter().getView(i, null, list);
                rows.add(((TextView) row.findViewById(R.id.text)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("Flashlight", "Find My Car", "Loan Calculator", "Parking Meter", "QR Code Reader",
                "Find Gas", "Find Parking", "Kelley Blue Book"), rows);

        // Find Gas opens a web page; the started activity's data must be the URL from the
        // tools_find_gas_url string.
        click(list, "GasStation");
        Intent web = shadowOf(mMain).getNextStartedActivity();
        assertEquals(mMain.getString(R.string.tools_find_gas_url), web.getDataString());
    }

    /**
     * The sw720dp qualifiers select the tablet layout, where the chosen tool goes into
     * detail_fragment_container and the list stays visible.
     */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp")
    public void tabletShowsTheToolBesideTheList() {
        ListView list = openTools();
        click(list, "Calculator");
        assertTrue(mMain.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container) instanceof LoanCalculatorFragment);
        assertTrue(list.isShown());
    }

    @Test
    public void torchGoesOnAndOff() {
        // Camera "0" with a flash, plus the camera permission, must exist before the page opens so
        // the tool has a torch to switch.
        CameraManager cameras = (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);

        View onOff = openTool("Flashlight").getView().findViewById(R.id.btn_on_off);
        onOff.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        onOff.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void savedCarLocationSurvivesARestartAndShowsOnTheMap() throws Exception {
        // A granted permission and a simulated fix give the car finder a position to save:
        // 39.8012,-89.6436.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.8012);
        here.setLongitude(-89.6436);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Android binds the app's LocationService for the page
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        // Routes bindService for LocationService to this instance's binder, so the page binds to a
        // real service object.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), LocationService.class), service.onBind(new Intent()));

        FindMyCarFragment finder = (FindMyCarFragment) openTool("CarFinder");
        ((EditText) finder.getView().findViewById(R.id.notes)).setText("Level 3, row F");
        finder.getView().findViewById(R.id.btn_set_location).performClick();
        mMain.finish();

        // the process ends: only what the app stored is left
        java.lang.reflect.Field saved = MainApp.class.getDeclaredField("mCarLocation");
        saved.setAccessible(true);
        saved.set(app(), null);
        // The moduleToDisplay extra "Tools" opens the tool list directly, without the side menu.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("moduleToDisplay", "Tools")).setup();
        idle();
        mMain = again.get();
        click(toolList(), "CarFinder");
        finder = (FindMyCarFragment) mMain.getContentFragment();

        assertEquals("Level 3, row F", ((EditText) finder.getView().findViewById(R.id.notes)).getText().toString());
        // A one-element array lets the anonymous callback hand back the map; idle runs the
        // callback before the marker check.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) finder.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        idle();
        // There must be exactly one marker, at the saved fix.
        assertEquals(1, map[0].getMarkers().size());
        LatLng car = map[0].getMarkers().get(0).getPosition();
        assertEquals(39.8012, car.latitude, 1e-9);
        assertEquals(-89.6436, car.longitude, 1e-9);

        // Find Car starts walking navigation to the saved point, which is mode=w in the navigation
        // URI.
        finder.getView().findViewById(R.id.btn_find_car).performClick();
        assertEquals("google.navigation:q=39.8012,-89.6436&mode=w", shadowOf(mMain).getNextStartedActivity().getDataString());
    }

    @Test
    public void knownLoanGivesItsMonthlyPayment() {
        View calculator = openTool("Calculator").getView();
        EditText amount = (EditText) calculator.findViewById(R.id.loan_amount);
        amount.setText("1000000");      // typed digits are cents
        assertEquals("$10,000.00", amount.getText().toString());
        ((EditText) calculator.findViewById(R.id.interest_rate)).setText("6");
        ((EditText) calculator.findViewById(R.id.months)).setText("12");
        // With 6% a year, r = 0.005 a month, and 10000 × 0.005 / (1 − 1.005^−12) = 50 / 0.058095 ≈
        // 860.66, the expected payment.
        calculator.findViewById(R.id.btn_calculate).performClick();
        assertEquals("$860.66 per month", ((TextView) calculator.findViewById(R.id.result)).getText().toString());
    }

    @Test
    public void rateEditedAgainStillCounts() {
        View calculator = openTool("Calculator").getView();
        ((EditText) calculator.findViewById(R.id.loan_amount)).setText("1000000");
        EditText rate = (EditText) calculator.findViewById(R.id.interest_rate);
        rate.setText("6");
        rate.getOnFocusChangeListener().onFocusChange(rate, false);    // leaving the field shows "6%"
        rate.getOnFocusChangeListener().onFocusChange(rate, true);     // back in it, then Calculate
        ((EditText) calculator.findViewById(R.id.months)).setText("12");
        // The result matches the unformatted case, so a rate shown as "6%" must still be read as
        // 6.
        calculator.findViewById(R.id.btn_calculate).performClick();
        assertEquals("$860.66 per month", ((TextView) calculator.findViewById(R.id.result)).getText().toString());
    }

    @Test
    public void loanWithAMissingFieldIsRefused() {
        View calculator = openTool("Calculator").getView();
        ((EditText) calculator.findViewById(R.id.loan_amount)).setText("10000");
        ((EditText) calculator.findViewById(R.id.months)).setText("12");
        // The interest rate is left empty, so Calculate must show the missing-criteria toast and
        // leave the result blank.
        calculator.findViewById(R.id.btn_calculate).performClick();
        assertEquals(app().getString(R.string.loan_missing_criteria), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) calculator.findViewById(R.id.result)).getText().toString());

        EditText rate = (EditText) calculator.findViewById(R.id.interest_rate);
        rate.setText(".");      // no number
        rate.getOnFocusChangeListener().onFocusChange(rate, false);
        // Resetting means the next assertion sees a toast raised by the second click, not the one
        // left from the first.
        ShadowToast.reset();
        calculator.findViewById(R.id.btn_calculate).performClick();
        assertEquals(app().getString(R.string.loan_missing_criteria), ShadowToast.getTextOfLatestToast());
    }

    /** Touches a meter image where its hotspot image has the button's colour. */
    private static void touch(View image, float x, float y) {
        // Down and up at one point make a single tap; idle lets its effects run before the caller
        // checks.
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Sets the meter's minutes (and an alert, by its row in the list), starts it and runs its service. */
    private NotificationManager startMeter(int minutes, int alertRow) {
        View meter = openTool("ParkingMeter").getView();
        // The loop count is the minute count: one plus tap per minute.
        for (int i = 0; i < minutes; i++) {
            touch(meter.findViewById(R.id.meter_image_03), 200, 40);    // plus (green half)
        }
        // alertRow is the item's position in the alert dialog's list; 0 skips choosing an alert.
        if (alertRow > 0) {
            touch(meter.findViewById(R.id.meter_image_05), 120, 40);    // alert (yellow)
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, alertRow, alertRow);
        }
        touch(meter.findViewById(R.id.meter_image_02), 120, 60);        // start (blue)

        // Start only requests MeterTimerService; the loop drains started services to its intent,
        // which is then run by hand (flags 0, start id 1).
        Intent started;
        do {
            started = shadowOf(app()).getNextStartedService();
        } while (started.getComponent() == null || !started.getComponent().getClassName().equals(MeterTimerService.class.getName()));
        Robolectric.buildService(MeterTimerService.class, started).create().startCommand(0, 1);
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void pass(int seconds) {
        // Advances the main looper's clock by that many seconds, running each task that falls due.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void meterAlertsAndExpiresOnTime() {
        NotificationManager notifications = startMeter(5, 1);   // 5 minutes, alert 1 minute before
        // With 5 minutes and a 1-minute alert, the alert falls at 240 s and expiry at 300 s:
        // nothing at 239 s, the alert one second later, expiry 60 s after that.
        pass(239);
        assertNull(shadowOf(notifications).getNotification(0));     // the meter's notification id
        pass(1);
        assertEquals("Time left on meter: 1 minute(s)", text(shadowOf(notifications).getNotification(0)));
        pass(60);
        // The expiry replaces the alert under the same notification id.
        Notification expired = shadowOf(notifications).getNotification(0);
        assertEquals("Your parking meter time has expired!", text(expired));

        // tapping it opens Tools > Parking Meter in the running app
        Intent tap = shadowOf(expired.contentIntent).getSavedIntent();
        // onNewIntent is protected, so reflection delivers the tap's intent to the running
        // activity.
        ReflectionHelpers.callInstanceMethod(mMain, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, tap));
        idle();
        assertTrue(mMain.getContentFragment() instanceof ParkingMeterFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stoppedMeterGivesNoNotification() {
        // Two minutes with no alert; the stop tap on the start spot ends the timer, and 180 s
        // passes the 120 s it would have run.
        NotificationManager notifications = startMeter(2, 0);
        touch(mMain.getContentFragment().getView().findViewById(R.id.meter_image_02), 120, 60);  // stop
        pass(180);
        assertNull(shadowOf(notifications).getNotification(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fingerLiftedPastTheMetersEdgeChangesNothingMore() {
        View meter = openTool("ParkingMeter").getView();
        View plus = meter.findViewById(R.id.meter_image_03);
        TextView timer = (TextView) meter.findViewById(R.id.txt_timer);
        long now = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 40, 0));    // plus
        // The text is read after the down event alone, so lifting beyond the image's right edge
        // must add nothing further.
        String once = timer.getText().toString();
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2000, 40, 0));     // beyond the right edge
        idle();
        assertEquals(once, timer.getText().toString());
    }

    private static String text(Notification notification) {
        // Throws if the notification has no text extra.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The scanner app (another app) returns the contents to the QR code reader. */
    private View scan(String contents) {
        // Registers the scanner activity with a SCAN filter in the default category, so the
        // reader's request resolves to it.
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter scan = new IntentFilter("com.google.zxing.client.android.SCAN");
        scan.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(scanner, scan);

        openTool("QRCodeReader");
        Intent request = shadowOf(mMain).getNextStartedActivityForResult().intent;
        // The request is answered with RESULT_OK and the extras the scanner returns; idle then
        // lets the result dialog appear.
        shadowOf(mMain).receiveResult(request, android.app.Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        idle();
        // The dialog is found among the activity's fragments and must show exactly the scanned
        // contents.
        for (Fragment f : mMain.getSupportFragmentManager().getFragments()) {
            if (f instanceof QrScannerDialog) {
                assertEquals(contents, ((TextView) f.getView().findViewById(R.id.scan_contents)).getText().toString());
                return f.getView();
            }
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void scannedUrlShowsInTheDialogAndOpens() {
        String url = "https://lakeside-toyota.example/service";
        // A URL gets an open button that views it with ACTION_VIEW.
        scan(url).findViewById(R.id.btn_open).performClick();
        Intent open = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(url, open.getDataString());
    }

    @Test
    public void scannedTextHasNothingToOpen() {
        // Plain text has nothing to open, so the button is hidden.
        assertEquals(View.GONE, scan("Bay 12, level 2").findViewById(R.id.btn_open).getVisibility());
    }
}
