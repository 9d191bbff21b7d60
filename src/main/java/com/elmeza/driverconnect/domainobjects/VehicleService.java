/*
 * Records one service transaction for a vehicle, with its description, type, number, amount, date,
 * mileage and store, plus nested invoice and payment data, as filled by Gson from JSON. The Parcel
 * constructor and writeToParcel carry the base link data first and then these fields in one fixed
 * order, and the invoice and payment objects travel through their own Parcelable code. Apart from
 * that, the class only gets and sets values.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VehicleService extends LinkedDomainObject implements Parcelable {
    /**
     * Matches the paymentinfo relation name that UserVehicle uses to look up its invoice links.
     */
    public static final String PAYMENT_INFO = "paymentinfo";

    @SerializedName("ServiceId")
    private String mServiceId;

    @SerializedName("TransactionDescription")
    private String mTransactionDescription;

    @SerializedName("TransactionTypeDescription")
    private String mTransactionTypeDescription;

    /**
     * Bound to the JSON key TransactionTypeNk, which differs from the field name.
     */
    @SerializedName("TransactionTypeNk")
    private String mTransactionTypeKey;

    @SerializedName("TransactionNumber")
    private String mTransactionNumber;

    /**
     * The amount is kept as the string received, so any numeric use or currency formatting happens
     * outside this class.
     */
    @SerializedName("TransactionAmount")
    private String mTransactionAmount;

    @SerializedName("TransactionDate")
    private String mTransactionDate;

    /**
     * Mileage recorded for the transaction; it stays 0 when the JSON omits the key.
     */
    @SerializedName("TransactionMileage")
    private int mTransactionMileage;

    @SerializedName("IsCustomerProvided")
    private boolean mIsCustomerProvided;

    @SerializedName("StoreId")
    private String mStoreId;

    @SerializedName("StoreName")
    private String mStoreName;

    /**
     * The nested invoice and payment objects are null when the JSON lacks them; a null one is
     * written to the Parcel as a null marker and reads back as null.
     */
    @SerializedName("Invoice")
    private Invoice mInvoice;

    @SerializedName("PaymentInfo")
    private PaymentInfo mPaymentInfo;

    /**
     * Gives an empty instance, for Gson or for callers to fill through the setters.
     */
    public VehicleService() {
    }

    /**
     * super(in) must come first because writeToParcel writes the base data before these fields;
     * every read below must keep the type and position of its matching write, or the later fields
     * read shifted bytes.
     */
    private VehicleService(Parcel in) {
        super(in);

        mServiceId = in.readString();
        mTransactionDescription = in.readString();
        mTransactionTypeDescription = in.readString();
        mTransactionTypeKey = in.readString();
        mTransactionNumber = in.readString();
        mTransactionAmount = in.readString();
        mTransactionDate = in.readString();
        mTransactionMileage = in.readInt();
        // The boolean arrives as one byte, and any nonzero value means true.
        mIsCustomerProvided = in.readByte() != 0;
        mStoreId = in.readString();
        mStoreName = in.readString();
        // Each nested read gets its own class's loader so the Parcelable type stored in the Parcel
        // can be resolved.
        mInvoice = in.readParcelable(Invoice.class.getClassLoader());
        mPaymentInfo = in.readParcelable(PaymentInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mServiceId);
        dest.writeString(mTransactionDescription);
        dest.writeString(mTransactionTypeDescription);
        dest.writeString(mTransactionTypeKey);
        dest.writeString(mTransactionNumber);
        dest.writeString(mTransactionAmount);
        dest.writeString(mTransactionDate);
        dest.writeInt(mTransactionMileage);
        // Written as 1 or 0 to match the byte read in the constructor.
        dest.writeByte((byte) (mIsCustomerProvided ? 1 : 0));
        dest.writeString(mStoreId);
        dest.writeString(mStoreName);
        // The flags passed to this method are handed on to both nested objects.
        dest.writeParcelable(mInvoice, flags);
        dest.writeParcelable(mPaymentInfo, flags);
    }

    public String getServiceId() {
        return mServiceId;
    }

    public void setServiceId(String mServiceId) {
        this.mServiceId = mServiceId;
    }

    public String getTransactionDescription() {
        return mTransactionDescription;
    }

    public void setTransactionDescription(String mTransactionDescription) {
        this.mTransactionDescription = mTransactionDescription;
    }

    public String getTransactionTypeDescription() {
        return mTransactionTypeDescription;
    }

    public void setTransactionTypeDescription(String mTransactionTypeDescription) {
        this.mTransactionTypeDescription = mTransactionTypeDescription;
    }

    public String getTransactionTypeKey() {
        return mTransactionTypeKey;
    }

    public void setTransactionTypeKey(String mTransactionTypeKey) {
        this.mTransactionTypeKey = mTransactionTypeKey;
    }

    public String getTransactionNumber() {
        return mTransactionNumber;
    }

    public void setTransactionNumber(String mTransactionNumber) {
        this.mTransactionNumber = mTransactionNumber;
    }

    public String getTransactionAmount() {
        return mTransactionAmount;
    }

    public void setTransactionAmount(String mTransactionAmount) {
        this.mTransactionAmount = mTransactionAmount;
    }

    public String getTransactionDate() {
        return mTransactionDate;
    }

    public void setTransactionDate(String mTransactionDate) {
        this.mTransactionDate = mTransactionDate;
    }

    public int getTransactionMileage() {
        return mTransactionMileage;
    }

    public void setTransactionMileage(int mTransactionMileage) {
        this.mTransactionMileage = mTransactionMileage;
    }

    public boolean isCustomerProvided() {
        return mIsCustomerProvided;
    }

    public void setCustomerProvided(boolean mIsCustomerProvided) {
        this.mIsCustomerProvided = mIsCustomerProvided;
    }

    public String getStoreId() {
        return mStoreId;
    }

    public void setStoreId(String mStoreId) {
        this.mStoreId = mStoreId;
    }

    public String getStoreName() {
        return mStoreName;
    }

    public void setStoreName(String mStoreName) {
        this.mStoreName = mStoreName;
    }

    public Invoice getInvoice() {
        return mInvoice;
    }

    public void setInvoice(Invoice mInvoice) {
        this.mInvoice = mInvoice;
    }

    public PaymentInfo getPaymentInfo() {
        return mPaymentInfo;
    }

    public void setPaymentInfo(PaymentInfo mPaymentInfo) {
        this.mPaymentInfo = mPaymentInfo;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this CREATOR to rebuild a VehicleService from a Parcel, and it calls the
     * private constructor.
     */
    public static final Parcelable.Creator<VehicleService> CREATOR = new Parcelable.Creator<VehicleService>() {
        public VehicleService createFromParcel(Parcel in) {
            return new VehicleService(in);
        }

        public VehicleService[] newArray(int size) {
            return new VehicleService[size];
        }
    };
}
