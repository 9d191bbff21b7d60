/*
 * Parcelable holder for one image URL string. The only constructor reads from a Parcel, so
 * instances come from CREATOR rather than being built empty.
 */
package com.elmeza.driverconnect.network.legacy;

import android.os.Parcel;
import android.os.Parcelable;

public class SlideImageUrlsBean implements Parcelable {
    private String image;

    public SlideImageUrlsBean(Parcel in) {
        readFromParcel(in);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This single string is the whole parcel layout. readFromParcel reads it back from the
        // same slot, and a null image stays null.
        parcel.writeString(image);
    }

    private void readFromParcel(Parcel parcel) {
        image = parcel.readString();
    }

    public static final Creator<SlideImageUrlsBean> CREATOR = new Creator<SlideImageUrlsBean>() {
        @Override
        public SlideImageUrlsBean createFromParcel(Parcel parcel) {
            return new SlideImageUrlsBean(parcel);
        }

        @Override
        public SlideImageUrlsBean[] newArray(int i) {
            return new SlideImageUrlsBean[i];
        }
    };
}
