/*
 * Keeps an access token string with its expiry date and moves both through a Parcel. The token
 * goes first and the date goes through the toolkit's date helper, and readFromParcel reads them in
 * the same order. An instance can be built empty, from a Parcel through CREATOR, or directly from
 * a token and a date.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.selbetia.toolkit.utils.iM3ParcelHelper;

import java.util.Date;

@SuppressLint("NamingConvention")
public class FacebookAccessToken implements Parcelable {

    private String AccessToken;
    private Date ExpirationDate;

    public FacebookAccessToken() {
    }

    protected FacebookAccessToken(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AccessToken);
        iM3ParcelHelper.writeDate(dest, ExpirationDate);
    }

    private void readFromParcel(Parcel in) {
        AccessToken = in.readString();
        ExpirationDate = iM3ParcelHelper.readDate(in);
    }

    public FacebookAccessToken(String accessToken, Date expirationDate) {
        AccessToken = accessToken;
        ExpirationDate = expirationDate;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public Date getExpirationDate() {
        return ExpirationDate;
    }

    /**
     * Despite its name, this sets the expiration date, and it is the only setter for
     * ExpirationDate.
     */
    public void setAccessExpires(Date expirationDate) {
        ExpirationDate = expirationDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator Android uses to rebuild tokens, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<FacebookAccessToken> CREATOR = new Parcelable.Creator<FacebookAccessToken>() {
        @Override
        public FacebookAccessToken createFromParcel(Parcel in) {
            return new FacebookAccessToken(in);
        }

        @Override
        public FacebookAccessToken[] newArray(int size) {
            return new FacebookAccessToken[size];
        }
    };
}
