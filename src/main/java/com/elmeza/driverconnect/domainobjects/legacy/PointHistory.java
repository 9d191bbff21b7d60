/*
 * One loyalty point history entry, read-only once built from JSON or a Parcel. Dates are kept as
 * the server's text and are not parsed here; points are an int and the amount a double.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a loyalty account's point history: points earned, redeemed or expired.
 */
public class PointHistory implements Parcelable {

    /**
     * A JSON entry without "Points" leaves the field at its default of 0, as happens with any
     * field Gson finds no key for.
     */
    @SerializedName("Points")
    private int mPoints;

    /** "yyyy-MM-dd'T'HH:mm:ss" */
    @SerializedName("PointsExpirationDate")
    private String mPointsExpirationDate;

    @SerializedName("Date")
    private String mDate;

    /** e.g. "Redeemed", "Expired", "Deal" */
    @SerializedName("Type")
    private String mType;

    /**
     * A double, so a money-like amount can carry binary rounding error; format it before display.
     */
    @SerializedName("Amount")
    private double mAmount;

    /**
     * Reads an int, three strings and a double, matching writeToParcel field for field.
     */
    private PointHistory(Parcel in) {
        mPoints = in.readInt();
        mPointsExpirationDate = in.readString();
        mDate = in.readString();
        mType = in.readString();
        mAmount = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPoints);
        dest.writeString(mPointsExpirationDate);
        dest.writeString(mDate);
        dest.writeString(mType);
        dest.writeDouble(mAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PointHistory> CREATOR = new Creator<PointHistory>() {
        @Override
        public PointHistory createFromParcel(Parcel in) {
            return new PointHistory(in);
        }

        @Override
        public PointHistory[] newArray(int size) {
            return new PointHistory[size];
        }
    };

    public int getPoints() {
        return mPoints;
    }

    public String getPointsExpirationDate() {
        return mPointsExpirationDate;
    }

    public String getDate() {
        return mDate;
    }

    public String getType() {
        return mType;
    }

    public double getAmount() {
        return mAmount;
    }
}
