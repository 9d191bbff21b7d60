/*
 * Holds a token's value, type, issue and expiry times and a lifetime count, and carries them
 * across Android Parcels field by field. The parcel constructor delegates to readFromParcel, which
 * must read in the same order writeToParcel writes, because Parcel data carries no field names.
 * isExpired judges validity from the stored expiry time alone.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.selbetia.toolkit.utils.iM3ParcelHelper;

import java.util.Calendar;
import java.util.Locale;

public class AccessToken implements Parcelable {
    private String mValue;
    private String mType;
    private Calendar mIssued;
    private Calendar mExpires;
    /**
     * Not consulted by isExpired; only mExpires decides expiry, so setting this alone does not
     * change isExpired.
     */
    private long mExpiresIn;

    public AccessToken() {
    }

    protected AccessToken(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mValue);
        dest.writeString(mType);
        // Calendars go through the helper, so readFromParcel must use the matching readCalendar at
        // the same position.
        iM3ParcelHelper.writeCalendar(dest, mIssued);
        iM3ParcelHelper.writeCalendar(dest, mExpires);
        dest.writeLong(mExpiresIn);
    }

    /**
     * Reads two strings, two calendars and one long in exactly the write order; adding a field
     * means changing both methods at the same position, or every later value shifts.
     */
    private void readFromParcel(Parcel in) {
        mValue = in.readString();
        mType = in.readString();
        mIssued = iM3ParcelHelper.readCalendar(in);
        mExpires = iM3ParcelHelper.readCalendar(in);
        mExpiresIn = in.readLong();
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken(in);
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public Calendar getIssued() {
        return mIssued;
    }

    public void setIssued(Calendar issued) {
        mIssued = issued;
    }

    public Calendar getExpires() {
        return mExpires;
    }

    public void setExpires(Calendar expires) {
        mExpires = expires;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        mExpiresIn = expiresIn;
    }

    /**
     * True only when the expiry lies strictly before now; equal times count as not expired. The
     * expiry must be set first, because a null getExpires() cannot be compared. The locale does
     * not change the instant being compared.
     */
    public boolean isExpired() {
        Calendar now = Calendar.getInstance(Locale.getDefault());
        return getExpires().before(now);
    }
}
