/*
 * Stand-in for Google Play services' GeofencingApi: on a phone the Google Play services app does
 * this work; it is absent under Robolectric and no registry serves the location library.
 * It does the work itself on android.location.LocationManager: while fences are kept it listens to
 * the GPS and network providers on the main looper; when a location puts the device into or out of
 * a fence's circle (or, with INITIAL_TRIGGER_ENTER, finds it already inside a newly added fence) it
 * sends the fence's PendingIntent with extras GeofencingEvent.fromIntent reads back.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches fences with the host's own location updates and reports each add or remove as success
 * with status code 0. Play services, by contrast, can fail a request, for example when location is
 * turned off or the app already holds too many fences.
 */
public final class GeofencingApi {

    private static final String TAG = "GeofencingApi";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /** A kept fence: its circle, where to report, and whether the device was last seen inside. */
    private static final class Fence {
        final CircularGeofence mGeofence;
        final PendingIntent mPendingIntent;
        final boolean mInitialEnter;
        final long mExpiresAt;
        Boolean mInside;

        Fence(CircularGeofence geofence, PendingIntent pendingIntent, boolean initialEnter) {
            mGeofence = geofence;
            mPendingIntent = pendingIntent;
            mInitialEnter = initialEnter;
            mExpiresAt = geofence.mExpirationDuration < 0 ? Long.MAX_VALUE
                    : SystemClock.elapsedRealtime() + geofence.mExpirationDuration;
        }
    }

    private final List<Fence> mFences = new ArrayList<>();
    private Context mContext;
    private boolean mListening;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            checkFences(mFences, location);
        }
    };

    GeofencingApi() {
    }

    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        mContext = client.getContext();
        List<Fence> added = new ArrayList<>();
        for (Geofence geofence : request.getGeofences()) {
            removeFences(geofence.getRequestId(), null);
            Fence fence = new Fence((CircularGeofence) geofence, pendingIntent,
                    (request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0);
            mFences.add(fence);
            added.add(fence);
        }

        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location lastKnown = null;
        for (String provider : PROVIDERS) {
            if (!locationManager.getAllProviders().contains(provider)) {
                continue;
            }
            if (!mListening) {
                locationManager.requestLocationUpdates(provider, 0, 0, mLocationListener, Looper.getMainLooper());
            }
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        mListening = true;

        if (lastKnown != null) {
            checkFences(added, lastKnown);
        }
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        removeFences(null, pendingIntent);
        if (mFences.isEmpty() && mListening) {
            LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(mLocationListener);
            mListening = false;
        }
        return new PendingResult<>(new Status(0));
    }

    private void removeFences(String requestId, PendingIntent pendingIntent) {
        for (Iterator<Fence> it = mFences.iterator(); it.hasNext(); ) {
            Fence fence = it.next();
            if ((requestId != null && requestId.equals(fence.mGeofence.mRequestId))
                    || (pendingIntent != null && pendingIntent.equals(fence.mPendingIntent))) {
                it.remove();
            }
        }
    }

    private void checkFences(List<Fence> fences, Location location) {
        Map<PendingIntent, ArrayList<String>> entered = new LinkedHashMap<>();
        Map<PendingIntent, ArrayList<String>> exited = new LinkedHashMap<>();
        float[] distance = new float[1];
        long now = SystemClock.elapsedRealtime();

        for (Iterator<Fence> it = fences.iterator(); it.hasNext(); ) {
            Fence fence = it.next();
            // An expired fence is dropped only here, when a location arrives, so with no updates
            // it stays in the list. In Play services a fence is removed once its expiration
            // duration has passed.
            if (now >= fence.mExpiresAt) {
                it.remove();
                mFences.remove(fence);
                continue;
            }
            CircularGeofence geofence = fence.mGeofence;
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), geofence.mLatitude, geofence.mLongitude, distance);
            boolean inside = distance[0] <= geofence.mRadius;

            int transition = 0;
            if (fence.mInside == null) {
                if (inside && fence.mInitialEnter) {
                    transition = Geofence.GEOFENCE_TRANSITION_ENTER;
                }
            } else if (fence.mInside != inside) {
                transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            }
            fence.mInside = inside;

            if ((geofence.mTransitionTypes & transition) != 0) {
                Map<PendingIntent, ArrayList<String>> target = transition == Geofence.GEOFENCE_TRANSITION_ENTER ? entered : exited;
                if (!target.containsKey(fence.mPendingIntent)) {
                    target.put(fence.mPendingIntent, new ArrayList<String>());
                }
                target.get(fence.mPendingIntent).add(geofence.mRequestId);
            }
        }

        send(entered, Geofence.GEOFENCE_TRANSITION_ENTER, location);
        send(exited, Geofence.GEOFENCE_TRANSITION_EXIT, location);
    }

    private void send(Map<PendingIntent, ArrayList<String>> triggered, int transition, Location location) {
        for (Map.Entry<PendingIntent, ArrayList<String>> entry : triggered.entrySet()) {
            Intent fillIn = new Intent();
            fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
            fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, entry.getValue());
            fillIn.putExtra(GeofencingEvent.EXTRA_LOCATION, location);
            try {
                entry.getKey().send(mContext, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                Log.w(TAG, "Geofence PendingIntent was cancelled", e);
            }
        }
    }
}
