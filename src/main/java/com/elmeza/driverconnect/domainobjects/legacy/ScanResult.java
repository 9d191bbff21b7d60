/*
 * Wraps the text of a scanned code so it can travel in an Intent or Bundle as a Parcelable.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The text read from a scanned QR code.
 */
public class ScanResult implements Parcelable {

    private String mContents;

    public ScanResult(String contents) {
        mContents = contents;
    }

    /**
     * Restores the single string that writeToParcel writes; a null text passes through writeString
     * and readString as null.
     */
    protected ScanResult(Parcel in) {
        mContents = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContents);
    }

    public String getContents() {
        return mContents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework uses this to rebuild single instances and arrays of them from a
     * Parcel.
     */
    public static final Parcelable.Creator<ScanResult> CREATOR = new Parcelable.Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}
