/*
 * Carries a store id plus contact strings (first and last name, email, phone) and vehicle strings
 * (make, model, VIN, stock number, colours, cylinder, engine size, drive train) as a Gson-mapped
 * bean that can also travel in an Android Parcel. Gson fills the fields through the no-argument
 * constructor and the SerializedName keys. The Parcel path runs writeToParcel, then
 * CREATOR.createFromParcel, then the protected constructor, then readFromParcel, which must read
 * the same fields in the same order and with the same types. The getters and setters only store
 * and return the fields, so any string may be null and mStoreId may be 0 if never set.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Each SerializedName gives the JSON key for its field, so renaming a Java field leaves the JSON
 * format alone, while editing a key string changes what Gson reads and writes.
 */
@SuppressLint("NamingConvention")
public class Quote implements Parcelable {

    @SerializedName("StoreId")
    private int mStoreId;

    @SerializedName("First")
    private String mFirstName;

    @SerializedName("Last")
    private String mLastName;

    @SerializedName("Email")
    private String mEmail;

    @SerializedName("Phone")
    private String mPhone;

    @SerializedName("Make")
    private String mMake;

    @SerializedName("Model")
    private String mModel;

    @SerializedName("VIN")
    private String mVin;

    @SerializedName("StockNumber")
    private String mStockNumber;

    @SerializedName("ExteriorColor")
    private String mExteriorColor;

    @SerializedName("InteriorColor")
    private String mInteriorColor;

    @SerializedName("Cylinder")
    private String mCylinder;

    @SerializedName("EngineSize")
    private String mEngineSize;

    @SerializedName("DriveTrain")
    private String mDriveTrain;



    /**
     * Gson can build instances through this no-argument constructor, so fields absent from the
     * JSON keep their defaults: null for the strings and 0 for mStoreId.
     */
    public Quote(){ }


    /**
     * Reached through CREATOR; all state comes from readFromParcel.
     */
    protected Quote(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Writes one int followed by thirteen strings; a new field must be added here and at the same
     * position in readFromParcel, or every later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mStoreId);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mEmail);
        dest.writeString(mPhone);
        dest.writeString(mMake);
        dest.writeString(mModel);
        dest.writeString(mVin);
        dest.writeString(mStockNumber);
        dest.writeString(mExteriorColor);
        dest.writeString(mInteriorColor);
        dest.writeString(mCylinder);
        dest.writeString(mEngineSize);
        dest.writeString(mDriveTrain);
    }

    /**
     * Mirrors writeToParcel step for step: the int comes first, then the strings in write order,
     * e.g. mVin is the seventh string read and mStockNumber the eighth.
     */
    private void readFromParcel(Parcel in) {
        mStoreId = in.readInt();
        mFirstName = in.readString();
        mLastName = in.readString();
        mEmail = in.readString();
        mPhone = in.readString();
        mMake = in.readString();
        mModel = in.readString();
        mVin = in.readString();
        mStockNumber = in.readString();
        mExteriorColor = in.readString();
        mInteriorColor = in.readString();
        mCylinder = in.readString();
        mEngineSize = in.readString();
        mDriveTrain = in.readString();
    }

    /**
     * 0 means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild Quote objects and typed arrays
     * from a Parcel.
     */
    public static final Creator<Quote> CREATOR = new Creator<Quote>() {
        @Override
        public Quote createFromParcel(Parcel in) {
            return new Quote(in);
        }

        @Override
        public Quote[] newArray(int size) {
            return new Quote[size];
        }
    };

    public int getStoreId() {
        return mStoreId;
    }

    public void setStoreId(int storeId) {
        this.mStoreId = storeId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getMake() {
        return mMake;
    }

    public void setMake(String make) {
        this.mMake = make;
    }

    public String getStockNumber() {
        return mStockNumber;
    }

    public void setStockNumber(String stockNumber) {
        this.mStockNumber = stockNumber;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public String getVin() {
        return mVin;
    }

    public void setVin(String vin) {
        this.mVin = vin;
    }

    public String getExteriorColor() {
        return mExteriorColor;
    }

    public void setExteriorColor(String exteriorColor) {
        this.mExteriorColor = exteriorColor;
    }

    public String getInteriorColor() {
        return mInteriorColor;
    }

    public void setInteriorColor(String interiorColor) {
        this.mInteriorColor = interiorColor;
    }

    public String getCylinder() {
        return mCylinder;
    }

    public void setCylinder(String cylinder) {
        this.mCylinder = cylinder;
    }

    public String getEngineSize() {
        return mEngineSize;
    }

    public void setEngineSize(String engineSize) {
        this.mEngineSize = engineSize;
    }

    public String getDriveTrain() {
        return mDriveTrain;
    }

    public void setDriveTrain(String driveTrain) {
        this.mDriveTrain = driveTrain;
    }
}
