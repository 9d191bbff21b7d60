/*
 * Carries a contact's name, phone and e-mail address. Gson fills it from the listed JSON keys, and
 * it moves between screens as a Parcel; only the phone has a getter.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * How to reach a store's department or person (service desk, shuttle driver, corporate office).
 */
public class ContactInfo implements Parcelable {

    @SerializedName("Name")
    private String mName;

    @SerializedName("Phone")
    private String mPhone;

    @SerializedName("EmailAddress")
    private String mEmailAddress;

    /**
     * Reads the three strings in the order writeToParcel writes them; changing one order without
     * the other would swap the values.
     */
    private ContactInfo(Parcel in) {
        mName = in.readString();
        mPhone = in.readString();
        mEmailAddress = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mPhone);
        dest.writeString(mEmailAddress);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    public String getPhone() {
        return mPhone;
    }
}
