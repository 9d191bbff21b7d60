/*
 * Holds a vehicle registration: owner name, address, email, three phone numbers, make, model,
 * year, invoice number and plate, mapped to JSON keys by Gson and carried between components as a
 * Parcel. The three phone setters keep digits only. Gson fills fields directly rather than through
 * setters, so phone numbers read from JSON keep whatever formatting they arrived with.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3StringFormatter;

public class CarRegistrationData implements Parcelable {
    @SerializedName("VIN")
    private String mVin;

    @SerializedName("FirstName")
    private String mFirstName;

    @SerializedName("LastName")
    private String mLastName;

    /**
     * Serialized under "Address_1", not under a street key.
     */
    @SerializedName("Address_1")
    private String mStreet;

    @SerializedName("City")
    private String mCity;

    @SerializedName("State")
    private String mState;

    @SerializedName("Zip")
    private String mZip;

    @SerializedName("EmailAddress")
    private String mEmail;

    @SerializedName("HomePhone")
    private String mHomePhone;

    @SerializedName("MobilePhone")
    private String mMobilePhone;

    @SerializedName("WorkPhone")
    private String mWorkPhone;

    @SerializedName("Make")
    private String mMake;

    @SerializedName("Model")
    private String mModel;

    /**
     * Year is kept as a string under "ModelYear", so no numeric range is enforced.
     */
    @SerializedName("ModelYear")
    private String mYear;

    @SerializedName("InvoiceNum")
    private String mInvoiceNumber;
    
    @SerializedName("LicensePlate")
    private String mLicensePlate;

    public CarRegistrationData() {
    }

    /**
     * Reads the sixteen strings in the exact order writeToParcel writes them; inserting or
     * reordering a field in only one of the two methods shifts every later value into the wrong
     * field.
     */
    private CarRegistrationData(Parcel in) {
        mVin = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        mStreet = in.readString();
        mCity = in.readString();
        mState = in.readString();
        mZip = in.readString();
        mEmail = in.readString();
        mHomePhone = in.readString();
        mMobilePhone = in.readString();
        mWorkPhone = in.readString();
        mMake = in.readString();
        mModel = in.readString();
        mYear = in.readString();
        mInvoiceNumber = in.readString();
        mLicensePlate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout that the private constructor depends on.
        dest.writeString(mVin);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mStreet);
        dest.writeString(mCity);
        dest.writeString(mState);
        dest.writeString(mZip);
        dest.writeString(mEmail);
        dest.writeString(mHomePhone);
        dest.writeString(mMobilePhone);
        dest.writeString(mWorkPhone);
        dest.writeString(mMake);
        dest.writeString(mModel);
        dest.writeString(mYear);
        dest.writeString(mInvoiceNumber);
        dest.writeString(mLicensePlate);
    }

    public static final Creator<CarRegistrationData> CREATOR = new Creator<CarRegistrationData>() {
        @Override
        public CarRegistrationData createFromParcel(Parcel in) {
            return new CarRegistrationData(in);
        }

        @Override
        public CarRegistrationData[] newArray(int size) {
            return new CarRegistrationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getVin() {
        return mVin;
    }

    public void setVin(String vin) {
        mVin = vin;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getZip() {
        return mZip;
    }

    public void setZip(String zip) {
        mZip = zip;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getHomePhone() {
        return mHomePhone;
    }

    /**
     * Stores digits only; for example, "(555) 123-4567" is stored as "5551234567".
     */
    public void setHomePhone(String homePhone) {
        mHomePhone = iM3StringFormatter.stripNonNumericChars(homePhone);
    }

    public String getMobilePhone() {
        return mMobilePhone;
    }

    /**
     * Same digit-only rule as the home phone.
     */
    public void setMobilePhone(String mobilePhone) {
        mMobilePhone = iM3StringFormatter.stripNonNumericChars(mobilePhone);
    }

    public String getWorkPhone() {
        return mWorkPhone;
    }

    /**
     * Same digit-only rule as the home phone.
     */
    public void setWorkPhone(String workPhone) {
        mWorkPhone = iM3StringFormatter.stripNonNumericChars(workPhone);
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

    public String getInvoiceNumber() {
        return mInvoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        mInvoiceNumber = invoiceNumber;
    }

    public String getLicensePlate() {
        return mLicensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        mLicensePlate = licensePlate;
    }
}
