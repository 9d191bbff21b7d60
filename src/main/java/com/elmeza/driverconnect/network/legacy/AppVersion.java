/*
 * Holds one version string that Gson fills from the JSON key "AppVersion" and that Android can
 * pass between components as a Parcelable. writeToParcel and readFromParcel move that single
 * string through the same slot, so a round trip restores it, null included.
 */
package com.elmeza.driverconnect.network.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppVersion implements Parcelable {
    @SerializedName("AppVersion")
    private String mAppVersion;

    public AppVersion() {
    }

    /**
     * Used by CREATOR, and it expects a Parcel written by writeToParcel.
     */
    protected AppVersion(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<AppVersion> CREATOR = new Creator<AppVersion>() {
        @Override
        public AppVersion createFromParcel(Parcel in) {
            return new AppVersion(in);
        }

        @Override
        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };

    public void setmAppVersion(String mAppVersion) {
        this.mAppVersion = mAppVersion;
    }

    public String getmAppVersion() {
        return mAppVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppVersion);
    }

    private void readFromParcel(Parcel in) {
        mAppVersion = in.readString();
    }
}
