/*
 * Stand-in for the Google Maps Android API's CameraUpdate: maps is a Google Play services renderer,
 * absent under Robolectric and not served by any registry. A move of the camera to a target.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng mTarget;

    CameraUpdate(LatLng target) {
        mTarget = target;
    }
}
