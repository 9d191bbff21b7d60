/*
 * Holds a key and a value that can only be set at construction: by the public constructor in app
 * code, by Gson from "Key"/"Value", or by the Parcel constructor. equals and hashCode treat null
 * fields safely, so pairs with null parts can still be compared and hashed.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A key and its display value (service options, colours, price lines ...). Two pairs with the
 * same key and value are equal, so lists can find and remove them.
 */
public class KeyValuePair implements Parcelable {

    @SerializedName("Key")
    private String mKey;

    @SerializedName("Value")
    private String mValue;

    /**
     * Either argument may be null; equals and hashCode cope with it.
     */
    public KeyValuePair(String key, String value) {
        mKey = key;
        mValue = value;
    }

    /**
     * Reads key then value, the order writeToParcel writes them.
     */
    private KeyValuePair(Parcel in) {
        mKey = in.readString();
        mValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KeyValuePair> CREATOR = new Creator<KeyValuePair>() {
        @Override
        public KeyValuePair createFromParcel(Parcel in) {
            return new KeyValuePair(in);
        }

        @Override
        public KeyValuePair[] newArray(int size) {
            return new KeyValuePair[size];
        }
    };

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        KeyValuePair pair = (KeyValuePair) o;
        // Two nulls count as equal. Example: new KeyValuePair("A", null) equals new
        // KeyValuePair("A", null), but not new KeyValuePair("A", "").
        return (mKey != null ? mKey.equals(pair.mKey) : pair.mKey == null)
                && (mValue != null ? mValue.equals(pair.mValue) : pair.mValue == null);
    }

    @Override
    public int hashCode() {
        // A null field contributes 0. Example: key null and value null gives 31 * 0 + 0 = 0.
        int result = mKey != null ? mKey.hashCode() : 0;
        return 31 * result + (mValue != null ? mValue.hashCode() : 0);
    }
}
