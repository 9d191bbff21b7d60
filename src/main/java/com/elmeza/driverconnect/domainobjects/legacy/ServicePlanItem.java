/*
 * Holds the name and description of one service in a prepaid plan; Gson fills them from the "Name"
 * and "Description" keys, and Android passes the object between components as a Parcelable.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A service of a prepaid service plan, available or already redeemed.
 */
public class ServicePlanItem implements Parcelable {

    @SerializedName("Name")
    private String mName;

    @SerializedName("Description")
    private String mDescription;

    /**
     * This is the only constructor and it is private, so instances come only from Gson or from
     * CREATOR. It reads the name and then the description, the same order writeToParcel uses.
     */
    private ServicePlanItem(Parcel in) {
        mName = in.readString();
        mDescription = in.readString();
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mDescription);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServicePlanItem> CREATOR = new Creator<ServicePlanItem>() {
        @Override
        public ServicePlanItem createFromParcel(Parcel in) {
            return new ServicePlanItem(in);
        }

        @Override
        public ServicePlanItem[] newArray(int size) {
            return new ServicePlanItem[size];
        }
    };
}
