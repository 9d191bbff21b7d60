package com.elmeza.driverconnect;

/**
 * A screen that reports itself to analytics under a name (see ActivityHelper.sendScreenHit).
 */
public interface AnalyticsTracking {
    String getScreenName();
}
