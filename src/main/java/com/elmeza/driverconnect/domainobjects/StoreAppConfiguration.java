/*
 * Holds per-store app settings that Gson fills from the JSON keys named in the SerializedName
 * annotations, and carries them between Android components as a Parcelable. The private Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them: the price flag as
 * one byte, then the title, then the URL.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StoreAppConfiguration implements Parcelable {

    @SerializedName("DisplayInventoryPrice")
    private boolean mDisplayInventoryPrice;

    @SerializedName("AdditionalMenuOptionTitle")
    private String mAdditionalMenuOptionTitle;

    @SerializedName("AdditionalMenuOptionUrl")
    private String mAdditionalMenuOptionUrl;

    public StoreAppConfiguration() {
    }

    private StoreAppConfiguration(Parcel in) {
        // Any nonzero byte reads as true. writeToParcel only ever writes 1 or 0, so a round trip
        // keeps the flag.
        mDisplayInventoryPrice = in.readByte() != 0;
        mAdditionalMenuOptionTitle = in.readString();
        mAdditionalMenuOptionUrl = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray only allocates the array
     * and leaves every slot null.
     */
    public static final Creator<StoreAppConfiguration> CREATOR = new Creator<StoreAppConfiguration>() {
        @Override
        public StoreAppConfiguration createFromParcel(Parcel in) {
            return new StoreAppConfiguration(in);
        }

        @Override
        public StoreAppConfiguration[] newArray(int size) {
            return new StoreAppConfiguration[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order or adding a field needs the same change in the Parcel constructor,
        // or the later fields read the wrong bytes.
        dest.writeByte((byte) (mDisplayInventoryPrice ? 1 : 0));
        dest.writeString(mAdditionalMenuOptionTitle);
        dest.writeString(mAdditionalMenuOptionUrl);
    }

    public boolean displayInventoryPrice() {
        return mDisplayInventoryPrice;
    }

    public void setDisplayInventoryPrice(boolean displayInventoryPrice) {
        mDisplayInventoryPrice = displayInventoryPrice;
    }

    public String getAdditionalMenuOptionTitle() {
        return mAdditionalMenuOptionTitle;
    }

    public void setAdditionalMenuOptionTitle(String additionalMenuOptionTitle) {
        mAdditionalMenuOptionTitle = additionalMenuOptionTitle;
    }

    public String getAdditionalMenuOptionUrl() {
        return mAdditionalMenuOptionUrl;
    }

    public void setAdditionalMenuOptionUrl(String additionalMenuOptionUrl) {
        mAdditionalMenuOptionUrl = additionalMenuOptionUrl;
    }
}
