/*
 * Measures the straight-line distance between two map points in miles.
 */
package com.elmeza.driverconnect.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public final class LocationHelper {

    private LocationHelper() {
    }

    public static double getDistance(LatLng fromLatLng, LatLng toLatLng) {
        float[] results = new float[1];
        Location.distanceBetween(fromLatLng.latitude, fromLatLng.longitude, toLatLng.latitude, toLatLng.longitude, results);
        // distanceBetween writes meters into results[0]; dividing by 1609.344 meters per mile
        // turns 3218.688 m into 2.0 miles.
        return convertMetersToMiles(results[0]);
    }

    private static double convertMetersToMiles(double meters) {
        return meters / 1609.344;
    }
}
