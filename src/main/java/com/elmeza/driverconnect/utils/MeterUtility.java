/*
 * Keeps one app-wide meter in static fields: an expiry clock time and a running timer held both in
 * milliseconds and as hour and minute counts. addMinute and subMinute move the expiry time and the
 * timer together, and initTime sets the expiry to now.
 */
package com.elmeza.driverconnect.utils;

import android.text.format.DateFormat;

public final class MeterUtility {

    public static boolean sIsStarted = false;
    public static long sTimer = 0;
    public static long sExpire = 0;
    public static int sHour = 0;
    public static int sMinute = 0;
    public static int sAlertTime = 0;

    public static void initTime() {
        sExpire = System.currentTimeMillis();
    }

    public static String getExpireTime() {
        String dateFormat = "h:mm aa";
        return (String) DateFormat.format(dateFormat, sExpire);
    }

    public static String getTimerTime() {
        String hour = "";
        String minute = "";
        // Pads each part to two digits, so sHour 3 and sMinute 7 give 03:07.
        if (sHour > 9) {
            hour = sHour + "";
        } else {
            hour = "0" + sHour;
        }

        if (sMinute > 9) {
            minute = sMinute + "";
        } else {
            minute = "0" + sMinute;
        }

        return hour + ":" + minute;
    }

    public static void addMinute() {
        addClockMinute();
        addTimerMinute();
    }

    public static void subMinute() {
        subClockMinute();
        subTimerMinute();
    }

    public static void addClockMinute() {
        sExpire = sExpire + 60000L;
    }

    private static void addTimerMinute() {
        sTimer = sTimer + 60000L;
        sMinute++;
        // 0b111100 is 60, so the minute count rolls over into sHour.
        if (sMinute == 0b111100) {
            sMinute = 0;
            sHour++;
        }
    }

    private static void subClockMinute() {
        // An expiry already at or before now is reset to the current time instead of moving
        // further back.
        if (sExpire - System.currentTimeMillis() > 0) {
            sExpire = sExpire - 60000L;
        } else {
            sExpire = System.currentTimeMillis();
        }
    }

    public static void subTimerMinute() {
        sMinute--;
        sTimer = sTimer - 60000L;
        // At 00:00 the timer stays at zero; otherwise a minute of -1 borrows an hour, so 1:00
        // becomes 0:59.
        if (sMinute == -1 && sHour == 0) {
            sMinute = 0;
            sHour = 0;
            sTimer = 0;
        } else if (sMinute == -1 && sHour > 0) {
            sMinute = 0b111011;
            sHour--;
        }
    }
}
