/*
 * Stand-in for Google Play services' ResultCallback: on a phone the Google Play services app does
 * this work; it is absent under Robolectric and no registry serves the client library.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
