/*
 * Stand-in for the Google Maps Android API's BitmapDescriptorFactory: maps is a Google Play services
 * renderer, absent under Robolectric and not served by any registry.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }
}
