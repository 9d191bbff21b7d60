/*
 * Stand-in for the Google Maps Android API's OnMapReadyCallback: maps is a Google Play services
 * renderer, absent under Robolectric and not served by any registry.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
