/*
 * Stand-in for Urban Airship's Analytics: the Urban Airship push SDK is not served by any registry
 * the build can reach, and its event upload goes outside the phone. It keeps the last tracked screen.
 */
package com.urbanairship.analytics;

public final class Analytics {

    private volatile String mCurrentScreen;

    public void trackScreen(String screen) {
        mCurrentScreen = screen;
    }

    public String getCurrentScreen() {
        return mCurrentScreen;
    }
}
