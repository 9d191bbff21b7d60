/*
 * A mutable model of the appointment contact form. Code creates it empty, fills it through the
 * setters and can send it as JSON under the listed keys or pass it to another screen as a Parcel.
 * The phone type has a setter but no getter, so it is written out but never read back here.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Who to contact about an appointment, as typed in the contact form.
 */
public class PersonContactInfo implements Parcelable {

    @SerializedName("FirstName")
    private String mFirstName;

    @SerializedName("LastName")
    private String mLastName;

    @SerializedName("PhoneNumber")
    private String mPhoneNumber;

    @SerializedName("PhoneType")
    private String mPhoneType;

    @SerializedName("Email")
    private String mEmail;

    /**
     * A public no-argument constructor lets the form start with all fields null and fill them one
     * at a time.
     */
    public PersonContactInfo() {
    }

    /**
     * Reads five strings in the exact order writeToParcel writes them; reordering only one side
     * would swap names, phone or e-mail.
     */
    private PersonContactInfo(Parcel in) {
        mFirstName = in.readString();
        mLastName = in.readString();
        mPhoneNumber = in.readString();
        mPhoneType = in.readString();
        mEmail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mPhoneNumber);
        dest.writeString(mPhoneType);
        dest.writeString(mEmail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PersonContactInfo> CREATOR = new Creator<PersonContactInfo>() {
        @Override
        public PersonContactInfo createFromParcel(Parcel in) {
            return new PersonContactInfo(in);
        }

        @Override
        public PersonContactInfo[] newArray(int size) {
            return new PersonContactInfo[size];
        }
    };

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

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    /**
     * Write-only here: the value reaches the JSON under "PhoneType" and the Parcel, but nothing in
     * this class reads it.
     */
    public void setPhoneType(String phoneType) {
        mPhoneType = phoneType;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }
}
