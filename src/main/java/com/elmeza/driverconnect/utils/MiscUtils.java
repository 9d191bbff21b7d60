/*
 * Small shared helpers: a null-safe emptiness test for collections, calendar-day and time-of-day
 * comparisons in the default time zone and locale, default-locale date formats and language
 * checks, and case-insensitive substring search.
 */
package com.elmeza.driverconnect.utils;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class MiscUtils {
    private MiscUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        // Treats null the same as an empty collection.
        return (collection == null || collection.isEmpty());
    }

    public static Calendar convertToCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(date);
        return cal;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        return isSameDay(convertToCalendar(date1), convertToCalendar(date2));
    }

    public static boolean isSameDay(@NonNull Calendar cal1, @NonNull Calendar cal2) {
        // Days match only when era, year and day of year are all equal, judged in each calendar's
        // own time zone.
        return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Compares only the time of day and ignores the date: rhs 14:00 against lhs 09:30 gives 1, so
     * 23:00 today still counts as later than 01:00 tomorrow.
     */
    public static int compareTimeOnly(@NonNull Calendar rhs, @NonNull Calendar lhs) {
        long rhsInMillis = getTimeInMillis(rhs);
        long lhsInMillis = getTimeInMillis(lhs);

        if (rhsInMillis > lhsInMillis) {
            return 1;
        } else if (rhsInMillis < lhsInMillis) {
            return -1;
        } else {
            return 0;
        }
    }

    private static long getTimeInMillis(@NonNull Calendar calendar) {
        // Sums the wall-clock fields into milliseconds since midnight, so 01:02:03.004 gives
        // 3723004.
        long timeInMillis = 0L;

        timeInMillis += TimeUnit.HOURS.toMillis(calendar.get(Calendar.HOUR_OF_DAY));
        timeInMillis += TimeUnit.MINUTES.toMillis(calendar.get(Calendar.MINUTE));
        timeInMillis += TimeUnit.SECONDS.toMillis(calendar.get(Calendar.SECOND));
        timeInMillis += TimeUnit.MILLISECONDS.toMillis(calendar.get(Calendar.MILLISECOND));

        return timeInMillis;
    }

    /**
     *
     * @param format a SimpleDateFormat pattern
     * @return a SimpleDateFormat object using the localized date format pattern
     */
    public static SimpleDateFormat getLocaleDateFormat(String format) {
        return new SimpleDateFormat(format, Locale.getDefault());
    }

    /**
     * Checks to see if the default locale is english.
     *
     * @return True if locale is English. Otherwise false.
     */
    public static boolean isEnglishLocale() {
        if (Locale.getDefault().getLanguage().startsWith(Locale.ENGLISH.getLanguage())) {
            return true;
        }
        return false;
    }

    /**
     * Checks to see if the default locale is the passed in locale.
     *
     * @return True if default locale is the passed in locale. Otherwise false.
     */
    public static boolean isLocale(String locale) {
        // A prefix match on the language code, so pass a code such as fr.
        return Locale.getDefault().getLanguage().startsWith(locale);
    }

    public static boolean containsIgnoreCase(String str, String subString) {
        if ((str == null) || (subString == null)) {
            return false;
        }
        final int length = subString.length();
        // A substring longer than str makes maxIndex negative, so the loop never runs and the
        // result is false; an empty substring matches at index 0 and gives true.
        final int maxIndex = str.length() - length;
        for (int i = 0; i <= maxIndex; i++) {
            if (str.regionMatches(true, i, subString, 0, length)) {
                return true;
            }
        }
        return false;
    }
}
