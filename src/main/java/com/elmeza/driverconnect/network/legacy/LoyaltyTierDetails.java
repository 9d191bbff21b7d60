/*
 * Holds a store id and its list of loyalty tiers, filled by Gson from the StoreId and
 * LoyaltyTierDetails JSON keys and passed between Android components as a Parcelable.
 */
package com.elmeza.driverconnect.network.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyTierDetails implements Parcelable {

    @SerializedName("StoreId")
    private int mStoreID;
    @SerializedName("LoyaltyTierDetails")
    private List<TierBenefits> mTierBenefits;

    public static final Creator<LoyaltyTierDetails> CREATOR = new Creator<LoyaltyTierDetails>() {
        @Override
        public LoyaltyTierDetails createFromParcel(Parcel parcel) {
            return new LoyaltyTierDetails(parcel);
        }

        @Override
        public LoyaltyTierDetails[] newArray(int i) {
            return new LoyaltyTierDetails[i];
        }
    };

    public LoyaltyTierDetails() {
    }

    protected LoyaltyTierDetails(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The order must match readFromParcel: the int first, then the list, with each TierBenefits
     * written by its own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mStoreID);
        parcel.writeTypedList(mTierBenefits);
    }

    private void readFromParcel(Parcel parcel) {
        mStoreID = parcel.readInt();
        // A null list written by writeTypedList reads back as null, which getmTierBenefits later
        // replaces with an empty list.
        mTierBenefits = parcel.createTypedArrayList(TierBenefits.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getmStoreID() {
        return mStoreID;
    }

    public void setmStoreID(int storeID) {
        this.mStoreID = storeID;
    }

    /**
     * Never returns null, because a missing list is replaced by a new empty one stored in the
     * field. Items added through the returned list therefore stay in this object.
     */
    public List<TierBenefits> getmTierBenefits() {
        if(mTierBenefits == null){
            mTierBenefits = new ArrayList<>();
        }
        return mTierBenefits;
    }

    public void setmTierBenefits(List<TierBenefits> mTierBenefits) {
        this.mTierBenefits = mTierBenefits;
    }
}
