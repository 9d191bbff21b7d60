/*
 * Carries a store's extra web address and its description from JSON and between screens as a
 * Parcel. No getters are shown, so the values are only carried along.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A further web address of a store with the text that names it.
 */
public class DescribedUrl implements Parcelable {

    @SerializedName("Description")
    private String mDescription;

    @SerializedName("Url")
    private String mUrl;

    /**
     * Reads description then URL, matching the order in writeToParcel.
     */
    private DescribedUrl(Parcel in) {
        mDescription = in.readString();
        mUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDescription);
        dest.writeString(mUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DescribedUrl> CREATOR = new Creator<DescribedUrl>() {
        @Override
        public DescribedUrl createFromParcel(Parcel in) {
            return new DescribedUrl(in);
        }

        @Override
        public DescribedUrl[] newArray(int size) {
            return new DescribedUrl[size];
        }
    };
}
