/*
 * Gives static access to five private SharedPreferences files, each named by one of the constants
 * below, and looks each file up again through MainApp.getInstance() on every call. The typed
 * getters and setters for boolean, int, long and String, plus contains and remove, all work on the
 * main app_shared_preferences file. The recall, reward, message and DIO files get only String get
 * and put pairs. Every write goes through apply(), so it shows in memory at once and reaches disk
 * in the background without reporting failure.
 */
package com.elmeza.driverconnect.utils;

import android.content.SharedPreferences;

import com.elmeza.driverconnect.MainApp;

/**
 * Shared Preferences Helper
 */
public final class PrefHelper {

    /**
     * These strings name the files on disk, so changing one makes the accessors open a different,
     * empty file, and values saved under the old name are no longer read.
     */
    public static final String SHARED_PREFERENCES_FILENAME = "app_shared_preferences";
    public static final String DIO_PREFERENCES_FILENAME = "dio_shared_preferences";
    public static final String MESSAGES_PREFERENCE_FILENAME = "messages_preferences";
    public static final String REWARD_PREFERENCE_FILENAME = "reward_preferences";
    public static final String RECALL_PREFERENCE_FILENAME = "recall_preferences";

    //==============================================================================================
    // SharedPreferences Object Access
    //==============================================================================================

    public static SharedPreferences getSharedPreferences() {
        // Android caches SharedPreferences per file name inside a process, so repeated calls
        // return the same object rather than reloading the file.
        return MainApp.getInstance().getSharedPreferences(SHARED_PREFERENCES_FILENAME, MainApp.MODE_PRIVATE);
    }
    public static SharedPreferences getSharedPreferences_DIO() {
        return MainApp.getInstance().getSharedPreferences(DIO_PREFERENCES_FILENAME, MainApp.MODE_PRIVATE);
    }
    public static SharedPreferences getSharedPreferences_Messages() {
        return MainApp.getInstance().getSharedPreferences(MESSAGES_PREFERENCE_FILENAME, MainApp.MODE_PRIVATE);
    }
    public static SharedPreferences getSharedPreferences_Rewards() {
        return MainApp.getInstance().getSharedPreferences(REWARD_PREFERENCE_FILENAME, MainApp.MODE_PRIVATE);
    }
    public static SharedPreferences getSharedPreferences_Recalls() {
        return MainApp.getInstance().getSharedPreferences(RECALL_PREFERENCE_FILENAME, MainApp.MODE_PRIVATE);
    }

    //==============================================================================================
    // Primitive Types
    //==============================================================================================

    public static boolean getBoolean(String key, boolean defaultValue) {
        // Returns defaultValue when the key is absent; a key stored with another type, such as an
        // int, makes getBoolean throw ClassCastException.
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() updates the in-memory map at once, so an immediate getBoolean with the same key
        // already sees the new value.
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    /**
     * A missing key yields null, so callers of this overload must check for null.
     */
    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    /**
     * Tells a stored value apart from a missing one, which a getter with a default value cannot
     * do.
     */
    public static boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    /**
     * Removing a key that is not stored changes nothing.
     */
    public static void remove(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }

    /**
     * The recall file is separate from the main file, so the same key can hold different values in
     * each.
     */
    public static String getString_Recalls(String key) {
        return getString_Recalls(key, null);
    }

    public static String getString_Recalls(String key, String defaultValue) {
        return getSharedPreferences_Recalls().getString(key, defaultValue);
    }

    public static void putString_Recalls(String key, String value) {
        getSharedPreferences_Recalls().edit().putString(key, value).apply();
    }


    public static String getString_Rewards(String key) {
        return getString_Rewards(key, null);
    }

    public static String getString_Rewards(String key, String defaultValue) {
        return getSharedPreferences_Rewards().getString(key, defaultValue);
    }

    public static void putString_Rewards(String key, String value) {
        getSharedPreferences_Rewards().edit().putString(key, value).apply();
    }


    public static String getString_Messages(String key) {
        return getString_Messages(key, null);
    }

    public static String getString_Messages(String key, String defaultValue) {
        return getSharedPreferences_Messages().getString(key, defaultValue);
    }

    public static void putString_Messages(String key, String value) {
        getSharedPreferences_Messages().edit().putString(key, value).apply();
    }

    public static String getString_DIO(String key) {
        return getString_DIO(key, null);
    }

    public static String getString_DIO(String key, String defaultValue) {
        return getSharedPreferences_DIO().getString(key, defaultValue);
    }

    /**
     * Writes to the same DIO file that getString_DIO reads, despite the different capitalisation
     * of the name.
     */
    public static void putString_dio(String key, String value) {
        getSharedPreferences_DIO().edit().putString(key, value).apply();
    }


}
