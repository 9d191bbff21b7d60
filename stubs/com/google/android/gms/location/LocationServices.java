/*
 * Stand-in for Google Play services' LocationServices: on a phone the Google Play services app
 * does this work; it is absent under Robolectric and no registry serves the location library.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final GeofencingApi GeofencingApi = new GeofencingApi();

    private LocationServices() {
    }
}
