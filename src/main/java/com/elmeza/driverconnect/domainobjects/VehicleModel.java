/*
 * Describes one vehicle model, with a name, a popularity flag and an image URL read from JSON, and
 * carries the three values through a Parcel in a fixed order.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3ParcelHelper;

public class VehicleModel implements Parcelable {

    @SerializedName("Model")
    private String mName;

    @SerializedName("IsPopularModel")
    private boolean mPopularModel;

    @SerializedName("ImageUrl")
    private String mImageUrl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        // The flag is written through iM3ParcelHelper, so the Parcel constructor must read it with
        // the matching iM3ParcelHelper call at the same position.
        iM3ParcelHelper.writeBoolean(dest, mPopularModel);
        dest.writeString(mImageUrl);
    }

    /**
     * Only CREATOR calls this constructor; it reads the name, the flag and the URL in the order
     * that writeToParcel wrote them.
     */
    private VehicleModel(Parcel in) {
        mName = in.readString();
        mPopularModel = iM3ParcelHelper.readBoolean(in);
        mImageUrl = in.readString();
    }

    public String getName() {
        return mName;
    }

    public boolean isPopularModel() {
        return mPopularModel;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VehicleModel> CREATOR = new Parcelable.Creator<VehicleModel>() {
        public VehicleModel createFromParcel(Parcel in) {
            return new VehicleModel(in);
        }

        public VehicleModel[] newArray(int size) {
            return new VehicleModel[size];
        }
    };
}
