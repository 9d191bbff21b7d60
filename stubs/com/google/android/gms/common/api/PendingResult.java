/*
 * Stand-in for Google Play services' PendingResult: on a phone the Google Play services app does
 * this work; it is absent under Robolectric and no registry serves the client library. The result
 * is known at once; the callback is delivered on the main looper, as the real one is.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(mResult));
    }
}
