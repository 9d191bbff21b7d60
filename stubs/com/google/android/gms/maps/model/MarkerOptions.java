/*
 * Stand-in for the Google Maps Android API's MarkerOptions: maps is a Google Play services renderer,
 * absent under Robolectric and not served by any registry.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    /** Nothing is drawn, so the image is not kept. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
