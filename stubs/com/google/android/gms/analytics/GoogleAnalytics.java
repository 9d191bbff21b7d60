/*
 * Stand-in for Google Analytics (Google Play services): on a phone the Google Play services app
 * sends the hits; it is absent under Robolectric and analytics isn't served. Trackers here keep
 * their hits instead of sending them.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public void setDryRun(boolean dryRun) {
        // hits are never sent anywhere by the stand-in
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
