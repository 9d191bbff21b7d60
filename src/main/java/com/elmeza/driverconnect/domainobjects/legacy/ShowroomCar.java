/*
 * Holds one inventory vehicle listing. Gson fills it from the keys named in each @SerializedName,
 * adding price, mileage, specification text, images and a pricing table to the base Car fields.
 * writeToParcel and readFromParcel move every field through an Android Parcel in one fixed order,
 * after Car's own fields, so the two lists must stay in step. The display-price methods walk the
 * Pricing object down to its first group and that group's first two items to build header and
 * footer text. Three comparators let callers order a list of cars by price, distance or name.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elmeza.driverconnect.domainobjects.VehicleImage;
import com.elmeza.driverconnect.utils.FormatHelper;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3Logger;
import com.selbetia.toolkit.utils.iM3ParcelHelper;

import java.util.Comparator;
import java.util.List;

/**
 * Keys missing from the JSON leave a field at its Java default: null for strings, lists and
 * objects, 0 for numbers and false for booleans.
 */
public class ShowroomCar extends Car implements Parcelable {

    @SerializedName("Stock")
    private String mStockNumber;

    /**
     * Gson turns the NewUsed value into a CarCondition constant, and the parcel carries it through
     * the iM3ParcelHelper enum helpers.
     */
    @SerializedName("NewUsed")
    private CarCondition mCondition;

    /**
     * The OrgWk value is held as an int, but getStoreId and setStoreId expose it as text and
     * convert on each call.
     */
    @SerializedName("OrgWk")
    private int mStoreId;

    @SerializedName("Price")
    private double mPrice;

    /**
     * This field has no setter in this class, so its value comes only from the MinPrice key or
     * from a parcel.
     */
    @SerializedName("MinPrice")
    private double mMinPrice;

    @SerializedName("Description")
    private String mDescription;

    @SerializedName("Transmission")
    private String mTransmission;

    @SerializedName("InventoryDisclaimerUrl")
    private String mInventoryDisclaimerUrl;

    @SerializedName("MPG_Highway")
    private int mMpgHighway;

    @SerializedName("MPG_City")
    private int mMpgCity;

    @SerializedName("DoorCount")
    private int mDoorCount;

    /**
     * Like mMinPrice, this count has only a getter and is filled from JSON or a parcel.
     */
    @SerializedName("VehicleCount")
    private int mVehicleCount;

    @SerializedName("SeatingCapacity")
    private String mSeatingCapacity;

    @SerializedName("PayLoadCapacity")
    private String mPayloadCapacity;

    @SerializedName("WheelBase")
    private String mWheelBase;

    @SerializedName("ExteriorColor")
    private String mExteriorColor;

    @SerializedName("InteriorColor")
    private String mInteriorColor;

    @SerializedName("DriveTrain")
    private String mDriveTrain;

    @SerializedName("Engine")
    private String mEngine;

    @SerializedName("EngineSize")
    private String mEngineSize;

    /**
     * Filled from the VehicleImageUrl2 key and read back through getCertifiedUsedImageUrl.
     */
    @SerializedName("VehicleImageUrl2")
    private String mCertifiedUsedImageUrl;

    @SerializedName("IsCpoBadgeUploaded")
    private boolean mIsCpoBadgeUploaded;

    @SerializedName("Tagline")
    private String mTagline;

    @SerializedName("SubTrimLevel")
    private String mSubTrimLevel;

    @SerializedName("SortOrder")
    private int mSortOrder;

    @SerializedName("BodyDescription")
    private String mBodyDescription;

    @SerializedName("MechanicalDescription")
    private String mMechanicalDescription;

    @SerializedName("InteriorDescription")
    private String mInteriorDescription;

    @SerializedName("EngineDescription")
    private String mEngineDescription;

    @SerializedName("TransmissionDescription")
    private String mTransmissionDescription;

    @SerializedName("TransmissionType")
    private String mTransmissionType;

    @SerializedName("DisplayPricingDisclaimer")
    private boolean mDisplayPricingDisclaimer;

    @SerializedName("DisplayPricingDisclaimerAsterisk")
    private boolean mDisplayPricingDisclaimerAsterisk;

    /**
     * Source of every display-price method below; when the JSON has no pricing object it stays
     * null, and those methods then return null.
     */
    @SerializedName("pricing")
    private Pricing mPricing;

    @SerializedName("StandardFeatures")
    private List<String> StandardFeatures;

    @SerializedName("DealerAddedFeatures")
    private List<String> DealerAddedFeatures;

    /**
     * VehicleImage entries from the VehicleImages key, parcelled with writeTypedList and rebuilt
     * through VehicleImage.CREATOR.
     */
    @SerializedName("VehicleImages")
    private List<VehicleImage> mImageUrlList;

    @SerializedName("Latitude")
    private String mLatitude;

    @SerializedName("Longitude")
    private String mLongitude;

    @SerializedName("PricingDisclaimer")
    private String mPricingDisclaimer;

    @SerializedName("MPGDisclaimer")
    private String mMPGDisclaimer;
    /**
     * A boolean read from the PrimaryMakeCount key; it has no accessor here and is only carried
     * through the parcel.
     */
    @SerializedName("PrimaryMakeCount")
    private boolean mPrimaryMake;

    /**
     * Set through setDistanceFromUser and used by DistanceComparator; with no annotation, Gson
     * would match it only by its own field name.
     */
    private double mDistanceFromUser;  // Distance of the current car from the user's location.

    /**
     * No-argument constructor, which Gson can use before it assigns the annotated fields.
     */
    public ShowroomCar() {
        super();
    }

    /**
     * super(in) consumes Car's fields first, then readFromParcel reads this class's fields; this
     * mirrors writeToParcel, which calls super before writing its own values.
     */
    protected ShowroomCar(Parcel in) {
        super(in);
        readFromParcel(in);
    }

    /**
     * Writes this class's fields after Car's in the order that readFromParcel repeats value for
     * value. Moving, adding or removing one write without the matching read shifts every later
     * value, so new fields belong at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Booleans and the enum go through iM3ParcelHelper, so readFromParcel must read them back
        // with the same helper's read methods.
        iM3ParcelHelper.writeBoolean(dest, mPrimaryMake);
        iM3ParcelHelper.writeBoolean(dest, mDisplayPricingDisclaimer);
        iM3ParcelHelper.writeBoolean(dest, mDisplayPricingDisclaimerAsterisk);
        iM3ParcelHelper.writeBoolean(dest, mIsCpoBadgeUploaded);

        iM3ParcelHelper.writeEnum(dest, mCondition);

        dest.writeInt(mStoreId);
        dest.writeInt(mVehicleCount);
        dest.writeInt(mMpgCity);
        dest.writeInt(mMpgHighway);
        dest.writeInt(mDoorCount);

        dest.writeDouble(mPrice);
        dest.writeDouble(mMinPrice);
        dest.writeInt(mSortOrder);

        dest.writeString(mDescription);
        dest.writeString(mExteriorColor);
        dest.writeString(mInteriorColor);
        dest.writeString(mTransmission);
        dest.writeString(mDriveTrain);
        dest.writeString(mEngine);
        dest.writeString(mEngineSize);
        dest.writeString(mCertifiedUsedImageUrl);
        dest.writeString(mInventoryDisclaimerUrl);
        dest.writeString(mTagline);
        dest.writeString(mSubTrimLevel);
        dest.writeString(mPayloadCapacity);
        dest.writeString(mSeatingCapacity);
        dest.writeString(mWheelBase);
        dest.writeString(mBodyDescription);
        dest.writeString(mEngineDescription);
        dest.writeString(mTransmissionDescription);
        dest.writeString(mTransmissionType);
        dest.writeString(mInteriorDescription);
        dest.writeString(mStockNumber);
        dest.writeString(mLatitude);
        dest.writeString(mLongitude);
        dest.writeString(mPricingDisclaimer);
        dest.writeString(mMPGDisclaimer);

        // Null strings and lists are written so that they read back as null, which keeps absent
        // JSON data absent after a round trip.
        dest.writeParcelable(mPricing, flags);
        dest.writeStringList(StandardFeatures);
        dest.writeStringList(DealerAddedFeatures);
        dest.writeTypedList(mImageUrlList);

        // The computed distance travels with the car, so a car restored from a parcel keeps the
        // value DistanceComparator sorts on.
        dest.writeDouble(mDistanceFromUser);
        dest.writeString(mMechanicalDescription);
    }

    /**
     * Called only from the parcel constructor, after Car has consumed its own fields; each read
     * here matches the write at the same position in writeToParcel.
     */
    private void readFromParcel(Parcel in) {
        mPrimaryMake = iM3ParcelHelper.readBoolean(in);
        mDisplayPricingDisclaimer = iM3ParcelHelper.readBoolean(in);
        mDisplayPricingDisclaimerAsterisk = iM3ParcelHelper.readBoolean(in);
        mIsCpoBadgeUploaded = iM3ParcelHelper.readBoolean(in);

        mCondition = iM3ParcelHelper.readEnum(in, CarCondition.class);

        mStoreId = in.readInt();
        mVehicleCount = in.readInt();
        mMpgCity = in.readInt();
        mMpgHighway = in.readInt();
        mDoorCount = in.readInt();

        mPrice = in.readDouble();
        mMinPrice = in.readDouble();
        mSortOrder = in.readInt();

        mDescription = in.readString();
        mExteriorColor = in.readString();
        mInteriorColor = in.readString();
        mTransmission = in.readString();
        mDriveTrain = in.readString();
        mEngine = in.readString();
        mEngineSize = in.readString();
        mCertifiedUsedImageUrl = in.readString();
        mInventoryDisclaimerUrl = in.readString();
        mTagline = in.readString();
        mSubTrimLevel = in.readString();
        mPayloadCapacity = in.readString();
        mSeatingCapacity = in.readString();
        mWheelBase = in.readString();
        mBodyDescription = in.readString();
        mEngineDescription = in.readString();
        mTransmissionDescription = in.readString();
        mTransmissionType = in.readString();
        mInteriorDescription = in.readString();
        mStockNumber = in.readString();
        mLatitude = in.readString();
        mLongitude = in.readString();
        mPricingDisclaimer = in.readString();
        mMPGDisclaimer = in.readString();

        // The class loader lets the Parcel locate the Pricing class when it recreates that object.
        mPricing = in.readParcelable(Pricing.class.getClassLoader());
        // createStringArrayList and createTypedArrayList build new ArrayLists, or return null
        // where writeToParcel wrote a null list.
        StandardFeatures = in.createStringArrayList();
        DealerAddedFeatures = in.createStringArrayList();
        mImageUrlList = in.createTypedArrayList(VehicleImage.CREATOR);

        mDistanceFromUser = in.readDouble();
        mMechanicalDescription = in.readString();
    }

    /**
     * Parcelable requires this CREATOR: createFromParcel rebuilds a car through the protected
     * parcel constructor, and newArray allocates typed arrays.
     */
    public static final Creator<ShowroomCar> CREATOR = new Creator<ShowroomCar>() {
        @Override
        public ShowroomCar createFromParcel(Parcel in) {
            return new ShowroomCar(in);
        }

        @Override
        public ShowroomCar[] newArray(int size) {
            return new ShowroomCar[size];
        }
    };

    //region Getter/Setters
    //========================================

    public boolean isCpoBadgeUploaded() {
        return mIsCpoBadgeUploaded;
    }

    public void setIsCpoBadgeUploaded(boolean isCpoBadgeUploaded) {
        mIsCpoBadgeUploaded = isCpoBadgeUploaded;
    }

    public boolean displayPricingDisclaimer() {
        return mDisplayPricingDisclaimer;
    }

    public void setDisplayPricingDisclaimer(boolean shouldDisplay) {
        mDisplayPricingDisclaimer = shouldDisplay;
    }

    public boolean displayPricingDisclaimerAsterisk() {
        return mDisplayPricingDisclaimerAsterisk;
    }

    public void setDisplayPricingDisclaimerAsterisk(boolean shouldDisplay) {
        mDisplayPricingDisclaimerAsterisk = shouldDisplay;
    }

    /**
     * Returns the int id as text, so an id that was never set gives "0".
     */
    public String getStoreId() {
        return Integer.toString(mStoreId);
    }

    /**
     * Integer.parseInt rejects text such as null or "12a"; the exception is logged as a warning
     * and the previous id is kept. So "42" stores 42, while "abc" leaves the old value unchanged.
     */
    public void setStoreId(String storeId) {
        try {
            mStoreId = Integer.parseInt(storeId);
        } catch (NumberFormatException e) {
            iM3Logger.w(e);
        }
    }

    public int getMpgCity() {
        return mMpgCity;
    }

    public void setMpgCity(int mpgCity) {
        mMpgCity = mpgCity;
    }

    public int getMpgHighway() {
        return mMpgHighway;
    }

    public void setMpgHighway(int mpgHighway) {
        mMpgHighway = mpgHighway;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public double getMinPrice() {
        return mMinPrice;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getVehicleCount() {
        return mVehicleCount;
    }

    public String getExteriorColor() {
        return mExteriorColor;
    }

    public void setExteriorColor(String exteriorColor) {
        mExteriorColor = exteriorColor;
    }

    public String getInteriorColor() {
        return mInteriorColor;
    }

    public void setInteriorColor(String interiorColor) {
        mInteriorColor = interiorColor;
    }

    public String getTransmission() {
        return mTransmission;
    }

    public void setTransmission(String transmission) {
        mTransmission = transmission;
    }

    public String getDriveTrain() {
        return mDriveTrain;
    }

    public void setDriveTrain(String driveTrain) {
        mDriveTrain = driveTrain;
    }

    public String getEngine() {
        return mEngine;
    }

    public void setEngine(String mEngine) {
        this.mEngine = mEngine;
    }

    public String getEngineSize() {
        return mEngineSize;
    }

    public void setEngineSize(String engineSize) {
        mEngineSize = engineSize;
    }

    public String getCertifiedUsedImageUrl() {
        return mCertifiedUsedImageUrl;
    }

    public void setCertifiedUsedImageUrl(String certifiedUsedImageUrl) {
        mCertifiedUsedImageUrl = certifiedUsedImageUrl;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes show up in this
     * car and in its next parcel.
     */
    public List<VehicleImage> getImageUrlList() {
        return mImageUrlList;
    }

    public int getDoorCount() {
        return mDoorCount;
    }

    public void setDoorCount(int doorCount) {
        mDoorCount = doorCount;
    }

    /**
     * Only a setter exists for this URL; the value is still written to and read from the parcel.
     */
    public void setInventoryDisclaimerUrl(String url) {
        mInventoryDisclaimerUrl = url;
    }

    public String getTagline() {
        return mTagline;
    }

    public void setTagline(String tagline) {
        mTagline = tagline;
    }

    public String getSubTrimLevel() {
        return mSubTrimLevel;
    }

    public void setSubTrimLevel(String subTrimLevel) {
        mSubTrimLevel = subTrimLevel;
    }

    public String getPayloadCapacity() {
        return mPayloadCapacity;
    }

    public void setPayloadCapacity(String payloadCapacity) {
        mPayloadCapacity = payloadCapacity;
    }

    public String getSeatingCapacity() {
        return mSeatingCapacity;
    }

    public void setSeatingCapacity(String seatingCapacity) {
        mSeatingCapacity = seatingCapacity;
    }

    public String getWheelBase() {
        return mWheelBase;
    }

    public void setWheelBase(String wheelBase) {
        mWheelBase = wheelBase;
    }

    public String getBodyDescription() {
        return mBodyDescription;
    }

    public void setBodyDescription(String mBodyDescription) {
        this.mBodyDescription = mBodyDescription;
    }

    public String getEngineDescription() {
        return mEngineDescription;
    }

    public void setEngineDescription(String mEngineDescription) {
        this.mEngineDescription = mEngineDescription;
    }

    public String getTransmissionDesc() {
        return mTransmissionDescription;
    }

    public void setTransmissionDesc(String mTransmissionDescription) {
        this.mTransmissionDescription = mTransmissionDescription;
    }

    /**
     * Only a setter exists for the transmission type; parcelling keeps the value.
     */
    public void setTransmissionType(String type) {
        this.mTransmissionType = type;
    }

    public String getInteriorDescription() {
        return mInteriorDescription;
    }

    public void setInteriorDescription(String mInteriorDescription) {
        this.mInteriorDescription = mInteriorDescription;
    }

    /**
     * Returns the list held by this car, which is null when the JSON had no StandardFeatures key.
     */
    public List<String> getStandardFeatures() {
        return StandardFeatures;
    }

    public void setStandardFeatures(List<String> StandardFeatures) {
        this.StandardFeatures = StandardFeatures;
    }

    public List<String> getDealerAddedFeatures() {
        return DealerAddedFeatures;
    }

    public void setDealerAddedFeatures(List<String> DealerAddedFeatures) {
        this.DealerAddedFeatures = DealerAddedFeatures;
    }

    public String getStockNumber() {
        return mStockNumber;
    }

    public void setStockNumber(String stock) {
        mStockNumber = stock;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    /**
     * Unwraps the Pricing object, or returns null when none was loaded; each display-price method
     * below builds on this.
     */
    public List<PricingGroup> getPricingGroups() {
        if (mPricing != null) {
            return mPricing.getGroups();
        }
        return null;
    }

    /**
     * Takes the first pricing group as the one to show: for groups [A, B] it returns A. It returns
     * null when MiscUtils.isEmpty reports no groups.
     */
    public PricingGroup getDisplayPriceGroup() {
        if (!MiscUtils.isEmpty(getPricingGroups())) {   // return the FIRST group
            return getPricingGroups().get(0);
        }
        return null;
    }

    /**
     * Takes the first item of the display group, so for a first group with items [X, Y] it returns
     * X. It returns null when the group is missing or has no items.
     */
    public PricingItem getDisplayPrice() {
        PricingGroup group = getDisplayPriceGroup();
        if (group != null) {
            if (!MiscUtils.isEmpty(group.getItems())) {
                return group.getItems().get(0);
            }
        }
        return null;
    }

    /**
     * The header is the name of the first item in the first group, or null when that item does not
     * exist.
     */
    public String getDisplayPriceHeader() {
        PricingItem item = getDisplayPrice();
        if (item != null) {
            return item.getName();
        }
        return null;
    }

    /**
     * Builds the footer from the second item of the first group. An item named Y with value 500
     * yields "*Y " followed by FormatHelper.formatCurrency(500, 0). It returns null when the group
     * has fewer than two items or that item's name is empty.
     */
    public String getDisplayPriceFooter() {
        PricingGroup group = getDisplayPriceGroup();
        if (group != null) {
            if (group.getItems() != null && group.getItems().size() > 1) {
                PricingItem item = group.getItems().get(1);
                String labelText = item.getName();
                if (!TextUtils.isEmpty(labelText)) {
                    return "*" + labelText + " " + FormatHelper.formatCurrency(item.getValue(), 0);
                }
            }
        }

        return null;
    }

    public String getPricingDisclaimer() {
        return mPricingDisclaimer;
    }

    public void setPricingDisclaimer(String pricingDisclaimer) {
        mPricingDisclaimer = pricingDisclaimer;
    }

    public String getMpgDisclaimer() {
        return mMPGDisclaimer;
    }

    public void setMpgDisclaimer(String disclaimer) {
        mMPGDisclaimer = disclaimer;

    }

    /**
     * True only when disclaimer text exists and at least one mileage figure is positive. Text with
     * city 0 and highway 30 gives true, but city and highway both 0 give false even with text.
     */
    public boolean displayMpgDisclaimer() {
        return !TextUtils.isEmpty(getMpgDisclaimer()) && (getMpgCity() > 0 || getMpgHighway() > 0);
    }

    public double getDistanceFromUser() {
        return mDistanceFromUser;
    }

    public void setDistanceFromUser(double distanceFromUser) {
        this.mDistanceFromUser = distanceFromUser;
    }

    public String getMechanicalDescription() {
        return mMechanicalDescription;
    }

    public void setMechanicalDescription(String mechanicalDescription) {
        mMechanicalDescription = mechanicalDescription;
    }

    public CarCondition getCondition(){return mCondition;}

    public void setCondition(CarCondition condition) {
        mCondition = condition;
    }

    //========================================
    //endregion

    //region static inner classes - NameComparator, DistanceComparator, PriceComparator
    //========================================

    /** Sort by Distance (nearest first) */
    public static class DistanceComparator implements Comparator<ShowroomCar> {
        /**
         * Orders by ascending distance, returning -1, 0 or 1. If either distance is NaN, both
         * tests fail and the method returns 1.
         */
        @Override
        public int compare(ShowroomCar lhs, ShowroomCar rhs) {
            if(lhs.getDistanceFromUser() < rhs.getDistanceFromUser()){
                return -1;
            }else if(lhs.getDistanceFromUser() == rhs.getDistanceFromUser()){
                return 0;
            }else{
                return 1;
            }
        }
    }

    /** Sort by Price (lowest first) */
    public static class PriceComparator implements Comparator<ShowroomCar> {
        /**
         * Orders by ascending price the same way; equal prices return 0, so a stable sort keeps
         * their earlier relative order.
         */
        @Override
        public int compare(ShowroomCar lhs, ShowroomCar rhs) {
            if(lhs.getPrice() < rhs.getPrice()){
                return -1;
            }else if(lhs.getPrice() == rhs.getPrice()){
                return 0;
            }else{
                return 1;
            }
        }
    }

    /** Sort by name, delegating to Car.NameComparator */
    public static class NameComparator implements Comparator<ShowroomCar> {
        /**
         * Creates a new Car.NameComparator for each comparison and returns its result unchanged.
         */
        @Override
        public int compare(ShowroomCar lhs, ShowroomCar rhs) {
            return new Car.NameComparator().compare(lhs, rhs);
        }
    }

    //========================================
    //endregion

    public enum SortOrder {
        PRICE,
        DISTANCE,
        ALPHABETICAL
    }
}
