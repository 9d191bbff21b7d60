/*
 * Describes one loyalty tier: its sort order, name, color and five benefit text slots, filled by
 * Gson from JSON keys of the same names. It is Parcelable so LoyaltyTierDetails can write its tier
 * list with writeTypedList and rebuild it through this class's CREATOR. Each field has a plain
 * getter and setter with no checks.
 */
package com.elmeza.driverconnect.network.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TierBenefits implements Parcelable {

    /**
     * Kept as a double to match the JSON value; nothing in this class sorts by it.
     */
    @SerializedName("SortOrder")
    private double mSortOrder;
    @SerializedName("TierName")
    private String mTierName;
    @SerializedName("TierColor")
    private String mTierColor;
    /**
     * The five benefits are fixed, separate fields, and any slot missing from the JSON stays null.
     */
    @SerializedName("Benefit1")
    private String mBenefit1;
    @SerializedName("Benefit2")
    private String mBenefit2;
    @SerializedName("Benefit3")
    private String mBenefit3;
    @SerializedName("Benefit4")
    private String mBenefit4;
    @SerializedName("Benefit5")
    private String mBenefit5;

    /**
     * Used by LoyaltyTierDetails.readFromParcel to rebuild each element of its list.
     */
    public static final Creator<TierBenefits> CREATOR = new Creator<TierBenefits>() {
        @Override
        public TierBenefits createFromParcel(Parcel parcel) {
            return new TierBenefits(parcel);
        }

        @Override
        public TierBenefits[] newArray(int i) {
            return new TierBenefits[i];
        }
    };

    public TierBenefits() {
    }

    protected TierBenefits(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Write order is a contract with readFromParcel: one double, then seven strings in this exact
     * sequence. Adding or reordering a field in one method but not the other shifts every later
     * value on read.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(mSortOrder);
        parcel.writeString(mTierName);
        parcel.writeString(mTierColor);
        parcel.writeString(mBenefit1);
        parcel.writeString(mBenefit2);
        parcel.writeString(mBenefit3);
        parcel.writeString(mBenefit4);
        parcel.writeString(mBenefit5);
    }

    private void readFromParcel(Parcel parcel) {
        // Reads must follow writeToParcel field for field, and a null string written there comes
        // back as null here.
        mSortOrder = parcel.readDouble();
        mTierName = parcel.readString();
        mTierColor = parcel.readString();
        mBenefit1 = parcel.readString();
        mBenefit2 = parcel.readString();
        mBenefit3 = parcel.readString();
        mBenefit4 = parcel.readString();
        mBenefit5 = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public void setmTierColor(String tierColor) {
        this.mTierColor = tierColor;
    }

    public String getmTierColor() {
        return mTierColor;
    }
    public void setmTierName(String tierName) {
        this.mTierName = tierName;
    }

    public String getmTierName() {
        return mTierName;
    }
    public void setmBenefit1(String benefit1) {
        this.mBenefit1 = benefit1;
    }

    public String getmBenefit1() {
        return mBenefit1;
    }
    public void setmBenefit2(String benefit2) {
        this.mBenefit2 = benefit2;
    }

    public String getmBenefit2() {
        return mBenefit2;
    }
    public void setmBenefit3(String benefit3) {
        this.mBenefit3 = benefit3;
    }

    public String getmBenefit3() {
        return mBenefit3;
    }
    public void setmBenefit4(String benefit4) {
        this.mBenefit4 = benefit4;
    }

    public String getmBenefit4() {
        return mBenefit4;
    }

    public void setmBenefit5(String benefit5) {
        this.mBenefit5 = benefit5;
    }

    public String getmBenefit5() {
        return mBenefit5;
    }

    public void setmSortOrder(double sortOrder) {
        this.mSortOrder = sortOrder;
    }

    public double getmSortOrder() {
        return mSortOrder;
    }
}
