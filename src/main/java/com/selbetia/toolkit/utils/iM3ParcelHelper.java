/*
 * Writes and reads the values Parcel has no direct call for. Calendar, Date and enum values may
 * be null; each read must mirror its write in the same order.
 */
package com.selbetia.toolkit.utils;

import android.os.Parcel;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class iM3ParcelHelper {

    private iM3ParcelHelper() {
    }

    public static void writeBoolean(Parcel dest, boolean value) {
        dest.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel in) {
        return in.readInt() != 0;
    }

    /**
     * Writes a presence flag, then the time and the time zone id.
     */
    public static void writeCalendar(Parcel dest, Calendar calendar) {
        writeBoolean(dest, calendar != null);
        if (calendar != null) {
            dest.writeLong(calendar.getTimeInMillis());
            dest.writeString(calendar.getTimeZone().getID());
        }
    }

    public static Calendar readCalendar(Parcel in) {
        if (!readBoolean(in)) {
            return null;
        }
        final long millis = in.readLong();
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(in.readString()));
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public static void writeDate(Parcel dest, Date date) {
        writeBoolean(dest, date != null);
        if (date != null) {
            dest.writeLong(date.getTime());
        }
    }

    public static Date readDate(Parcel in) {
        return readBoolean(in) ? new Date(in.readLong()) : null;
    }

    /**
     * Writes the constant's name, or null.
     */
    public static void writeEnum(Parcel dest, Enum<?> value) {
        dest.writeString(value == null ? null : value.name());
    }

    public static <E extends Enum<E>> E readEnum(Parcel in, Class<E> enumClass) {
        final String name = in.readString();
        return name == null ? null : Enum.valueOf(enumClass, name);
    }
}
