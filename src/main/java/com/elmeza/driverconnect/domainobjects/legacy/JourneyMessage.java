/*
 * Holds one message for the user. Gson maps it from JSON through the @SerializedName keys, and it
 * is passed between components as a Parcel. Dates and the image, click-through and digital pass
 * links are all kept as plain strings. The Parcel constructor reads fields in the exact order
 * writeToParcel writes them: two ints, eight strings, then two booleans through the toolkit
 * helper.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3ParcelHelper;

public class JourneyMessage implements Parcelable {
    @SerializedName("MessageWk")
    private int mId;
    /**
     * Integer taken from the ActiveFor key; this class gives it no unit and does not check its
     * range.
     */
    @SerializedName("ActiveFor")
    private int mActiveFor;
    @SerializedName("MessageTypeNk")
    private String mType;
    @SerializedName("MessageLevel")
    private String mLevel;
    /**
     * Delivery and expiry dates are kept exactly as received, with no parsing or validation in
     * this class.
     */
    @SerializedName("DeliveryDate")
    private String mDeliveryDate;
    @SerializedName("ExpiryDate")
    private String mExpiryDate;
    @SerializedName("Title")
    private String mTitle;
    @SerializedName("ImageUrl")
    private String mImageUrl;
    @SerializedName("ClickThruUrl")
    private String mClickThruUrl;
    @SerializedName("DigitalPassUrl")
    private String mDigitalPassUrl;
    @SerializedName("IsDigitalWalletEnabled")
    private boolean mIsDigitalWalletEnabled;
    @SerializedName("IsDownloadIncentiveOffer")
    private boolean mIsDownloadIncentiveOffer;

    public JourneyMessage (){}

    /**
     * Reads in write order; reordering this constructor or writeToParcel without the other shifts
     * every later field.
     */
    protected JourneyMessage(Parcel in) {
        mId = in.readInt();
        mActiveFor = in.readInt();
        mType = in.readString();
        mLevel = in.readString();
        mDeliveryDate = in.readString();
        mExpiryDate = in.readString();
        mTitle = in.readString();
        mImageUrl = in.readString();
        mClickThruUrl = in.readString();
        mDigitalPassUrl = in.readString();
        // The booleans use the toolkit helper on both sides, so reading matches the encoding
        // writeToParcel produced.
        mIsDigitalWalletEnabled = iM3ParcelHelper.readBoolean(in);
        mIsDownloadIncentiveOffer = iM3ParcelHelper.readBoolean(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mActiveFor);
        dest.writeString(mType);
        dest.writeString(mLevel);
        dest.writeString(mDeliveryDate);
        dest.writeString(mExpiryDate);
        dest.writeString(mTitle);
        dest.writeString(mImageUrl);
        dest.writeString(mClickThruUrl);
        dest.writeString(mDigitalPassUrl);
        iM3ParcelHelper.writeBoolean(dest, mIsDigitalWalletEnabled);
        iM3ParcelHelper.writeBoolean(dest, mIsDownloadIncentiveOffer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator Android uses to rebuild messages, and arrays of them, from a Parcel.
     */
    public static final Creator<JourneyMessage> CREATOR = new Creator<JourneyMessage>() {
        @Override
        public JourneyMessage createFromParcel(Parcel in) {
            return new JourneyMessage(in);
        }

        @Override
        public JourneyMessage[] newArray(int size) {
            return new JourneyMessage[size];
        }
    };

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    /**
     * This accessor keeps the field's m prefix in its name, as do setmActiveFor and the two
     * download-offer accessors, and callers use these names as they stand.
     */
    public int getmActiveFor() {
        return mActiveFor;
    }

    public void setmActiveFor(int activeFor) {
        this.mActiveFor = activeFor;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        this.mLevel = level;
    }

    public String getDeliveryDate() {
        return mDeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.mDeliveryDate = deliveryDate;
    }

    public String getExpiryDate() {
        return mExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.mExpiryDate = expiryDate;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getClickThruUrl() {
        return mClickThruUrl;
    }

    public void setClickThruUrl(String clickThruUrl) {
        this.mClickThruUrl = clickThruUrl;
    }

    public String getDigitalPassUrl() {
        return mDigitalPassUrl;
    }

    public void setDigitalPassUrl(String digitalPassUrl) {
        this.mDigitalPassUrl = digitalPassUrl;
    }

    public boolean isDigitalWalletEnabled() {
        return mIsDigitalWalletEnabled;
    }

    public void setDigitalWalletEnabled(boolean digitalWalletEnabled) {
        this.mIsDigitalWalletEnabled = digitalWalletEnabled;
    }

    public boolean ismIsDownloadIncentiveOffer() {
        return mIsDownloadIncentiveOffer;
    }

    public void setmIsDownloadIncentiveOffer(boolean downloadIncentiveOffer) {
        this.mIsDownloadIncentiveOffer = downloadIncentiveOffer;
    }
}
