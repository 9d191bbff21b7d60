/*
 * Carries a start and an end Calendar as one Parcelable value, writing and restoring both through
 * iM3ParcelHelper. The constructor and setters store the given Calendar instances as they are, so
 * later changes to those objects show through the getters. No check ensures the start comes before
 * the end.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.selbetia.toolkit.utils.iM3ParcelHelper;

import java.util.Calendar;

/**
 * There is no no-argument constructor, so instances come only from the two-argument constructor or
 * from CREATOR.
 */
public class CalendarRange implements Parcelable {
    private Calendar mStartTime;
    private Calendar mEndTime;

    public CalendarRange(Calendar startTime, Calendar endTime) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }

    protected CalendarRange(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Creator<CalendarRange> CREATOR = new Creator<CalendarRange>() {
        @Override
        public CalendarRange createFromParcel(Parcel in) {
            return new CalendarRange(in);
        }

        @Override
        public CalendarRange[] newArray(int size) {
            return new CalendarRange[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Start is written before end, matching the read order in readFromParcel.
        iM3ParcelHelper.writeCalendar(parcel, mStartTime);
        iM3ParcelHelper.writeCalendar(parcel, mEndTime);
    }

    private void readFromParcel(Parcel parcel) {
        mStartTime = iM3ParcelHelper.readCalendar(parcel);
        mEndTime = iM3ParcelHelper.readCalendar(parcel);
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Calendar startTime) {
        this.mStartTime = startTime;
    }

    public Calendar getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Calendar endTime) {
        this.mEndTime = endTime;
    }
}
