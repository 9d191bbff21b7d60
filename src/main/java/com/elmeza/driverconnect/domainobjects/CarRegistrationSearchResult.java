/*
 * Holds one match from a vehicle registration search: two integer keys, make, model, year, VIN,
 * last visit date and mileage, plate, and a generic-match flag. Gson fills it from JSON and
 * Parcelable carries it between components. getCarName joins year, make and model into one label.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3ParcelHelper;

import java.util.Calendar;

public class CarRegistrationSearchResult implements Parcelable {
    @SerializedName("VehicleRegistrationWk")
    private int mVehicleRegistrationKey;

    @SerializedName("VehicleRegistrationVehicleWk")
    private int mVehicleRegistrationVehicleKey;

    @SerializedName("Make")
    private String mMake;

    @SerializedName("Model")
    private String mModel;

    @SerializedName("ModelYear")
    private String mYear;

    @SerializedName("VIN")
    private String mVin;

    @SerializedName("LastVisitDate")
    private Calendar mLastVisitDate;

    @SerializedName("LastVisitMileage")
    private int mLastVisitMileage;

    @SerializedName("LicensePlate")
    private String mLicensePlate;

    @SerializedName("IsGenericMatch")
    private boolean mIsGenericMatch;

    public CarRegistrationSearchResult() {
    }

    /**
     * Reads in write order: two ints, four strings, a calendar, an int, a string and a boolean.
     * The calendar and the boolean go through the helper, so they must be read with the helper
     * methods that match those used in writeToParcel.
     */
    private CarRegistrationSearchResult(Parcel in) {
        mVehicleRegistrationKey = in.readInt();
        mVehicleRegistrationVehicleKey = in.readInt();
        mMake = in.readString();
        mModel = in.readString();
        mYear = in.readString();
        mVin = in.readString();
        mLastVisitDate = iM3ParcelHelper.readCalendar(in);
        mLastVisitMileage = in.readInt();
        mLicensePlate = in.readString();
        // Read as the last value, so it must stay last in writeToParcel as well.
        mIsGenericMatch = iM3ParcelHelper.readBoolean(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mVehicleRegistrationKey);
        dest.writeInt(mVehicleRegistrationVehicleKey);
        dest.writeString(mMake);
        dest.writeString(mModel);
        dest.writeString(mYear);
        dest.writeString(mVin);
        iM3ParcelHelper.writeCalendar(dest, mLastVisitDate);
        dest.writeInt(mLastVisitMileage);
        dest.writeString(mLicensePlate);
        // Written through the helper rather than as a raw int, which is why readFromParcel uses
        // the helper's readBoolean.
        iM3ParcelHelper.writeBoolean(dest, mIsGenericMatch);
    }

    public static final Creator<CarRegistrationSearchResult> CREATOR = new Creator<CarRegistrationSearchResult>() {
        @Override
        public CarRegistrationSearchResult createFromParcel(Parcel in) {
            return new CarRegistrationSearchResult(in);
        }

        @Override
        public CarRegistrationSearchResult[] newArray(int size) {
            return new CarRegistrationSearchResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getVehicleRegistrationKey() {
        return mVehicleRegistrationKey;
    }

    public void setVehicleRegistrationKey(int vehicleRegistrationKey) {
        mVehicleRegistrationKey = vehicleRegistrationKey;
    }

    public int getVehicleRegistrationVehicleKey() {
        return mVehicleRegistrationVehicleKey;
    }

    public void setVehicleRegistrationVehicleKey(int vehicleRegistrationVehicleKey) {
        mVehicleRegistrationVehicleKey = vehicleRegistrationVehicleKey;
    }

    public String getMake() {
        return mMake;
    }

    public void setMake(String make) {
        mMake = make;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public String getYear() {
        return mYear;
    }

    public void setYear(String year) {
        mYear = year;
    }

    public String getVin() {
        return mVin;
    }

    public void setVin(String vin) {
        mVin = vin;
    }

    public Calendar getLastVisitDate() {
        return mLastVisitDate;
    }

    public void setLastVisitDate(Calendar lastVisitDate) {
        mLastVisitDate = lastVisitDate;
    }

    public int getLastVisitMileage() {
        return mLastVisitMileage;
    }

    public void setLastVisitMileage(int lastVisitMileage) {
        mLastVisitMileage = lastVisitMileage;
    }

    public String getLicensePlate() {
        return mLicensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        mLicensePlate = licensePlate;
    }

    public boolean isGenericMatch() {
        return mIsGenericMatch;
    }

    /**
     * The setter is named setGenericMatch while the getter is isGenericMatch; Gson uses the field
     * annotation, not these names.
     */
    public void setGenericMatch(boolean genericMatch) {
        mIsGenericMatch = genericMatch;
    }

    /**
     * Joins the parts with single spaces; for example, year "2018", make "Ford" and model "Focus"
     * give "2018 Ford Focus". A null part prints as "null", because Java string concatenation
     * renders null that way.
     */
    public String getCarName() {
        return getYear() + " " + getMake() + " " + getModel();
    }
}
