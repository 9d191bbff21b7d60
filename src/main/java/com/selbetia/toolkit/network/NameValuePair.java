/*
 * Holds one name/value string pair that can be passed between Android components through a Parcel
 * and that compares by content. Parcel writing and reading must keep the same order, name first
 * and then value, as writeToParcel and the private Parcel constructor do. Only the two-argument
 * constructor checks its input; the other two constructors set the fields directly.
 */
package com.selbetia.toolkit.network;

import android.os.Parcel;
import android.os.Parcelable;

import cz.msebera.android.httpclient.util.LangUtils;

/**
 * A general purpose {@link Parcelable} name/value class.
 */
public class NameValuePair implements Parcelable {

    public static final Creator<NameValuePair> CREATOR = new Creator<NameValuePair>() {

        public NameValuePair createFromParcel(Parcel in) {
            return new NameValuePair(in);
        }

        public NameValuePair[] newArray(int size) {
            return new NameValuePair[size];
        }
    };

    public NameValuePair() {
        super();
    }

    private String mName;
    private String mValue;

    public NameValuePair(String name, String value) {
        super();
        // Only the name is checked; value may be null, and toString then prints it as the text
        // null.
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        mName = name;
        mValue = value;
    }

    private NameValuePair(Parcel in) {
        super();
        mName = in.readString();
        mValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mName);
        out.writeString(mValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public String toString() {
        return mName + "=" + mValue;
    }

    public boolean equals(final Object object) {
        if (object == null) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // Value may be null, so it is compared with LangUtils.equals, which treats two nulls as
        // equal.
        if (object instanceof NameValuePair) {
            NameValuePair that = (NameValuePair) object;
            return LangUtils.equals(this.mName, that.getName())
                    && LangUtils.equals(this.mValue, that.getValue());
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Folds name and then value into the library seed, covering the same fields that equals
        // compares, so equal pairs produce equal hashes.
        int hash = LangUtils.HASH_SEED;
        hash = LangUtils.hashCode(hash, this.mName);
        hash = LangUtils.hashCode(hash, this.mValue);
        return hash;
    }

}
