/*
 * Stand-in for Google Play services' Status: on a phone the Google Play services app does this
 * work; it is absent under Robolectric and no registry serves the client library. Code 0 is success.
 */
package com.google.android.gms.common.api;

public final class Status {

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return mStatusCode == 0;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }
}
