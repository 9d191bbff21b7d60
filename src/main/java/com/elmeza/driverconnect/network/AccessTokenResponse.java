/*
 * Holds a token reply parsed by Gson from the response body and turns it into an AccessToken
 * domain object. create registers CalendarDeserializer for Calendar fields so the _issued and
 * _expires strings are parsed with TIMESTAMP_FORMAT, then hands off to BaseResponse.create, which
 * also attaches the raw HTTP response after parsing.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.AccessToken;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.Calendar;

public class AccessTokenResponse extends BaseResponse {
    /**
     * Parsed with the device default locale, because create uses the one-argument
     * CalendarDeserializer constructor.
     */
    private static final String TIMESTAMP_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";

    @SerializedName("access_token")
    private String mAccessToken;
    @SerializedName("token_type")
    private String mTokenType;
    /**
     * Both Calendar fields end up null when the timestamp does not match TIMESTAMP_FORMAT, since
     * CalendarDeserializer logs the ParseException and returns null.
     */
    @SerializedName("_issued")
    private Calendar mIssued;
    @SerializedName("_expires")
    private Calendar mExpires;
    @SerializedName("expires_in")
    private long mExpiresIn;
    @SerializedName("refresh_token")
    private String mRefreshToken;
    @SerializedName("userId")
    private String mUserId;

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public Calendar getIssued() {
        return mIssued;
    }

    public Calendar getExpires() {
        return mExpires;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Copies the value, type and the three expiry fields; the refresh token and user id stay only
     * on this response.
     */
    public AccessToken constructAccessToken() {
        AccessToken accessToken = new AccessToken();

        accessToken.setValue(mAccessToken);
        accessToken.setType(mTokenType);
        accessToken.setIssued(mIssued);
        accessToken.setExpires(mExpires);
        accessToken.setExpiresIn(mExpiresIn);

        return accessToken;
    }

    public static AccessTokenResponse create(iM3HttpResponse httpResponse) {
        GsonBuilder gsonBuilder = new GsonBuilder();

        gsonBuilder.registerTypeAdapter(Calendar.class, new CalendarDeserializer(TIMESTAMP_FORMAT));

        return create(httpResponse, gsonBuilder, AccessTokenResponse.class);
    }
}
