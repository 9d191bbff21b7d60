/*
 * Keeps the device's registered geofences in step with a list supplied by the app, saving that
 * list as JSON in preferences and scheduling a daily refresh alarm. updateGeofences clears the
 * stored list and the registered geofences, stores the new list, registers a non-empty list with
 * Play services location, and reschedules the refresh. Registration and removal both go through
 * the shared GoogleApiClient from MainApp: a connection callback is attached, the client is
 * connected, and once the result arrives the callback unregisters itself. Adding geofences depends
 * on the static context set by refreshGeofences and on fine location permission.
 */
package com.elmeza.driverconnect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.elmeza.driverconnect.domainobjects.Geofence;
import com.elmeza.driverconnect.receivers.GeofenceRefreshRequestReceiver;
import com.elmeza.driverconnect.services.GeofenceRefreshService;
import com.elmeza.driverconnect.services.GeofencesTransitionService;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.elmeza.driverconnect.utils.PrefHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbetia.toolkit.utils.iM3Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public final class GeofenceTracker {

    private static final String TAG = "GEOFENCE";

    /**
     * Set only by refreshGeofences and read by AddGeofencesConnectionCallback for its permission
     * check; while it is null, new geofences are never added.
     */
    @SuppressLint("StaticFieldLeak")
    static Context con;
    static Activity activity;
    /**
     * Created lazily by getGeofencingPendingIntent and reused, so add and remove calls made
     * through this instance refer to the same service intent.
     */
    private PendingIntent mGeofenceEventPendingIntent;

    /**
     * A null list leaves everything untouched, while an empty list still clears old geofences,
     * stores the empty list and schedules the next refresh. Order matters: clear() reads and acts
     * on the previously stored list before storeGeofences overwrites it.
     */
    public void updateGeofences(List<Geofence> geofences) {
        if (geofences == null) {
            return;
        }

        clear();
        storeGeofences(geofences);
        if (!MiscUtils.isEmpty(geofences)) {
            addGeofences(geofences);
        }
        scheduleGeofencesRefresh(MainApp.getInstance());
    }

    /**
     * Starts GeofenceRefreshService with the refresh action and a store_id extra, which may be
     * null; the passed context is kept in the static field for later permission checks.
     */
    public static void refreshGeofences(Context context,String dealerId) {
        con=context;
        Intent updateGeofenceIntent = new Intent(context, GeofenceRefreshService.class);
        updateGeofenceIntent.setAction("intent.action.REFRESH_GEOFENCES");
        updateGeofenceIntent.putExtra("store_id",dealerId);
        context.startService(updateGeofenceIntent);
    }

    /**
     * Delegates with no store id, so the store_id extra is put as null.
     */
    public static void refreshGeofences(Context context) {
        con=context;
        refreshGeofences(context,null);
    }

    /**
     * Returns early when isEmpty reports the stored list empty, so in that case no alarm is
     * cancelled and no removal request is sent. Otherwise it saves an empty list and asks Play
     * services to remove every geofence tied to the transition pending intent, not just those in
     * the stored list.
     */
    public void clear() {
        List<Geofence> geofences = getStoredGeofences();
        if (MiscUtils.isEmpty(geofences)) {
            return;
        }

        geofences.clear();
        storeGeofences(geofences);
        // cancel scheduling geofences refresh now, before updateGeofences schedules the next one
        AlarmManager alarmManager = (AlarmManager) MainApp.getInstance().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getGeofenceRefreshPendingIntent());
        GoogleApiClient apiClient = MainApp.getInstance().getApiClient();
        apiClient.registerConnectionCallbacks(new RemoveGeofencesConnectionCallback());
        // The removal itself happens asynchronously in the callback's onConnected, after this
        // method has returned.
        apiClient.connect();
    }

    private void addGeofences(List<Geofence> geofences) {
        if (geofences == null) {
            return;
        }
        GoogleApiClient apiClient = MainApp.getInstance().getApiClient();
        apiClient.registerConnectionCallbacks(new AddGeofencesConnectionCallback(geofences));
        apiClient.connect();
    }

    /**
     * Returns null rather than an empty list for empty input; each domain geofence converts itself
     * through toGmsGeofence.
     */
    private List<com.google.android.gms.location.Geofence> convertToGmsGeofences(List<Geofence> metaGeofences) {
        if (MiscUtils.isEmpty(metaGeofences)) {
            return null;
        }
        
        List<com.google.android.gms.location.Geofence> gmsGeofences = new ArrayList<>();
        for (Geofence geofence : metaGeofences) {
            gmsGeofences.add(geofence.toGmsGeofence());
        }
        return gmsGeofences;
    }

    /**
     * A null list is ignored, so the stored data is only replaced by a real list; an empty list is
     * stored as an empty JSON array.
     */
    private void storeGeofences(List<Geofence> geofences) {
        if (geofences == null) {
            return;
        }

        Gson gson = new Gson();
        String geofencesJson = gson.toJson(geofences);
        PrefHelper.putString("storeGeofences", geofencesJson);
    }

    /**
     * Gson returns null when the preference holds no string, so callers must handle a null list as
     * well as an empty one.
     */
    private List<Geofence> getStoredGeofences() {
        String geofencesJson = PrefHelper.getString("storeGeofences");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Geofence>>() {}.getType();
        return gson.fromJson(geofencesJson, type);
    }

    /**
     * Gives both callbacks a no-op suspension handler and a way to detach from the shared client
     * once their result is in, so later connects do not rerun old callbacks.
     */
    public abstract class BaseApiClientConnectionCallback implements GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnectionSuspended(int i) {

        }

        public void cleanUpConnection() {
            GoogleApiClient apiClient = MainApp.getInstance().getApiClient();
            apiClient.unregisterConnectionCallbacks(this);
        }
    }

    private class RemoveGeofencesConnectionCallback extends BaseApiClientConnectionCallback {

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            LocationServices.GeofencingApi.removeGeofences(MainApp.getInstance().getApiClient(), getGeofencingPendingIntent()).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    if (!status.isSuccess()) {
                        iM3Logger.d(TAG, "Failed to remove geofences: " + status.getStatusMessage() + ", Error code: " + status.getStatusCode());
                    }
                    cleanUpConnection();
                }
            });
        }

    }

    /**
     * Returns a random moment during the day after today. Example: at 15:00, intervalTillMidnight
     * is nine hours, so refreshTime is next midnight plus an offset below 86400000 ms, landing
     * between 00:00 and 23:59:59.999 tomorrow. Because the seed is the day of the year, every call
     * made on the same day of year produces the same offset.
     */
    private Calendar getNextGeofencesRefreshTime() {
        Calendar now = Calendar.getInstance();
        Calendar midnight = Calendar.getInstance();

        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.add(Calendar.DAY_OF_YEAR, 1);

        long intervalTillMidnight = midnight.getTimeInMillis() - now.getTimeInMillis();

        // random offset within the following day (one day in milliseconds), seeded by the current day
        Random seededRandom = new Random(now.get(Calendar.DAY_OF_YEAR));
        long refreshTime = now.getTimeInMillis() + intervalTillMidnight + Math.abs(seededRandom.nextLong()) % 86400000;

        Calendar nextRefreshCalendar = Calendar.getInstance();
        nextRefreshCalendar.setTimeInMillis(refreshTime);
        return nextRefreshCalendar;
    }

    /**
     * Cancels any pending refresh alarm before setting the new one; because the pending intent
     * uses a fixed request code and FLAG_UPDATE_CURRENT, each call replaces the alarm rather than
     * adding another. setExact is used from KitKat on, where plain set may be delivered late.
     */
    private void scheduleGeofencesRefresh(Context context) {

        AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmService.cancel(getGeofenceRefreshPendingIntent());

        alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmService.setExact(AlarmManager.RTC, getNextGeofencesRefreshTime().getTimeInMillis(), getGeofenceRefreshPendingIntent());
        } else {
            alarmService.set(AlarmManager.RTC, getNextGeofencesRefreshTime().getTimeInMillis(), getGeofenceRefreshPendingIntent());
        }
    }

    /**
     * Rebuilt on each call but matches earlier ones through its action and request code, which
     * lets cancel find an alarm set by a previous call or a previous process.
     */
    private static PendingIntent getGeofenceRefreshPendingIntent() {
        Intent intent = new Intent(GeofenceRefreshRequestReceiver.ACTION_REQUEST_GEOFENCES_REFRESH);
        return PendingIntent.getBroadcast(MainApp.getInstance(), 109, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getGeofencingPendingIntent() {
        if (mGeofenceEventPendingIntent == null) {
            Intent intent = new Intent(MainApp.getInstance(), GeofencesTransitionService.class);
            mGeofenceEventPendingIntent = PendingIntent.getService(MainApp.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return mGeofenceEventPendingIntent;
    }

    /**
     * Uses INITIAL_TRIGGER_ENTER, so a geofence the device is already inside fires an enter
     * transition as soon as it is added.
     */
    private GeofencingRequest buildGeofencingRequest(List<Geofence> geofences) {
        List<com.google.android.gms.location.Geofence> gmsGeofences = convertToGmsGeofences(geofences);
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(gmsGeofences);
        return builder.build();
    }

    /**
     * Returns true when either list is empty or the sizes differ. Otherwise it matches each stored
     * geofence to a new one by non-empty id, and a missing match or a same-id geofence that is not
     * equal reports a change. Example: stored [A, B] against new [B, A2], where A2 shares A's id
     * but differs, returns true; against [B, A] it returns false. Two empty lists count as
     * modified.
     */
    public boolean areGeofencesModified(List<Geofence> geofences) {
        List<Geofence> storedGeofences = getStoredGeofences();
        if (MiscUtils.isEmpty(geofences) || MiscUtils.isEmpty(storedGeofences) || (storedGeofences.size() != geofences.size())) {
            return true;
        }

        boolean isEqual;
        for (Geofence geofence : storedGeofences) {
            isEqual = false;
            for (Geofence g : geofences) {
                if (!TextUtils.isEmpty(geofence.getId()) && geofence.getId().equals(g.getId())) {
                    if (!geofence.equals(g)) {
                        return true;
                    }
                    isEqual = true;
                    break;
                }
            }
            if (!isEqual) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the list to register until the client connects; without a context or without fine
     * location permission it detaches and adds nothing.
     */
    private class AddGeofencesConnectionCallback extends BaseApiClientConnectionCallback {

        private List<Geofence> mGeofences;

        public AddGeofencesConnectionCallback(List<Geofence> geofencesToAdd) {
            mGeofences = geofencesToAdd;
        }

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            if (con != null) {
                if (ActivityCompat.checkSelfPermission(con, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    cleanUpConnection();
                    return;
                }
                LocationServices.GeofencingApi.addGeofences(MainApp.getInstance().getApiClient(), buildGeofencingRequest(mGeofences), getGeofencingPendingIntent()).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        if (!status.isSuccess()) {
                            iM3Logger.d(TAG, "Failed to add new geofences:" + status.getStatusMessage() + ", " + "Error code: " + status.getStatusCode());
                        }
                        cleanUpConnection();
                    }
                });
            } else {
                cleanUpConnection();
            }
        }

    }
}
