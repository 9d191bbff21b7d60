/*
 * Holds one special-offer message: the JourneyMessage base data plus a category name, a group name
 * and an offer type. Objects come from three sources: Gson using the annotated keys, fromJson
 * reading a JSONObject by hand, or a Parcel. In the parcel, this class's three fields follow the
 * base fields in the same order on write and read.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmeza.driverconnect.utils.JsonHelper;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3ParcelHelper;

import org.json.JSONObject;

public class SpecialOffer extends JourneyMessage implements Parcelable {
    public static final String CATEGORY_VEHICLES = "Vehicles";
    public static final String CATEGORY_SERVICE_AND_PARTS = "Service & Parts";

    /**
     * The CategoryName key fills mGroupName and CategoryGroupName fills mCategoryName, both here
     * and in fromJson, so getGroupName returns the CategoryName value.
     */
    @SerializedName("CategoryName")
    private String mGroupName;

    @SerializedName("CategoryGroupName")
    private String mCategoryName;

    @SerializedName("OfferType")
    private OfferType mOfferType;

    public SpecialOffer() {
        super();
    }

    /**
     * super(in) reads the base fields first; then category, group and offer type are read in the
     * order writeToParcel writes them.
     */
    protected SpecialOffer(Parcel in) {
        super(in);

        mCategoryName = in.readString();
        mGroupName = in.readString();
        mOfferType = iM3ParcelHelper.readEnum(in, OfferType.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mCategoryName);
        dest.writeString(mGroupName);
        iM3ParcelHelper.writeEnum(dest, mOfferType);
    }

    public static final Creator<SpecialOffer> CREATOR = new Creator<SpecialOffer>() {
        public SpecialOffer createFromParcel(Parcel in) {
            return new SpecialOffer(in);
        }

        public SpecialOffer[] newArray(int size) {
            return new SpecialOffer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    //region Getter/Setters
    //========================================

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public OfferType getOfferType(){
        return mOfferType;
    }

    /**
     * Converts a JSON integer through OfferType.from before storing it; fromJson passes 0 when the
     * OfferType key is absent, because optInt defaults to 0.
     */
    public void setOfferType(int type){
        setOfferType(OfferType.from(type));
    }

    public void setOfferType(OfferType type){
        mOfferType = type;
    }

    //========================================
    //endregion

    //region Factories
    //========================================

    public static SpecialOffer fromJson(JSONObject json) {
        // Builds the offer field by field instead of through Gson. optInt and optBoolean give 0
        // and false for missing keys, and each string comes from JsonHelper.getString with the key
        // shown.
        SpecialOffer message = new SpecialOffer();

        message.setImageUrl(JsonHelper.getString(json, "ImageUrl"));

        String deliveryDate = JsonHelper.getString(json, "DeliveryDate");
        message.setDeliveryDate(deliveryDate);

        String expiryDate = JsonHelper.getString(json, "ExpiryDate");
        message.setExpiryDate(expiryDate);

        String clickThruURI = JsonHelper.getString(json, "ClickThruUrl");
        message.setClickThruUrl(clickThruURI);

        message.setId(json.optInt("MessageWk"));
        message.setmActiveFor(json.optInt("ActiveFor"));

        message.setTitle(JsonHelper.getString(json, "Title"));
        message.setCategoryName(JsonHelper.getString(json, "CategoryGroupName"));
        message.setGroupName(JsonHelper.getString(json, "CategoryName"));
        message.setOfferType(json.optInt("OfferType"));
        message.setDigitalWalletEnabled(json.optBoolean("IsDigitalWalletEnabled"));
        message.setDigitalPassUrl(JsonHelper.getString(json, "DigitalPassUrl"));

        return message;
    }

    //========================================
    //endregion
}
