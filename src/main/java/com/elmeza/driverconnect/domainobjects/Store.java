/*
 * Describes a service department with its name, address parts, contact numbers, coordinates and a
 * distance from the user, built by Gson from JSON or rebuilt from a Parcel. Nested ContactInfo
 * objects for the service department and the shuttle driver supply the advisor and shuttle phone
 * numbers, and either may be absent. The distance field is not named in the JSON mapping: callers
 * set it, and DistanceComparator then sorts stores by it, while NameComparator sorts them by name.
 * As in PaymentInfo, the LinkedDomainObject part of the parcel precedes this class's own fields.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3StringFormatter;

import java.util.Comparator;

/**
 * Represents a service dept
 */
public class Store extends LinkedDomainObject implements Parcelable {

    @SerializedName("ServiceDepartmentContactInformation")
    private ContactInfo mServiceDeptInfo;
    @SerializedName("ShuttleDriverContactInformation")
    private ContactInfo mShuttleDriverInfo;
    @SerializedName("Name")
    private String mName;
    @SerializedName("Address")
    private String mAddress;
    @SerializedName("City")
    private String mCity;
    @SerializedName("State")
    private String mState;
    @SerializedName("Zip")
    private String mZip;
    @SerializedName("Phone")
    private String mPhone;
    @SerializedName("EmailAddress")
    private String mEmailAddress;
    @SerializedName("Id")
    private String mId;
    @SerializedName("Latitude")
    private double mLatitude;
    @SerializedName("Longitude")
    private double mLongitude;
    /**
     * Has no serialized name and is set through setDistanceFromUser. It is still written to and
     * read from the parcel, so a computed distance survives being passed between components.
     */
    private double mDistanceFromUser;

    public Store() {}

    /**
     * Protected, unlike the other Parcel constructors here, which lets a subclass call it to read
     * the Store fields before its own.
     */
    protected Store(Parcel source) {
        super(source);
        // readParcelable needs a class loader to instantiate ContactInfo. A null written by
        // writeParcelable reads back as null, and the phone getters handle that case.
        this.mServiceDeptInfo = source.readParcelable(ContactInfo.class.getClassLoader());
        this.mShuttleDriverInfo = source.readParcelable(ContactInfo.class.getClassLoader());
        this.mName = source.readString();
        this.mAddress = source.readString();
        this.mCity = source.readString();
        this.mState = source.readString();
        this.mZip = source.readString();
        this.mPhone = source.readString();
        this.mEmailAddress = source.readString();
        this.mId = source.readString();
        this.mLatitude = source.readDouble();
        this.mLongitude = source.readDouble();
        this.mDistanceFromUser = source.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(this.mServiceDeptInfo, flags);
        dest.writeParcelable(this.mShuttleDriverInfo, flags);
        dest.writeString(this.mName);
        dest.writeString(this.mAddress);
        dest.writeString(this.mCity);
        dest.writeString(this.mState);
        dest.writeString(this.mZip);
        dest.writeString(this.mPhone);
        dest.writeString(this.mEmailAddress);
        dest.writeString(this.mId);
        dest.writeDouble(this.mLatitude);
        dest.writeDouble(this.mLongitude);
        dest.writeDouble(this.mDistanceFromUser);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ContactInfo getServiceDeptInfo() {
        return mServiceDeptInfo;
    }

    public void setServiceDeptInfo(ContactInfo serviceCenterInfo) {
        this.mServiceDeptInfo = serviceCenterInfo;
    }

    public String getAdvisorPhone() {
        // Returns null when no service department contact was supplied, instead of failing on the
        // missing object.
        return (mServiceDeptInfo != null) ? mServiceDeptInfo.getPhone() : null;
    }

    public ContactInfo getShuttleDriverInfo() {
        return mShuttleDriverInfo;
    }

    public void setShuttleDriverInfo(ContactInfo shuttleDriverInfo) {
        this.mShuttleDriverInfo = shuttleDriverInfo;
    }

    public String getShuttlePhone() {
        return (mShuttleDriverInfo != null) ? mShuttleDriverInfo.getPhone() : null;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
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

    public String getZip() {
        return mZip;
    }

    public void setZip(String zip) {
        this.mZip = zip;
    }

    public String getCityStateZip() {
        // Combines city, state and zip through the toolkit formatter, which decides the exact
        // layout.
        return iM3StringFormatter.formatAddress(this.mCity, this.mState, this.mZip);
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.mEmailAddress = emailAddress;
    }

    public String getId() {
        return this.mId;
    }

    public void setId(String id) {
        Log.e("TAG", "Setting id = " + id);
        this.mId = id;
    }

    public double getLatitude() {
        return this.mLatitude;
    }

    public void setLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getLongitude() {
        return this.mLongitude;
    }

    public void setLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public double getDistanceFromUser() {
        return mDistanceFromUser;
    }

    public void setDistanceFromUser(double distanceFromUser) {
        this.mDistanceFromUser = distanceFromUser;
    }

    public static final Parcelable.Creator<Store> CREATOR = new Parcelable.Creator<Store>() {
        public Store createFromParcel(Parcel source) {
            return new Store(source);
        }

        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    /**
     * Orders stores by name. A null name sorts before any non-null name, and two null names are
     * equal. Otherwise String.compareTo applies, which is case-sensitive, so "Beta" sorts before
     * "alpha" because 'B' (66) is less than 'a' (97).
     */
    public static class NameComparator implements Comparator<Store> {
        public int compare(Store left, Store right) {
            if (left.getName() == null && right.getName() == null) {
                return 0;
            } else if (left.getName() == null) {
                return -1;
            } else if (right.getName() == null) {
                return 1;
            }
            return left.getName().compareTo(right.getName());
        }
    }

    /**
     * Orders stores by ascending distance, so a store at 1.5 sorts before one at 2.0. Equal
     * distances return 0, so a stable sort keeps those stores in their input order.
     */
    public static class DistanceComparator implements Comparator<Store> {
        public int compare(Store left, Store right) {
            if(left.getDistanceFromUser() < right.getDistanceFromUser()) {
                return -1;
            } else if(left.getDistanceFromUser() == right.getDistanceFromUser()) {
                return 0;
            }

            return 1;
        }
    }
}
