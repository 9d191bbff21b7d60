/*
 * Keeps a boolean "tutorial" flag in the main preferences file. init seeds the flag to true only
 * when it is absent, so a later setEnabled(false) survives restarts. isEnabled reads false if init
 * has never run.
 */
package com.elmeza.driverconnect.utils;

import android.content.SharedPreferences;

public final class TutorialHelper {

    private TutorialHelper() {
    }

    public static void init() {
        SharedPreferences prefs = PrefHelper.getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();

        if (!prefs.contains("tutorial")) {
            editor.putBoolean("tutorial", true);
        }

        editor.apply();
    }

    public static boolean isEnabled() {
        return PrefHelper.getSharedPreferences().getBoolean("tutorial", false);
    }

    public static void setEnabled(boolean enabled) {
        PrefHelper.getSharedPreferences().edit().putBoolean("tutorial", enabled).apply();
    }
}
