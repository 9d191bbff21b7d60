/*
 * Static location helpers: the best last known fix over all providers, and the comparison that
 * decides whether a new fix should replace the current one.
 */
package com.selbetia.toolkit.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class iM3LocationHelper {

    private static final long TWO_MINUTES = 2 * 60 * 1000;
    private static final int SIGNIFICANT_ACCURACY_LOSS = 200; // meters

    private iM3LocationHelper() {
    }

    /**
     * @return the best of the providers' last known locations, or null if none has one
     * @throws SecurityException without a location permission
     */
    public static Location getLastKnownLocation(Context context) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            final Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && isBetterLocation(location, best)) {
                best = location;
            }
        }
        return best;
    }

    /**
     * A fix more than two minutes newer always wins and one more than two minutes older always
     * loses; otherwise the more accurate fix wins, and a newer fix that is less accurate wins
     * only if it comes from the same provider and is not much less accurate.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }

        final long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta > TWO_MINUTES) {
            return true;
        } else if (timeDelta < -TWO_MINUTES) {
            return false;
        }
        final boolean isNewer = timeDelta > 0;

        final int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        final boolean isFromSameProvider = location.getProvider() == null
                ? currentBestLocation.getProvider() == null
                : location.getProvider().equals(currentBestLocation.getProvider());

        if (accuracyDelta < 0) {
            return true;
        } else if (isNewer && accuracyDelta == 0) {
            return true;
        }
        return isNewer && accuracyDelta <= SIGNIFICANT_ACCURACY_LOSS && isFromSameProvider;
    }
}
