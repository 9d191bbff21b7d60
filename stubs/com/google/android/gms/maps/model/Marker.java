/*
 * Stand-in for the Google Maps Android API's Marker: maps is a Google Play services renderer, absent
 * under Robolectric and not served by any registry. A marker the map keeps until it is removed.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final List<Marker> mMap;

    public Marker(List<Marker> map, MarkerOptions options) {
        mMap = map;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void remove() {
        mMap.remove(this);
    }
}
