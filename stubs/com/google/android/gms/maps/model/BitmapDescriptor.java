/*
 * Stand-in for the Google Maps Android API's BitmapDescriptor: maps is a Google Play services
 * renderer, absent under Robolectric and not served by any registry. Nothing is drawn, so a marker
 * image is only a token.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
