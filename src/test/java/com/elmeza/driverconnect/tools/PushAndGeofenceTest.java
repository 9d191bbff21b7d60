/*
 * Drives the app's push handling, device registration, geofence reports and badge count from
 * outside, checking each effect on mServer or on the Robolectric shadows. Pushes enter as Urban
 * Airship push broadcasts through push(), which also finds the notification they post. open()
 * fires that notification's content intent and returns the activity intent that follows. Location
 * fixes go through moveTo(), which simulates a fix and then drains queued work so the geofence
 * services can report breaches. Each test relies on the AppTest base for signing in, idling and
 * running started services.
 */
package com.elmeza.driverconnect.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.elmeza.driverconnect.AppTest;
import com.elmeza.driverconnect.services.GeofenceRefreshService;
import com.elmeza.driverconnect.services.PushNotificationListenerService;
import com.elmeza.driverconnect.ui.activity.MainActivity;
import com.elmeza.driverconnect.ui.activity.SplashScreenActivity;
import com.elmeza.driverconnect.ui.fragment.MessagesFragment;
import com.google.gson.JsonObject;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** Pushes, device registration, store geofences and the badge. */
public class PushAndGeofenceTest extends AppTest {

    private NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A push as the Urban Airship service delivers it; returns the notification it posted. */
    private Notification push(String alert, String meta) {
        // Counting first lets the assertion below require exactly one new notification from this
        // push; the alert must be non-null because it is compared with equals.
        int before = shadowOf(notifications()).size();
        Bundle bundle = new Bundle();
        bundle.putString(PushMessage.EXTRA_ALERT, alert);
        bundle.putString("meta", meta);
        // The extras mimic a received push: the alert becomes the notification text, and meta
        // carries the routing value that the tests below vary, which may be null.
        app().sendBroadcast(AirshipReceiver.createPushIntent(app(), bundle));
        idle();
        assertEquals(before + 1, shadowOf(notifications()).size());
        // Matching by text rather than taking the newest skips earlier notifications with other
        // alerts; String.valueOf keeps a missing text from throwing.
        for (Notification posted : shadowOf(notifications()).getAllNotifications()) {
            if (alert.equals(String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return posted;
            }
        }
        throw new AssertionError("not posted: " + alert);
    }

    /** The user taps the notification; returns the activity intent the app starts. */
    private Intent open(Notification notification) throws Exception {
        // Sending the PendingIntent is what a tap does; idle lets any resulting work run before
        // the started activity is read.
        notification.contentIntent.send();
        idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    @Test
    public void channelDeviceUpdateReachesTheServer() {
        MainActivity main = startApp();     // registers the device
        // Urban Airship reports the channel once its service has registered it
        String channel = UAirship.shared().getPushManager().getChannelId();
        // The broadcast is scoped to the app's package and carries the channel id read back from
        // the push manager, so the server must store that same id as the device's SerialNumber.
        app().sendBroadcast(new Intent(AirshipReceiver.ACTION_CHANNEL_UPDATED).setPackage(app().getPackageName())
                .putExtra(AirshipReceiver.EXTRA_CHANNEL_ID, channel));
        idle();
        runStartedServices();
        // The same JsonObject is checked again after login, so this relies on the server updating
        // the stored record in place.
        JsonObject device = mServer.getDevices().get(app().getDeviceId_2());
        assertEquals(channel, device.get("SerialNumber").getAsString());
        assertEquals("3.5.4", device.get("AppVersion").getAsString());

        // Signing in must send another device update, now with the account attached.
        logIn(main, EMAIL, PASSWORD);
        runStartedServices();
        assertEquals("880101", device.get("Account").getAsString());
    }

    @Test
    public void pushOpensTheMessageCenterOrTheCarsPage() throws Exception {
        startSignedIn();
        // The meta value "msg" must route to the message centre and use the default small icon.
        Notification message = push("You have a new message", "msg");
        assertEquals(com.elmeza.driverconnect.R.drawable.ic_stat_notify_default, message.getSmallIcon().getResId());
        Intent intent = open(message);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("MessageCtr", intent.getStringExtra("moduleToDisplay"));
        // Launching MainActivity with that intent proves the extra really selects the messages
        // page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        assertTrue(main.getContentFragment() instanceof MessagesFragment);

        // A "veh/<id>" meta routes to History, with the number after the slash as the item id,
        // here 5001.
        intent = open(push("Your Camry is ready", "veh/5001"));
        assertEquals("History", intent.getStringExtra("moduleToDisplay"));
        assertEquals(5001, intent.getIntExtra("itemIdentifier", 0));

        // Without meta the tap only starts the app at its splash screen.
        intent = open(push("Hello", null));
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void geofenceRefreshPushStartsTheRefresh() {
        // The Geofence/Refresh meta must also start the refresh service; the loop drains started
        // services, skipping those without a component, until it reaches that one.
        push("Store hours changed", "Geofence/Refresh");
        Intent started;
        do {
            started = shadowOf(app()).getNextStartedService();
        } while (started.getComponent() == null || !started.getComponent().getClassName().equals(GeofenceRefreshService.class.getName()));
        assertEquals(GeofenceRefreshService.ACTION_REFRESH_GEOFENCES, started.getAction());
    }

    private void moveTo(double latitude, double longitude) {
        // Feeds one GPS fix stamped with the current time, then idles and runs started services so
        // any fence transition is reported before the caller reads mServer.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
        runStartedServices();
    }

    @Test
    public void crossingTheStoresFenceReportsEntryAndExit() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startSignedIn();    // preferred store 101: fence 1011, 300 m around 39.7990,-89.6440
        runStartedServices();   // the start-up refreshes of the store and its fences

        // About 14 m from the fence centre, well inside 300 m, so this is an entry, BoundaryType
        // 1.
        moveTo(39.7991, -89.6441);
        // 0.021 degrees of latitude north is about 2.3 km, outside the fence, so this is an exit,
        // BoundaryType 0.
        moveTo(39.8200, -89.6440);
        List<JsonObject> reports = mServer.getBreachReports();
        assertEquals(2, reports.size());
        assertEquals(1011, reports.get(0).get("GeoFenceId").getAsInt());
        assertEquals(101, reports.get(0).get("StoreId").getAsInt());
        assertEquals(1, reports.get(0).get("BoundaryType").getAsInt());
        // Latitude is compared as a string, so the report must carry the fix's value with no extra
        // digits.
        assertEquals("39.7991", reports.get(0).get("Latitude").getAsString());
        assertEquals(0, reports.get(1).get("BoundaryType").getAsInt());
    }

    @Test
    public void refreshAlarmReloadsTheFences() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startSignedIn();
        runStartedServices();
        moveTo(39.7991, -89.6441);
        assertEquals(1, mServer.getBreachReports().size());

        // The first scheduled alarm is taken to be the fence refresh; firing it must start
        // GeofenceRefreshService.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm refresh = alarms.peekNextScheduledAlarm();
        assertNotNull(refresh);
        alarms.fireAlarm(refresh);
        idle();
        Intent started = shadowOf(app()).peekNextStartedService();
        assertEquals(GeofenceRefreshService.class.getName(), started.getComponent().getClassName());
        // Services are drained twice with an idle between, so services started while the looper
        // runs after the refresh are executed too.
        runStartedServices();
        idle();
        runStartedServices();

        // the reloaded fence is registered anew: the device inside hears the entry again
        assertEquals(2, mServer.getBreachReports().size());
        assertEquals(1, mServer.getBreachReports().get(1).get("BoundaryType").getAsInt());
        // A new alarm after the fired one shows the refresh schedules itself again.
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void twoPostedNotificationsGiveABadgeOfTwo() {
        // the app's process runs (Urban Airship took off in MainApp.onCreate); Android binds the listener
        ResolveInfo listener = app().getPackageManager().resolveService(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app().getPackageName()), 0);
        // The manifest entry must require the bind permission, or Android would not bind it as a
        // notification listener.
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, listener.serviceInfo.permission);

        // The service is created directly and then given each active notification, both as active
        // and as just posted.
        PushNotificationListenerService service = Robolectric.buildService(PushNotificationListenerService.class).create().get();
        push("First", null);
        push("Second", null);
        for (StatusBarNotification posted : shadowOf(notifications()).getActiveNotifications()) {
            shadowOf(service).addActiveNotification(posted);
            service.onNotificationPosted(posted);
        }

        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        // The loop keeps the last badge broadcast, so the count checked is the one after both
        // notifications: 2.
        Intent badge = null;
        for (Intent intent : broadcasts) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                badge = intent;
            }
        }
        assertEquals(2, badge.getIntExtra("badge_count", -1));
        assertEquals(app().getPackageName(), badge.getStringExtra("badge_count_package_name"));
    }
}
