package com.elmeza.driverconnect.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.services.GeofenceRefreshService;

/**
 * Listens for requests to refresh the geofences and responds by calling the {@link GeofenceRefreshService}
 * if the action of the intent is correct.
 */
public class GeofenceRefreshRequestReceiver extends BroadcastReceiver {
    /** Incoming action. */
    public static final String  ACTION_REQUEST_GEOFENCES_REFRESH    = MainApp.getInstance().getPackageName() + ".action.REFRESH_GEOFENCES";

    /**
     * Called when Android receives the broadcast. If the action is correct, it then calls the
     * {@link GeofenceRefreshService} to perform the request.
     *
     * @param context   Context of the broadcast.
     * @param intent    The intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Make sure the action is correct
        if (intent.getAction().equals(ACTION_REQUEST_GEOFENCES_REFRESH)) {
            Intent geofenceRefreshServiceIntent = new Intent(context, GeofenceRefreshService.class);
            geofenceRefreshServiceIntent.setAction(GeofenceRefreshService.ACTION_REFRESH_GEOFENCES);
            context.startService(geofenceRefreshServiceIntent);
        }
    }
}
