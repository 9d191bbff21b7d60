/*
 * Stand-in for Google Play services' Api token: on a phone the Google Play services app does this
 * work; it is absent under Robolectric and no registry serves the client library. An Api only names
 * a service a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
