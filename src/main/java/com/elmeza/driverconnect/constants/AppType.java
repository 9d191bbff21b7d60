package com.elmeza.driverconnect.constants;

/**
 * The kind of app this build is (BuildConfig.APP_TYPE).
 */
public enum AppType {
    DRIVER_CONNECT
}
