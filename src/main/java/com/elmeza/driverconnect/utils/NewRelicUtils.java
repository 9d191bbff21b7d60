package com.elmeza.driverconnect.utils;

import com.elmeza.driverconnect.BuildConfig;
import com.newrelic.agent.android.NewRelic;

public final class NewRelicUtils {

    private NewRelicUtils() {
    }

    /**
     * Starts a New Relic interaction named after the calling screen's class.
     */
    public static void newRelic() {
        if (BuildConfig.ENABLE_NEW_RELIC) {
            String screen = new Throwable().getStackTrace()[1].getClassName();
            NewRelic.startInteraction(screen.substring(screen.lastIndexOf('.') + 1));
        }
    }
}
