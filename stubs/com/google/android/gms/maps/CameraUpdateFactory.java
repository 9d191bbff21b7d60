/*
 * Stand-in for the Google Maps Android API's CameraUpdateFactory: maps is a Google Play services
 * renderer, absent under Robolectric and not served by any registry.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }
}
