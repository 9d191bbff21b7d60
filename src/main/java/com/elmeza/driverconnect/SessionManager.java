/*
 * Holds the session as one process-wide instance. The access token is cached in a field after its
 * first read from the preferences, while the refresh token, login type and token endpoint URL go
 * straight to and from PrefHelper. checkSessionValidity runs a network refresh on a background
 * task only when a logged-in user's stored token has expired, then stores the new tokens or calls
 * back. logOutUser clears both tokens and the user before relaunching the calling screen in a new
 * task.
 */
package com.elmeza.driverconnect;

import android.app.Activity;
import android.content.Intent;

import com.elmeza.driverconnect.domainobjects.AccessToken;
import com.elmeza.driverconnect.domainobjects.AuthenticationOption;
import com.elmeza.driverconnect.domainobjects.GrantType;
import com.elmeza.driverconnect.network.AccessTokenResponse;
import com.elmeza.driverconnect.network.RefreshTokenRequest;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.utils.JsonHelper;
import com.elmeza.driverconnect.utils.PrefHelper;
import com.selbetia.toolkit.utils.iM3Logger;

/**
 * Keeps the signed-in user's session: the OAuth access and refresh tokens, how the user logged in
 * and the token endpoint that the modules name. Everything is kept in the app's shared preferences.
 */
public final class SessionManager {

    /**
     * Called from onPostExecute of the refresh task when the refresh gives no usable token,
     * including when the response is null.
     */
    public interface SessionEventCallback {
        void onSessionExpired();
    }

    private static SessionManager sInstance;

    /**
     * In-memory copy of the stored token. It is null until getAccessToken loads it, and again
     * after setAccessToken(null).
     */
    private AccessToken mAccessToken;

    private SessionManager() {
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized SessionManager getInstance() {
        if (sInstance == null) {
            sInstance = new SessionManager();
        }

        return sInstance;
    }

    public AccessToken getAccessToken() {
        // Lazy load of the JSON stored under "accessToken". If nothing usable is stored the field
        // stays null, so the next call reads the preferences again.
        if (mAccessToken == null) {
            mAccessToken = JsonHelper.deserialize(PrefHelper.getString("accessToken"), AccessToken.class);
        }

        return mAccessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        // The field and the preference are written together so a later lazy load never brings back
        // a replaced token; a null token is written as null rather than as JSON.
        mAccessToken = accessToken;
        PrefHelper.putString("accessToken", accessToken != null ? JsonHelper.serialize(accessToken) : null);
    }

    /**
     * Private because the refresh token is only needed to build the refresh request below.
     */
    private String getRefreshToken() {
        return PrefHelper.getString("refreshToken");
    }

    public void setRefreshToken(String refreshToken) {
        PrefHelper.putString("refreshToken", refreshToken);
    }

    public void setLoginType(AuthenticationOption loginType) {
        PrefHelper.putString("loginType", loginType != null ? loginType.name() : null);
    }

    public void setOAuthTokenEndpointUrl(String url) {
        PrefHelper.putString("oAuthTokenEndpointUrl", url);
    }

    /**
     * Refreshes an expired access token with the refresh token; tells the callback when that fails.
     */
    public void checkSessionValidity(final SessionEventCallback callback) {
        AccessToken accessToken = getAccessToken();
        // Three early exits: no logged-in user, no stored token, or a token that has not expired.
        // Only an expired token of a logged-in user reaches the network.
        if (!MainApp.getInstance().isLoggedIn() || accessToken == null || !accessToken.isExpired()) {
            return;
        }

        new BaseAsyncTask<Void, Void, AccessTokenResponse>() {
            @Override
            protected AccessTokenResponse doInBackground(Void... params) {
                // The request carries the REFRESH_TOKEN grant type and the stored refresh token;
                // getAccessToken is a blocking network call, so it runs in doInBackground.
                RefreshTokenRequest request = new RefreshTokenRequest(GrantType.REFRESH_TOKEN);
                request.setRefreshToken(getRefreshToken());
                return WebServices.getAccessToken(request);
            }

            @Override
            protected void onPostExecute(AccessTokenResponse response) {
                if (response != null && response.isSuccessful()) {
                    setAccessToken(response.constructAccessToken());
                    // When the response carries no new refresh token, the old one is kept for the
                    // next refresh.
                    if (response.getRefreshToken() != null) {
                        setRefreshToken(response.getRefreshToken());
                    }
                } else {
                    iM3Logger.w("Session expired: " + (response != null ? response.getErrorMessage() : null));
                    callback.onSessionExpired();
                }
            }
        }.execute(true);
    }

    /**
     * Forgets the user and the session, and starts the given host screen afresh, which shows the
     * login page to a logged-out user.
     */
    public void logOutUser(Activity activity) {
        // Tokens and user are cleared before the restart, so the relaunched screen finds a
        // logged-out state.
        setAccessToken(null);
        setRefreshToken(null);
        MainApp.getInstance().setUser(null);

        // Starting the caller's own class with NEW_TASK and CLEAR_TASK drops the whole back stack,
        // so Back cannot return to a signed-in screen; finish ends this instance.
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
