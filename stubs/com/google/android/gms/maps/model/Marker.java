/*
 * Stand-in for the Google Maps Android API's Marker: maps is a Google Play services renderer, absent
 * under Robolectric and not served by any registry. A marker the map keeps.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng mPosition;

    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
