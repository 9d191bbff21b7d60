/*
 * Pairs a days string with an hours string. Values come from Gson through the JSON keys Days and
 * Hours, from the two-argument constructor, or from a Parcel. mTimes is the field behind the Hours
 * key, so getTimes and setTimes read and write that JSON value.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressLint("NamingConvention")
public class BusinessHours implements Parcelable {
    @SerializedName("Days")
    private String mDays;

    @SerializedName("Hours")
    private String mTimes;

    public BusinessHours() {}

    public BusinessHours(String days, String times) {
        this.mDays = days;
        this.mTimes = times;
    }

    protected BusinessHours(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Creator<BusinessHours> CREATOR = new Creator<BusinessHours>() {
        @Override
        public BusinessHours createFromParcel(Parcel in) {
            return new BusinessHours(in);
        }

        @Override
        public BusinessHours[] newArray(int size) {
            return new BusinessHours[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Days are written before hours. readFromParcel must read in this same order or the two
        // strings swap.
        parcel.writeString(mDays);
        parcel.writeString(mTimes);
    }

    private void readFromParcel(Parcel parcel) {
        mDays = parcel.readString();
        mTimes = parcel.readString();
    }

    public String getDays() {
        return mDays;
    }

    /**
     * Despite the singular parameter name, this replaces the whole days string.
     */
    public void setDays(String day) {
        this.mDays = day;
    }

    public String getTimes() {
        return mTimes;
    }

    public void setTimes(String times) {
        this.mTimes = times;
    }
}
