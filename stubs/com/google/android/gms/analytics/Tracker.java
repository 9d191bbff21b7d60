/*
 * Stand-in for Google Analytics' Tracker (Google Play services): on a phone the Google Play services
 * app sends the hits; it is absent under Robolectric and analytics isn't served. send() records the
 * hit (with the tracking id and current screen name) where tests can read it.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {

    private final String mTrackingId;
    private final List<Map<String, String>> mSentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", mTrackingId);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        mSentHits.add(hit);
    }

    public List<Map<String, String>> getSentHits() {
        return mSentHits;
    }
}
