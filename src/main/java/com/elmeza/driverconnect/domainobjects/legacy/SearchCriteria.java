/*
 * Holds the criteria of an inventory search: account and store ids, a name, make and model,
 * colour, a new or used choice, price and year bounds, and a distance around a latitude and
 * longitude. Gson maps it to and from JSON, and it passes between Android components as a
 * Parcelable. Every bound and coordinate is kept as a String exactly as received, so nothing here
 * parses numbers or checks that a minimum is below its maximum. The Parcel round trip runs
 * writeToParcel, CREATOR, the protected constructor and readFromParcel, with both methods using
 * one fixed order.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressLint("NamingConvention")
public class SearchCriteria implements Parcelable {

    @SerializedName("AccountId")
    private String mAccountId;

    @SerializedName("Color")
    private String mColor;

    @SerializedName("Distance")
    private String mDistance;

    /**
     * Kept as an int, so a missing JSON key leaves it at 0, whereas the other id, AccountId, is a
     * String and stays null.
     */
    @SerializedName("InventorySearchCriteriaWk")
    private int mInventorySearchCriteriaWk;

    @SerializedName("Latitude")
    private String mLatitude;

    @SerializedName("Longitude")
    private String mLongitude;

    /**
     * As Strings, prices and years compare as text, so "900" sorts after "10000"; a numeric
     * comparison needs the values parsed first.
     */
    @SerializedName("MaxPrice")
    private String mMaxPrice;

    @SerializedName("MaxYear")
    private String mMaxYear;

    @SerializedName("MinPrice")
    private String mMinPrice;

    @SerializedName("MinYear")
    private String mMinYear;

    @SerializedName("NewUsed")
    private String mNewUsed;

    @SerializedName("SearchCriteriaName")
    private String mSearchCriteriaName;

    @SerializedName("StdMake")
    private String mStdMake;

    @SerializedName("StdModel")
    private String mStdModel;

    @SerializedName("StoreId")
    private int mStoreId;



    /**
     * Gson can use this constructor, so fields missing from the JSON stay null, or 0 for the two
     * ints.
     */
    public SearchCriteria(){ }

    protected SearchCriteria(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Writes three strings, the int mInventorySearchCriteriaWk, ten strings and finally the int
     * mStoreId; because the ints sit among the strings, moving or adding a field here without the
     * same change in readFromParcel shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAccountId);
        dest.writeString(mColor);
        dest.writeString(mDistance);
        dest.writeInt(mInventorySearchCriteriaWk);
        dest.writeString(mLatitude);
        dest.writeString(mLongitude);
        dest.writeString(mMaxPrice);
        dest.writeString(mMaxYear);
        dest.writeString(mMinPrice);
        dest.writeString(mMinYear);
        dest.writeString(mNewUsed);
        dest.writeString(mSearchCriteriaName);
        dest.writeString(mStdMake);
        dest.writeString(mStdModel);
        dest.writeInt(mStoreId);
    }

    /**
     * Reads in write order: after three readString calls the fourth value must be taken with
     * readInt, and mStoreId is the last value read.
     */
    private void readFromParcel(Parcel in) {
        mAccountId = in.readString();
        mColor = in.readString();
        mDistance = in.readString();
        mInventorySearchCriteriaWk = in.readInt();
        mLatitude = in.readString();
        mLongitude = in.readString();
        mMaxPrice = in.readString();
        mMaxYear = in.readString();
        mMinPrice = in.readString();
        mMinYear = in.readString();
        mNewUsed = in.readString();
        mSearchCriteriaName = in.readString();
        mStdMake = in.readString();
        mStdModel = in.readString();
        mStoreId = in.readInt();
    }

    /**
     * Returns 0 since no file descriptors are flattened.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public static field that Android looks up by name to recreate SearchCriteria instances and
     * arrays from a Parcel.
     */
    public static final Creator<SearchCriteria> CREATOR = new Creator<SearchCriteria>() {
        @Override
        public SearchCriteria createFromParcel(Parcel in) {
            return new SearchCriteria(in);
        }

        @Override
        public SearchCriteria[] newArray(int size) {
            return new SearchCriteria[size];
        }
    };

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        this.mColor = color;
    }

    public String getDistance() {
        return mDistance;
    }

    public void setDistance(String distance) {
        this.mDistance = distance;
    }

    public int getInventorySearchCriteriaWk() {
        return mInventorySearchCriteriaWk;
    }

    public void setInventorySearchCriteriaWk(int inventorySearchCriteriaWk) {
        this.mInventorySearchCriteriaWk = inventorySearchCriteriaWk;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        this.mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        this.mLongitude = longitude;
    }

    public String getMaxPrice() {
        return mMaxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.mMaxPrice = maxPrice;
    }

    public String getMaxYear() {
        return mMaxYear;
    }

    public void setMaxYear(String maxYear) {
        this.mMaxYear = maxYear;
    }

    public String getMinPrice() {
        return mMinPrice;
    }

    public void setMinPrice(String minPrice) {
        this.mMinPrice = minPrice;
    }

    public String getMinYear() {
        return mMinYear;
    }

    public void setMinYear(String minYear) {
        this.mMinYear = minYear;
    }

    public String getNewUsed() {
        return mNewUsed;
    }

    public void setNewUsed(String newUsed) {
        this.mNewUsed = newUsed;
    }

    public String getSearchCriteriaName() {
        return mSearchCriteriaName;
    }

    public void setSearchCriteriaName(String searchCriteriaName) {
        this.mSearchCriteriaName = searchCriteriaName;
    }

    public String getStdMake() {
        return mStdMake;
    }

    public void setStdMake(String stdMake) {
        this.mStdMake = stdMake;
    }

    public String getStdModel() {
        return mStdModel;
    }

    public void setStdModel(String stdModel) {
        this.mStdModel = stdModel;
    }

    public int getStoreId() {
        return mStoreId;
    }

    public void setStoreId(int storeId) {
        this.mStoreId = storeId;
    }
}
