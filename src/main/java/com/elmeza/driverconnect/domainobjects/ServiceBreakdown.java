/*
 * Groups one named section of a service invoice with its line items, each a KeyValuePair, and
 * parcels them in the order name, description, list. PaymentInfo carries a list of these and
 * parcels it through this class's CREATOR.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Breakdown of a service invoice
 */

public class ServiceBreakdown implements Parcelable {

    @SerializedName("Name")
    private String mName;
    @SerializedName("Description")
    private String mDescription;
    /**
     * Filled from the JSON key ServiceBreakDownLineItems. It stays null when the key is absent,
     * and parcelling keeps null as null rather than turning it into an empty list.
     */
    @SerializedName("ServiceBreakDownLineItems")
    private List<KeyValuePair> mLineItems;

    public ServiceBreakdown() {
    }

    private ServiceBreakdown(Parcel source) {
        this.mName = source.readString();
        this.mDescription = source.readString();
        this.mLineItems = source.createTypedArrayList(KeyValuePair.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeString(this.mDescription);
        dest.writeTypedList(this.mLineItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * Hands out the stored list itself rather than a copy of it.
     */
    public List<KeyValuePair> getLineItems() {
        return this.mLineItems;
    }

    public void setLineItems(List<KeyValuePair> mLineItems) {
        this.mLineItems = mLineItems;
    }

    public static final Creator<ServiceBreakdown> CREATOR = new Creator<ServiceBreakdown>() {
        public ServiceBreakdown createFromParcel(Parcel source) {
            return new ServiceBreakdown(source);
        }

        public ServiceBreakdown[] newArray(int size) {
            return new ServiceBreakdown[size];
        }
    };
}
