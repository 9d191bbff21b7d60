/*
 * Wraps one slide image reference, which Gson reads from the JSON key "image", and parcels it as a
 * single string so that lists of these can travel inside DigitalGarageDetails.
 */
package com.elmeza.driverconnect.network.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DigitalGarage implements Parcelable {
    @SerializedName("image")
    private String mImage1;

    public DigitalGarage() {
    }

    protected DigitalGarage(Parcel in) {
        readFromParcel(in);
    }

    /**
     * DigitalGarageDetails passes this CREATOR to createTypedArrayList to rebuild its slide list,
     * one element per parcelled entry.
     */
    public static final Creator<DigitalGarage> CREATOR = new Creator<DigitalGarage>() {
        @Override
        public DigitalGarage createFromParcel(Parcel in) {
            return new DigitalGarage(in);
        }

        @Override
        public DigitalGarage[] newArray(int size) {
            return new DigitalGarage[size];
        }
    };

    public void setmImage1(String mImage1) {
        this.mImage1 = mImage1;
    }

    public String getmImage1() {
        return mImage1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImage1);
    }

    private void readFromParcel(Parcel in) {
        mImage1 = in.readString();
    }
}
