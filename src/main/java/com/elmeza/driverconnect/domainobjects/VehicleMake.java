package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3ParcelHelper;

public class VehicleMake implements Parcelable {

    @SerializedName("Make")
    private String mName;

    @SerializedName("IsPrimaryMake")
    private boolean mPrimaryMake;

    @SerializedName("ImageURL")
    private String mImageUrl;

    public VehicleMake() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        iM3ParcelHelper.writeBoolean(dest, mPrimaryMake);
        dest.writeString(mImageUrl);
    }

    private VehicleMake(Parcel in) {
        mName = in.readString();
        mPrimaryMake = iM3ParcelHelper.readBoolean(in);
        mImageUrl = in.readString();
    }

    /**
     * Get the name of the vehicle make.
     *
     * @return the name of the vehicle make.
     */
    public String getName() {
        return mName;
    }

    public boolean isPrimaryMake() {
        return mPrimaryMake;
    }

    /**
     * Get the URL for the image of this make.
     *
     * @return the URL for the image of this make.
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VehicleMake> CREATOR = new Parcelable.Creator<VehicleMake>() {
        public VehicleMake createFromParcel(Parcel in) {
            return new VehicleMake(in);
        }

        public VehicleMake[] newArray(int size) {
            return new VehicleMake[size];
        }
    };
}
