/*
 * Holds loyalty-program values (point balances, redemption and tier thresholds, tier names,
 * colours and dates, and a list of PointHistory entries) for two purposes. Gson fills it from JSON
 * using the keys in the @SerializedName annotations, and it is passed between Android components
 * as a Parcelable. A Parcel stores values without names, so writeToParcel and readFromParcel must
 * handle the same fields in the same order. CREATOR rebuilds an instance by calling the Parcel
 * constructor, which delegates to readFromParcel. Accessors read and write fields directly, except
 * getPointHistory, which creates an empty list on demand.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyDetails implements Parcelable {

    /**
     * Gson matches the JSON key in the annotation, not the field name, so fields can be renamed
     * freely but the key strings must stay exactly as the JSON sends them; an absent key leaves
     * the field at 0 or null.
     */
    @SerializedName("Points")
    private int mPoints;

    @SerializedName("RedemptionThreshold")
    private int mRedemptionThreshold;

    @SerializedName("CurrentTierName")
    private String mCurrentTierName;

    @SerializedName("CurrentTierColor")
    private String mCurrentTierColor;

    /**
     * Null after Gson parsing when the JSON has no PointHistory key, and after unparcelling when a
     * null list was written; getPointHistory hides that case from callers.
     */
    @SerializedName("PointHistory")
    private List<PointHistory> mPointHistory;

    @SerializedName("NextTierCouponHeading")
    private String mNextTierCouponHeading;

    @SerializedName("ProgramName")
    private String mProgramName;

    @SerializedName("VisitsToNextTier")
    private int mVisitsToNextTier;

    @SerializedName("PointsToNextTier")
    private int mPointsToNextTier;

    @SerializedName("VisitsMaintainTier")
    private int mVisitsMaintainTier;

    @SerializedName("PointsMaintainTier")
    private int mPointsMaintainTier;

    @SerializedName("TierVisitsBalance")
    private int mTierVisitsBalance;

    @SerializedName("TierPointsBalance")
    private int mTierPointsBalance;

    @SerializedName("TierQualifiedDate")
    private String mTierQualifiedDate;

    @SerializedName("TierExpirationDate")
    private String mTierExpirationDate;

    @SerializedName("TierCalcUpdate")
    private String mTierCalcUpdate;

    @SerializedName("NextTierName")
    private String mNextTierName;

    @SerializedName("PointsToNextRedemption")
    private int mPointsToNextRedemption;

    /**
     * Used by Gson and by callers that fill the object through setters; every field starts at 0 or
     * null.
     */
    public LoyaltyDetails() {

    }

    protected LoyaltyDetails(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android looks up this static field by name to rebuild instances, and lists of LoyaltyDetails
     * read with createTypedArrayList need it too.
     */
    public static final Creator<LoyaltyDetails> CREATOR = new Creator<LoyaltyDetails>() {
        @Override
        public LoyaltyDetails createFromParcel(Parcel in) {
            return new LoyaltyDetails(in);
        }

        @Override
        public LoyaltyDetails[] newArray(int size) {
            return new LoyaltyDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order below defines the Parcel layout; any field added, removed or moved here
        // must be changed at the same position in readFromParcel.
        parcel.writeInt(mPoints);
        parcel.writeInt(mRedemptionThreshold);
        parcel.writeString(mCurrentTierName);
        parcel.writeString(mCurrentTierColor);
        // writeTypedList writes the element count, or -1 for a null list, followed by each
        // PointHistory through its own writeToParcel.
        parcel.writeTypedList(mPointHistory);
        parcel.writeString(mNextTierCouponHeading);
        parcel.writeString(mProgramName);
        parcel.writeInt(mVisitsToNextTier);
        parcel.writeInt(mPointsToNextTier);
        parcel.writeInt(mVisitsMaintainTier);
        parcel.writeInt(mPointsMaintainTier);
        parcel.writeInt(mTierVisitsBalance);
        parcel.writeInt(mTierPointsBalance);
        // Written after mTierPointsBalance rather than in declaration order; readFromParcel reads
        // it at the same position, and moving only one side would shift every later value into the
        // wrong field.
        parcel.writeInt(mPointsToNextRedemption);
        parcel.writeString(mTierQualifiedDate);
        parcel.writeString(mTierExpirationDate);
        parcel.writeString(mTierCalcUpdate);
        parcel.writeString(mNextTierName);
    }

    /**
     * Reads in exactly the order writeToParcel writes, since a Parcel has no field markers and a
     * mismatch misreads every later value; the PointHistory list is rebuilt with
     * PointHistory.CREATOR and comes back null when -1 was written as its count.
     */
    private void readFromParcel(Parcel parcel) {
        //points
        mPoints = parcel.readInt();
        mRedemptionThreshold = parcel.readInt();
        mCurrentTierName = parcel.readString();
        mCurrentTierColor = parcel.readString();

        //pointsHistory
        mPointHistory = parcel.createTypedArrayList(PointHistory.CREATOR);
        mNextTierCouponHeading =  parcel.readString();
        mProgramName = parcel.readString();
        mVisitsToNextTier = parcel.readInt();
        mPointsToNextTier = parcel.readInt();
        mVisitsMaintainTier = parcel.readInt();
        mPointsMaintainTier = parcel.readInt();
        mTierVisitsBalance = parcel.readInt();
        mTierPointsBalance = parcel.readInt();
        mPointsToNextRedemption = parcel.readInt();
        mTierQualifiedDate = parcel.readString();
        mTierExpirationDate = parcel.readString();
        mTierCalcUpdate = parcel.readString();
        mNextTierName = parcel.readString();
    }

    public int getPoints() {
        return mPoints;
    }

    public void setPoints(int points) {
        this.mPoints = points;
    }

    /**
     * Creates and stores an empty ArrayList when the field is null, so the result is never null
     * and items added to it stay in this object; the stored list itself is returned, not a copy.
     */
    public List<PointHistory> getPointHistory() {
        if (mPointHistory == null) {
            mPointHistory = new ArrayList<>();
        }
        return mPointHistory;
    }

    /**
     * Accepts null; the next getPointHistory call then replaces it with an empty list.
     */
    public void setPointHistory(List<PointHistory> pointHistory) {
        this.mPointHistory = pointHistory;
    }

    public int getRedemptionThreshold() {
        return mRedemptionThreshold;
    }

    public void setRedemptionThreshold(int redemptionThreshold) {
        this.mRedemptionThreshold = redemptionThreshold;
    }

    public String getmCurrentTierName() {
        return mCurrentTierName;
    }

    public void setmCurrentTierName(String mCurrentTierName) {
        this.mCurrentTierName = mCurrentTierName;
    }

    public String getmCurrentTierColor() {
        return mCurrentTierColor;
    }

    public void setmCurrentTierColor(String mCurrentTierColor) {
        this.mCurrentTierColor = mCurrentTierColor;
    }


    public String getmNextTierCouponHeading() { return mNextTierCouponHeading; }

    public void setmNextTierCouponHeading(String mNextTierCouponHeading) {
        this.mNextTierCouponHeading = mNextTierCouponHeading;
    }

    public String getmProgramName() {
        return mProgramName;
    }

    public void setmProgramName(String mProgramName) {
        this.mProgramName = mProgramName;
    }

    public int getmVisitsToNextTier() {
        return mVisitsToNextTier;
    }

    public void setmVisitsToNextTier(int mVisitsToNextTier) {
        this.mVisitsToNextTier = mVisitsToNextTier;
    }

    public int getmPointsToNextTier() {
        return mPointsToNextTier;
    }

    public void setmPointsToNextTier(int mPointsToNextTier) {
        this.mPointsToNextTier = mPointsToNextTier;
    }

    public String getmNextTierName() {
        return mNextTierName;
    }

    public void setmNextTierName(String mNextTierName) {
        this.mNextTierName = mNextTierName;
    }

    public String getmTierCalcUpdate() {
        return mTierCalcUpdate;
    }

    public void setmTierCalcUpdate(String mTierCalcUpdate) {
        this.mTierCalcUpdate = mTierCalcUpdate;
    }

    public int getmVisitsMaintainTier() {
        return mVisitsMaintainTier;
    }

    public void setmVisitsMaintainTier(int mVisitsMaintainTier) {
        this.mVisitsMaintainTier = mVisitsMaintainTier;
    }

    public int getmPointsMaintainTier() {
        return mPointsMaintainTier;
    }

    public void setmPointsMaintainTier(int mPointsMaintainTier) {
        this.mPointsMaintainTier = mPointsMaintainTier;
    }

    public String getmTierExpirationDate() {
        return mTierExpirationDate;
    }

    public void setmTierExpirationDate(String mTierExpirationDate) {
        this.mTierExpirationDate = mTierExpirationDate;
    }

    public int getmTierVisitsBalance() {
        return mTierVisitsBalance;
    }

    public void setmTierVisitsBalance(int mTierVisitsBalance) {
        this.mTierVisitsBalance = mTierVisitsBalance;
    }

    public int getmTierPointsBalance() {
        return mTierPointsBalance;
    }

    public void setmTierPointsBalance(int mTierPointsBalance) {
        this.mTierPointsBalance = mTierPointsBalance;
    }

    public String getmTierQualifiedDate() {
        return mTierQualifiedDate;
    }

    public void setmTierQualifiedDate(String mTierQualifiedDate) {
        this.mTierQualifiedDate = mTierQualifiedDate;
    }

    public int getmPointsToNextRedemption() {
        return mPointsToNextRedemption;
    }

    public void setmPointsToNextRedemption(int mPointsToNextRedemption) {
        this.mPointsToNextRedemption = mPointsToNextRedemption;
    }
}
