/*
 * Holds a department's contact details: name, phone, chat URL and business hours. It is read from
 * JSON by Gson and carried through Parcels. Two constants supply fixed department name strings.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmeza.driverconnect.domainobjects.legacy.BusinessHours;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Department implements Parcelable {
    public static final String SALES = "Sales Dept.";
    public static final String SERVICE = "Service Dept.";

    @SerializedName("Name")
    private String mName;

    /**
     * The field name lacks the m prefix used elsewhere, but the annotation keeps its JSON key
     * "Phone" regardless.
     */
    @SerializedName("Phone")
    private String Phone;

    @SerializedName("ChatUrl")
    private String mChatUrl;

    @SerializedName("BusinessHours")
    private List<BusinessHours> mBusinessHours;

    public Department() {
    }

    /**
     * Reads name, phone, chat URL and hours in the order writeToParcel writes them; changing one
     * order without the other shifts the values.
     */
    private Department(Parcel in) {
        mName = in.readString();
        Phone = in.readString();
        mChatUrl = in.readString();
        mBusinessHours = in.createTypedArrayList(BusinessHours.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(Phone);
        dest.writeString(mChatUrl);
        // A null hours list is written as null and comes back as null, not as an empty list.
        dest.writeTypedList(mBusinessHours);
    }

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getChatUrl() {
        return mChatUrl;
    }

    public void setChatUrl(String chatUrl) {
        mChatUrl = chatUrl;
    }

    public List<BusinessHours> getBusinessHours() {
        return mBusinessHours;
    }

    public void setBusinessHours(List<BusinessHours> businessHours) {
        mBusinessHours = businessHours;
    }
}
