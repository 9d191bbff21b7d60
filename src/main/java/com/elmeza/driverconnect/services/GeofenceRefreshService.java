/*
 * Fetches the geofences for one store from the web service on the IntentService worker thread and
 * hands them to a new GeofenceTracker. The store comes from the STORE_ID extra, or from the app's
 * preferred store when that extra is null or empty. Intents with any other action do nothing.
 */
package com.elmeza.driverconnect.services;

import android.app.IntentService;
import android.content.Intent;

import com.elmeza.driverconnect.GeofenceTracker;
import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.network.StoreGeofencesResponse;
import com.elmeza.driverconnect.network.WebServices;

/**
 * Refreshes the stores geofences. This service must be called explicitly by intent.
 */
public class GeofenceRefreshService extends IntentService {
    /** Intent extra holding the id of the store whose geofences are refreshed. */
    public static final String STORE_ID            = "store_id";

    /** Incoming action for refreshing geofences. */
    public static final String  ACTION_REFRESH_GEOFENCES    = "intent.action.REFRESH_GEOFENCES";

    /**
     * Constructor.
     */
    public GeofenceRefreshService() {
        super(GeofenceRefreshService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.getAction().equals(ACTION_REFRESH_GEOFENCES)) {
            String preferredStoreId = MainApp.getInstance().getPreferredStoreId();

            // For example, an extra of "" falls back to the preferred store id, so an empty extra
            // never reaches the web service.
            String storeId = intent.getStringExtra(STORE_ID);
            if (storeId == null || storeId.length() < 1) {
                storeId = preferredStoreId;
            }

            // This is still false when both the extra and the preferred store id are null or
            // empty, and then no request is made.
            boolean validStoreId = storeId != null && storeId.length() > 0;

            if (validStoreId) {
                StoreGeofencesResponse geofencesResponse = WebServices.getStoreGeofences(storeId);
                // A failed call or a null geofence list skips updateGeofences, so the tracked
                // geofences stay as they were.
                if (geofencesResponse.isSuccessful() && geofencesResponse.getGeofences() != null) {
                    GeofenceTracker geofenceTracker = new GeofenceTracker();
                    geofenceTracker.updateGeofences(geofencesResponse.getGeofences());
                }
            }
        }
    }
}
