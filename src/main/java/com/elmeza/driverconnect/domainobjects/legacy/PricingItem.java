/*
 * Carries one price line that Gson fills from JSON, with a name, an amount, a style flag and a
 * nested list of further lines of the same type, and passes it between Android components as a
 * Parcelable.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3ParcelHelper;

import java.util.List;

/**
 * One price line (e.g. MSRP, a discount) with its own sub-lines. A styled line is shown
 * emphasised and without a sign.
 */
public class PricingItem implements Parcelable {

    @SerializedName("Name")
    private String mName;

    @SerializedName("Value")
    private double mValue;

    @SerializedName("IsStyled")
    private boolean mIsStyled;

    @SerializedName("Items")
    private List<PricingItem> mItems;

    /**
     * Reads the fields in the same order writeToParcel writes them, so a change to one method must
     * be made in the other too. Sub-lines are rebuilt through CREATOR again, so the tree can nest
     * to any depth.
     */
    private PricingItem(Parcel in) {
        mName = in.readString();
        mValue = in.readDouble();
        mIsStyled = iM3ParcelHelper.readBoolean(in);
        mItems = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeDouble(mValue);
        iM3ParcelHelper.writeBoolean(dest, mIsStyled);
        // writeTypedList writes a null list as a length of -1, and createTypedArrayList reads that
        // back as null, so a line without sub-lines stays null instead of becoming an empty list.
        dest.writeTypedList(mItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PricingItem> CREATOR = new Creator<PricingItem>() {
        @Override
        public PricingItem createFromParcel(Parcel in) {
            return new PricingItem(in);
        }

        @Override
        public PricingItem[] newArray(int size) {
            return new PricingItem[size];
        }
    };

    public String getName() {
        return mName;
    }

    public double getValue() {
        return mValue;
    }

    public boolean isStyled() {
        return mIsStyled;
    }

    public List<PricingItem> getItems() {
        return mItems;
    }
}
