/*
 * Wraps a single vehicle image URL read from JSON and carries it through a Parcel as one string.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VehicleImage implements Parcelable {

    @SerializedName("VehicleImageUrl")
    private String mImageUrl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImageUrl);
    }

    /**
     * Only CREATOR calls this constructor; it reads the one string that writeToParcel writes, so
     * any new field must be added to both methods in the same order.
     */
    private VehicleImage(Parcel in) {
        mImageUrl = in.readString();
    }

    /**
     * Get the image's URL.
     *
     * @return the image's URL.
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VehicleImage> CREATOR = new Creator<VehicleImage>() {
        @Override
        public VehicleImage createFromParcel(Parcel source) {
            return new VehicleImage(source);
        }

        @Override
        public VehicleImage[] newArray(int size) {
            return new VehicleImage[size];
        }
    };
}
