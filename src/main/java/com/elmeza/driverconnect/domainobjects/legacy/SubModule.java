/*
 * Holds one sub-module entry (a display order, a key and a name), filled by Gson from the JSON
 * names in its @SerializedName annotations or rebuilt from a Parcel. The Creator and the Parcel
 * constructor read the same three fields in the order writeToParcel writes them. compareTo lets
 * lists of entries be sorted by display order.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubModule implements Parcelable, Comparable<SubModule> {
    /**
     * Android calls this to rebuild a SubModule from a parcel written by writeToParcel, or to size
     * arrays of them.
     */
    public static final Creator<SubModule> CREATOR = new Creator<SubModule>() {
        @Override
        public SubModule createFromParcel(Parcel source) {
            return new SubModule(source);
        }

        @Override
        public SubModule[] newArray(int size) {
            return new SubModule[size];
        }
    };
    public static final String MESSAGES = "MessageCtr";
    public static final String SHOWROOM = "Showroom";
    public static final String TOOLS = "Tools";
    public static final String STOREFRONT = "Storefront";
    public static final String SPECIAL_OFFERS = "SpecialOffer";
    public static final String APPOINTMENT = "Appointment";
    public static final String CONTACT = "Contact";
    public static final String LOCATION = "Location";
    public static final String LOYALTY_REWARDS = "Loyalty Rewards";
    public static final String MY_ACCOUNT = "MyAccount";
    public static final String MY_CARS = "History";
    public static final String PARTS_SERVICE = "ServiceAndPartsPage";
    public static final String PRIVACY_POLICY = "SIDE_MENU_PRIVACY_POLICY";

    @SerializedName("DisplayOrder")
    private int mDisplayOrder;

    @SerializedName("SubModuleNk")
    private String mKey;

    @SerializedName("SubModule")
    private String mSubModuleName;

    /**
     * Declares no elements; it only marks the key getter and the setter parameter.
     */
    public @interface Key {
    }

    public SubModule() { }

    /**
     * Reads the int, then the key, then the name, in step with writeToParcel; reordering either
     * side shifts values into the wrong fields.
     */
    protected SubModule(Parcel in) {
        this.mDisplayOrder = in.readInt();
        this.mKey = in.readString();
        this.mSubModuleName = in.readString();
    }

    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.mDisplayOrder = displayOrder;
    }

    public String getName() {
        return mSubModuleName;
    }

    @Key
    public String getKey() {
        return mKey;
    }

    public void setKey(@Key String key) {
        this.mKey = key;
    }

    @Override
    public int compareTo(SubModule another) {
        if(this.getDisplayOrder() > another.getDisplayOrder()){
            return 1;
        }
        else if(this.getDisplayOrder() < another.getDisplayOrder()){
            return -1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mDisplayOrder);
        dest.writeString(this.mKey);
        dest.writeString(this.mSubModuleName);
    }
}
