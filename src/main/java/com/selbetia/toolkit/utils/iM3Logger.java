/*
 * Static front for android.util.Log. Calls without a tag log under the default tag; the Throwable
 * forms log the throwable's message with its stack trace.
 */
package com.selbetia.toolkit.utils;

import android.util.Log;

public final class iM3Logger {

    /**
     * The tag used by every form that takes no tag argument.
     */
    private static final String TAG = "iM3Logger";

    private iM3Logger() {
    }

    /**
     * Each untagged message form hands its message to the tagged form of the same level, together
     * with TAG.
     */
    public static void v(String message) {
        v(TAG, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * String.valueOf turns a throwable with no message into the text "null". d has no form that
     * takes both a tag and a throwable.
     */
    public static void d(Throwable throwable) {
        Log.d(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    /**
     * Unlike the other levels, i only exists in the form that takes an explicit tag.
     */
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String message) {
        w(TAG, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    /**
     * Passes TAG on to the tagged throwable form, which applies the same null-message handling.
     */
    public static void w(Throwable throwable) {
        w(TAG, throwable);
    }

    public static void w(String tag, Throwable throwable) {
        Log.w(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(Throwable throwable) {
        e(TAG, throwable);
    }

    /**
     * Message handling is the same as in d(Throwable), but this form logs under the caller's tag.
     */
    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
