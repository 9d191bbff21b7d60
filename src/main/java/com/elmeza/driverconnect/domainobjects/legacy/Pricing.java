/*
 * Wraps the list of price groups of a vehicle for JSON and for passing as a Parcel.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The price breakdown of an inventory vehicle: the first group holds the displayed price.
 */
public class Pricing implements Parcelable {

    @SerializedName("Groups")
    private List<PricingGroup> mGroups;

    private Pricing(Parcel in) {
        // A null list survives the trip: writeTypedList writes -1 for null, and
        // createTypedArrayList then returns null, so callers must check for null.
        mGroups = in.createTypedArrayList(PricingGroup.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mGroups);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Pricing> CREATOR = new Creator<Pricing>() {
        @Override
        public Pricing createFromParcel(Parcel in) {
            return new Pricing(in);
        }

        @Override
        public Pricing[] newArray(int size) {
            return new Pricing[size];
        }
    };

    /**
     * Returns the stored list itself, so changes made by a caller change this object.
     */
    public List<PricingGroup> getGroups() {
        return mGroups;
    }
}
