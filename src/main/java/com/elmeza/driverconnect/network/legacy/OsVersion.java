/*
 * Wraps one OS version string so it can be mapped by Gson and passed between Android components as
 * a Parcelable. The string is the only value written to and read from the parcel.
 */
package com.elmeza.driverconnect.network.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OsVersion implements Parcelable {

    @SerializedName("")
    private String mOsversion;

    public static final Creator<OsVersion> CREATOR = new Creator<OsVersion>() {
        @Override
        public OsVersion createFromParcel(Parcel parcel) {
            return new OsVersion(parcel);
        }

        @Override
        public OsVersion[] newArray(int i) {
            return new OsVersion[i];
        }
    };

    public OsVersion() {
    }

    protected OsVersion(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null version is written as a null string and reads back as null in readFromParcel.
        parcel.writeString(mOsversion);
    }

    private void readFromParcel(Parcel parcel) {
        mOsversion = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setmOsversion(String mOsversion) {
        this.mOsversion = mOsversion;
    }

    public String getmOsversion() {
        return mOsversion;
    }
}
