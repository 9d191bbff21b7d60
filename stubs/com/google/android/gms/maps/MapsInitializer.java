/*
 * Stand-in for the Google Maps Android API's MapsInitializer: maps is a Google Play services
 * renderer, absent under Robolectric and not served by any registry. The plain stand-in map has
 * nothing to load.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
