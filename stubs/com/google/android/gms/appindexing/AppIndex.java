/*
 * Stand-in for Google Play services' App Indexing entry point: on a phone the Google Play services
 * app does this work; it is absent under Robolectric and app indexing isn't served. The app only
 * names the API when it builds its GoogleApiClient.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    private AppIndex() {
    }
}
