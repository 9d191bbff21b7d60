/*
 * Holds a user account's profile, contact, address, terms-acceptance and location details, filled
 * by Gson through the @SerializedName JSON names or passed between Android components as a
 * Parcelable. writeToParcel and readFromParcel walk the same fields in the same order, and the
 * Parcel constructor delegates to readFromParcel. The loyalty flag is transient, so Gson leaves it
 * out of JSON, but the Parcel form still carries it. Coordinates are stored as strings, with
 * double overloads that convert on the way in.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3ParcelHelper;

public class User implements Parcelable {
    /**
     * Android calls this to rebuild a User from a parcel written by writeToParcel, or to size
     * arrays of them.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @SerializedName("PartnerOrgWk") private int mPartnerOrg;
    @SerializedName("AppSettingsWk") private int mAppSettings;
    /**
     * Starts at -1. Gson builds through the no-argument constructor, so the -1 stays when the JSON
     * has no PreferredStoreId, while a parcel always overwrites it.
     */
    @SerializedName("PreferredStoreId") private int mPreferredStoreId = -1;

    @SerializedName("FirstName") private String mFirstName;
    @SerializedName("MiddleName") private String mMiddleName;
    @SerializedName("LastName") private String mLastName;
    @SerializedName("Address1") private String mStreet;
    @SerializedName("City") private String mCity;
    @SerializedName("State") private String mState;
    @SerializedName("ZipCode") private String mZipCode;
    @SerializedName("MobilePhone") private String mMobilePhone;
    @SerializedName("WorkPhone") private String mWorkPhone;
    @SerializedName("HomePhone") private String mHomePhone;
    @SerializedName("EmailAddress") private String mEmail;
    @SerializedName("UserName") private String mUsername;
    @SerializedName("AccountId") private String mAccountId;
    @SerializedName("AccountWk") private String mKey;
    /**
     * Kept as the raw string from JSON; no date parsing happens here.
     */
    @SerializedName("AcceptedTermsOfServiceDate") private String mTermsAcceptanceDate;
    @SerializedName("AcceptedTermsOfServiceSourceIpAddress") private String mTermsAcceptanceIpAddress;
    @SerializedName("Latitude") private String mLatitude;
    @SerializedName("Longitude") private String mLongitude;

    /**
     * Because it is transient, Gson neither reads nor writes this flag, so it is false after JSON
     * parsing until setHasLoyalty is called or a parcel supplies it.
     */
    private transient boolean mHasLoyalty;

    /**
     * Leaves every field null, zero or false except mPreferredStoreId, which stays -1.
     */
    public User() {}

    protected User(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mPartnerOrg);
        dest.writeInt(this.mAppSettings);
        dest.writeInt(this.mPreferredStoreId);
        dest.writeString(this.mFirstName);
        dest.writeString(this.mMiddleName);
        dest.writeString(this.mLastName);
        dest.writeString(this.mStreet);
        dest.writeString(this.mCity);
        dest.writeString(this.mState);
        dest.writeString(this.mZipCode);
        dest.writeString(this.mMobilePhone);
        dest.writeString(this.mWorkPhone);
        dest.writeString(this.mHomePhone);
        dest.writeString(this.mEmail);
        dest.writeString(this.mUsername);
        dest.writeString(this.mAccountId);
        dest.writeString(this.mKey);
        dest.writeString(this.mTermsAcceptanceDate);
        dest.writeString(this.mTermsAcceptanceIpAddress);
        dest.writeString(this.mLatitude);
        dest.writeString(this.mLongitude);
        // The flag goes through the helper's writeBoolean, so readFromParcel must read it back
        // with the matching readBoolean as the last value.
        iM3ParcelHelper.writeBoolean(dest, this.mHasLoyalty);
    }

    /**
     * Mirrors writeToParcel step for step; reading one field out of order would shift every later
     * value into the wrong field.
     */
    private void readFromParcel(Parcel source) {
        this.mPartnerOrg = source.readInt();
        this.mAppSettings = source.readInt();
        this.mPreferredStoreId = source.readInt();
        this.mFirstName = source.readString();
        this.mMiddleName = source.readString();
        this.mLastName = source.readString();
        this.mStreet = source.readString();
        this.mCity = source.readString();
        this.mState = source.readString();
        this.mZipCode = source.readString();
        this.mMobilePhone = source.readString();
        this.mWorkPhone = source.readString();
        this.mHomePhone = source.readString();
        this.mEmail = source.readString();
        this.mUsername = source.readString();
        this.mAccountId = source.readString();
        this.mKey = source.readString();
        this.mTermsAcceptanceDate = source.readString();
        this.mTermsAcceptanceIpAddress = source.readString();
        this.mLatitude = source.readString();
        this.mLongitude = source.readString();
        this.mHasLoyalty = iM3ParcelHelper.readBoolean(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public void setMiddleName(String middleName) {
        this.mMiddleName = middleName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        this.mStreet = street;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public void setZipCode(String zipCode) {
        this.mZipCode = zipCode;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getMobilePhone() {
        return mMobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mMobilePhone = mobilePhone;
    }

    public String getWorkPhone() {
        return mWorkPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.mWorkPhone = workPhone;
    }

    public String getHomePhone() {
        return mHomePhone;
    }

    public void setHomePhone(String homePhone) {
        this.mHomePhone = homePhone;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    /**
     * Returns the AccountWk value, which is held apart from the AccountId returned by
     * getAccountId.
     */
    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getTermsAcceptanceDate() {
        return mTermsAcceptanceDate;
    }

    public void setTermsAcceptanceDate(String termsAcceptanceDate) {
        this.mTermsAcceptanceDate = termsAcceptanceDate;
    }

    public String getTermsAcceptanceIpAddress() {
        return mTermsAcceptanceIpAddress;
    }

    public void setTermsAcceptanceIpAddress(String termsAcceptanceIpAddress) {
        this.mTermsAcceptanceIpAddress = termsAcceptanceIpAddress;
    }

    public int getPartnerOrg() {
        return mPartnerOrg;
    }

    public void setPartnerOrg(int partnerOrg) {
        this.mPartnerOrg = partnerOrg;
    }

    public int getAppSettings() {
        return mAppSettings;
    }

    public void setAppSettings(int appSettings) {
        this.mAppSettings = appSettings;
    }

    public String getLatitude() {
        return mLatitude;
    }

    /**
     * Stores the string as given, without checking that it parses as a number.
     */
    public void setLatitude(String latitude) {
        this.mLatitude = latitude;
    }

    /**
     * Converts with Double.toString, so 42.5 becomes "42.5" but 0.0001 becomes "1.0E-4", a form
     * that readers of getLatitude must accept.
     */
    public void setLatitude(double latitude) {
        this.mLatitude = Double.toString(latitude);
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        this.mLongitude = longitude;
    }

    /**
     * Uses the same conversion as setLatitude(double); -83.0 is stored as "-83.0".
     */
    public void setLongitude(double longitude) {
        this.mLongitude = Double.toString(longitude);
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    public int getPreferredStoreId() {
        return mPreferredStoreId;
    }

    public void setPreferredStoreId(int preferredStoreId) {
        this.mPreferredStoreId = preferredStoreId;
    }

    /**
     * Reflects only what was set or parcelled, never anything from JSON.
     */
    public boolean hasLoyalty() {
        return mHasLoyalty;
    }

    public void setHasLoyalty(boolean hasLoyalty) {
        this.mHasLoyalty = hasLoyalty;
    }
}
