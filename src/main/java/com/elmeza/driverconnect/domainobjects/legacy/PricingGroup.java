/*
 * A named list of price lines, built from JSON or a Parcel. Only the items have a getter; the name
 * is carried but not exposed.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A named set of price lines.
 */
public class PricingGroup implements Parcelable {

    @SerializedName("Name")
    private String mName;

    @SerializedName("Items")
    private List<PricingItem> mItems;

    /**
     * Reads the name, then the typed item list, matching writeToParcel. A null item list comes
     * back as null.
     */
    private PricingGroup(Parcel in) {
        mName = in.readString();
        mItems = in.createTypedArrayList(PricingItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeTypedList(mItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PricingGroup> CREATOR = new Creator<PricingGroup>() {
        @Override
        public PricingGroup createFromParcel(Parcel in) {
            return new PricingGroup(in);
        }

        @Override
        public PricingGroup[] newArray(int size) {
            return new PricingGroup[size];
        }
    };

    public List<PricingItem> getItems() {
        return mItems;
    }
}
