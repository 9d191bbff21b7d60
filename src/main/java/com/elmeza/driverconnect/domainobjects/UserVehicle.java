/*
 * Holds one vehicle record read from JSON by Gson. It adds account, service-state, mileage, date,
 * count and store data to the base vehicle fields, and carries all of it between Android
 * components as a Parcel. The Parcel constructor and writeToParcel move the same data in one fixed
 * order, base-class data first, so the two must always change together. getServiceStatus folds two
 * flags into one status, and the link getters find relations through findLink and findLinks
 * inherited from LinkedDomainObject.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserVehicle extends Vehicle implements Parcelable {

    @SerializedName("AccountVehicleId")
    private String mAccountVehicleId;

    @SerializedName("Nickname")
    private String mNickname;

    @SerializedName("Image")
    private String mImage;

    @SerializedName("Type")
    private String mType;

    /**
     * Bound to the JSON key Cylinders, which differs from the field name; if the key is absent the
     * value stays 0, as do the other int fields in this class.
     */
    @SerializedName("Cylinders")
    private int mNumCylinders;

    @SerializedName("TrimLevel")
    private String mTrimLevel;

    @SerializedName("IsCustomerProvided")
    private boolean mIsCustomerProvided;

    @SerializedName("IsVehicleInService")
    private boolean mIsVehicleInService;

    @SerializedName("IsVehicleReady")
    private boolean mIsVehicleReady;

    @SerializedName("IsSyncRequired")
    private boolean mIsSyncRequired;

    /**
     * Mileages are kept as the ints received from JSON, with no conversion in this class, and read
     * 0 when their keys are missing.
     */
    @SerializedName("LastServiceVisitMileage")
    private int mLastServiceVisitMileage;

    @SerializedName("NextServiceVisitMileage")
    private int mNextServiceVisitMileage;

    @SerializedName("SystemEstimatedMileage")
    private int mSystemEstimatedMileage;

    @SerializedName("CustomerAdjustedMileage")
    private int mCustomerAdjustedMileage;

    /**
     * Dates stay as the strings the JSON carried; this class never parses or reformats them.
     */
    @SerializedName("LastServiceVisitDate")
    private String mLastServiceVisitDate;

    @SerializedName("NextServiceVisitDate")
    private String mNextServiceVisitDate;

    @SerializedName("CustomerAdjustedMileageDate")
    private String mCustomerAdjustedMileageDate;

    @SerializedName("ServiceHistoryCount")
    private int mServiceHistoryCount;

    @SerializedName("RecallsCount")
    private int mRecallsCount;

    /**
     * Bound to the JSON key CountNewService, which differs from the field name; like the recall
     * count, it has a getter but no setter.
     */
    @SerializedName("CountNewService")
    private int mNewServicesCount;

    /**
     * Nested store object that travels inside the Parcel through its own Parcelable code; it is
     * null when the JSON has no Store.
     */
    @SerializedName("Store")
    private Store mStore;

    /**
     * Gives an empty instance, which Gson uses when building this object before it assigns fields
     * by their serialized names.
     */
    public UserVehicle() {
    }

    /**
     * super(in) must run first because writeToParcel writes the base-class data before these
     * fields; every read below must match its write in type and position, or all later fields read
     * shifted data.
     */
    private UserVehicle(Parcel in) {
        super(in);

        mAccountVehicleId = in.readString();
        mNickname = in.readString();
        mImage = in.readString();
        mType = in.readString();
        mNumCylinders = in.readInt();
        mTrimLevel = in.readString();
        // Each boolean travels as one byte written as 1 or 0, so any nonzero byte reads back as
        // true.
        mIsCustomerProvided = in.readByte() != 0;
        mIsVehicleInService = in.readByte() != 0;
        mIsVehicleReady = in.readByte() != 0;
        mIsSyncRequired = in.readByte() != 0;
        mLastServiceVisitMileage = in.readInt();
        mNextServiceVisitMileage = in.readInt();
        mSystemEstimatedMileage = in.readInt();
        mCustomerAdjustedMileage = in.readInt();
        mLastServiceVisitDate = in.readString();
        mNextServiceVisitDate = in.readString();
        mCustomerAdjustedMileageDate = in.readString();
        mServiceHistoryCount = in.readInt();
        mRecallsCount = in.readInt();
        mNewServicesCount = in.readInt();
        // The Store class loader is passed so the nested Parcelable's class can be resolved while
        // reading.
        mStore = in.readParcelable(Store.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data is written first, mirroring super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);

        dest.writeString(mAccountVehicleId);
        dest.writeString(mNickname);
        dest.writeString(mImage);
        dest.writeString(mType);
        dest.writeInt(mNumCylinders);
        dest.writeString(mTrimLevel);
        dest.writeByte((byte) (mIsCustomerProvided ? 1 : 0));
        dest.writeByte((byte) (mIsVehicleInService ? 1 : 0));
        dest.writeByte((byte) (mIsVehicleReady ? 1 : 0));
        dest.writeByte((byte) (mIsSyncRequired ? 1 : 0));
        dest.writeInt(mLastServiceVisitMileage);
        dest.writeInt(mNextServiceVisitMileage);
        dest.writeInt(mSystemEstimatedMileage);
        dest.writeInt(mCustomerAdjustedMileage);
        dest.writeString(mLastServiceVisitDate);
        dest.writeString(mNextServiceVisitDate);
        dest.writeString(mCustomerAdjustedMileageDate);
        dest.writeInt(mServiceHistoryCount);
        dest.writeInt(mRecallsCount);
        dest.writeInt(mNewServicesCount);
        // The same write flags are passed on to the nested store, and a null store is written as a
        // null marker that readParcelable turns back into null.
        dest.writeParcelable(mStore, flags);
    }

    public String getAccountVehicleId() {
        return mAccountVehicleId;
    }

    public void setAccountVehicleId(String mAccountVehicleId) {
        this.mAccountVehicleId = mAccountVehicleId;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public int getNumCylinders() {
        return mNumCylinders;
    }

    public void setNumCylinders(int mNumCylinders) {
        this.mNumCylinders = mNumCylinders;
    }

    public String getTrimLevel() {
        return mTrimLevel;
    }

    public void setTrimLevel(String mTrimLevel) {
        this.mTrimLevel = mTrimLevel;
    }

    public boolean isCustomerProvided() {
        return mIsCustomerProvided;
    }

    public void setCustomerProvided(boolean mIsCustomerProvided) {
        this.mIsCustomerProvided = mIsCustomerProvided;
    }

    public boolean isVehicleInService() {
        return mIsVehicleInService;
    }

    public void setVehicleInService(boolean inService) {
        mIsVehicleInService = inService;
    }

    public boolean isVehicleReady() {
        return mIsVehicleReady;
    }

    public void setVehicleReady(boolean ready) { mIsVehicleReady = ready; }

    /**
     * Derives one status from two flags, and ready wins: ready=true with inService=true gives
     * READY, ready=false with inService=true gives IN_SERVICE, and both false gives
     * NOT_IN_SERVICE.
     */
    public ServiceStatus getServiceStatus() {
        ServiceStatus result;

        if (isVehicleReady()) {
            result = ServiceStatus.READY;
        } else if (isVehicleInService()) {
            result = ServiceStatus.IN_SERVICE;
        } else {
            result = ServiceStatus.NOT_IN_SERVICE;
        }

        return result;
    }

    public boolean isSyncRequired() {
        return mIsSyncRequired;
    }

    public void setSyncRequired(boolean mIsSyncRequired) {
        this.mIsSyncRequired = mIsSyncRequired;
    }

    public int getLastServiceVisitMileage() {
        return mLastServiceVisitMileage;
    }

    public void setLastServiceVisitMileage(int mLastServiceVisitMileage) {
        this.mLastServiceVisitMileage = mLastServiceVisitMileage;
    }

    public int getNextServiceVisitMileage() { return mNextServiceVisitMileage; }

    public void setNextServiceVisitMileage(int mNextServiceVisitMileage) { this.mNextServiceVisitMileage = mNextServiceVisitMileage; }

    public int getSystemEstimatedMileage() {
        return mSystemEstimatedMileage;
    }

    public void setSystemEstimatedMileage(int mSystemEstimatedMileage) {
        this.mSystemEstimatedMileage = mSystemEstimatedMileage;
    }

    public int getCustomerAdjustedMileage() {
        return mCustomerAdjustedMileage;
    }

    public void setCustomerAdjustedMileage(int mCustomerAdjustedMileage) {
        this.mCustomerAdjustedMileage = mCustomerAdjustedMileage;
    }

    public String getLastServiceVisitDate() {
        return mLastServiceVisitDate;
    }

    public void setLastServiceVisitDate(String mLastServiceVisitDate) {
        this.mLastServiceVisitDate = mLastServiceVisitDate;
    }

    public String getNextServiceVisitDate() {
        return mNextServiceVisitDate;
    }

    public void setNextServiceVisitDate(String mNextServiceVisitDate) {
        this.mNextServiceVisitDate = mNextServiceVisitDate;
    }

    public String getCustomerAdjustedMileageDate() {
        return mCustomerAdjustedMileageDate;
    }

    public void setCustomerAdjustedMileageDate(String mCustomerAdjustedMileageDate) {
        this.mCustomerAdjustedMileageDate = mCustomerAdjustedMileageDate;
    }

    public int getServiceHistoryCount() {
        return mServiceHistoryCount;
    }

    public void setServiceHistoryCount(int mServiceHistoryCount) {
        this.mServiceHistoryCount = mServiceHistoryCount;
    }

    public int getRecallsCount() {
        return mRecallsCount;
    }

    public Store getStore() { return mStore; }

    public void setStore(Store store) { mStore = store; }

    public int getNewServicesCount() {
        return mNewServicesCount;
    }

    /**
     * Prefers the link with relation detail and falls back to getSelfLink when that lookup returns
     * null, so a vehicle without a detail link still offers a target.
     */
    public Link getDetailsLink() {
        Link result = findLink("detail");

        if (result == null) {
            result = getSelfLink();
        }

        return result;
    }

    /**
     * Get the Invoice links of this vehicle.
     *
     * @return the list of Invoice links.
     * @see #getInvoiceLink()
     */
    public List<Link> getInvoiceLinks() {
        // The relation name is the same text as VehicleService.PAYMENT_INFO, written here as a
        // literal.
        List<Link> result = findLinks("paymentinfo");

        return result;
    }

    /**
     * Single-link counterpart of getInvoiceLinks that uses the same paymentinfo relation; the
     * result is whatever findLink returns, which may be null when no such link exists.
     */
    public Link getInvoiceLink() {
        Link result;

        result = findLink("paymentinfo");

        return result;
    }

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads the static CREATOR of the concrete class, so this field, which hides
     * Vehicle.CREATOR, makes unparceling yield a UserVehicle with all of its subclass fields.
     */
    public static final Parcelable.Creator<UserVehicle> CREATOR = new Parcelable.Creator<UserVehicle>() {
        public UserVehicle createFromParcel(Parcel in) {
            return new UserVehicle(in);
        }

        public UserVehicle[] newArray(int size) {
            return new UserVehicle[size];
        }
    };
}
