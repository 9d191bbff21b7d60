/*
 * Exchanges a token request for an access token in the background. On success it also fills in the
 * application's user, preferred store, app modules and loyalty flag before returning the response.
 * loadInBackground first sets a sparse user carrying only the account id, then loadUserData
 * replaces it with the full user. refreshAppModules runs only once a preferred store has loaded.
 * The nested Callbacks class drives the UI: it shows a progress dialog when the loader is created
 * and dismisses it when the load finishes. On a successful token it stores the session tokens,
 * starts the device update service and notifies the host activity, which must implement LoginHost.
 */
package com.elmeza.driverconnect.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.SessionManager;
import com.elmeza.driverconnect.domainobjects.AppModules;
import com.elmeza.driverconnect.domainobjects.AuthenticationOption;
import com.elmeza.driverconnect.domainobjects.legacy.User;
import com.elmeza.driverconnect.network.AccessTokenResponse;
import com.elmeza.driverconnect.network.AccountLoyaltyResponse;
import com.elmeza.driverconnect.network.GetTokenRequest;
import com.elmeza.driverconnect.network.ModulesResponse;
import com.elmeza.driverconnect.network.StoreDetailsResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.utils.ActivityHelper;
import com.elmeza.driverconnect.utils.NetHelper;
import com.elmeza.driverconnect.utils.PrefHelper;
import com.elmeza.driverconnect.views.ProgressDialog;
import com.urbanairship.UAirship;

public class LoginLoader extends AsyncTaskLoader<AccessTokenResponse>
{

    /**
     * Read once when the class loads, so MainApp.getInstance() must already return the application
     * before this class is first used.
     */
    private static final MainApp APP = MainApp.getInstance();

    private GetTokenRequest mGetTokenRequest;
    private AccessTokenResponse mAccessTokenResponse;
    /**
     * Only exposed through getAuthenticationOption; the background load never reads it.
     */
    private AuthenticationOption mAuthenticationOption;

    public LoginLoader(Context context, GetTokenRequest getTokenRequest, AuthenticationOption authenticationOption)
    {
        super(context);
        mGetTokenRequest = getTokenRequest;
        mAuthenticationOption = authenticationOption;
    }

    @Override
    protected void onStartLoading()
    {
        if(mAccessTokenResponse != null) {
            deliverResult(mAccessTokenResponse);
        }

        if(takeContentChanged() || mAccessTokenResponse == null) {
            forceLoad();
        }
    }

    @Override
    public AccessTokenResponse loadInBackground()
    {
        // get the AccessTokenResponse
        AccessTokenResponse accessTokenResponse = null;

        // With no connection the response stays null and is returned as null.
        // Callbacks.onLoadFinished then skips it and shows no message.
        if(NetHelper.hasConnection()) {
            accessTokenResponse = WebServices.getAccessToken(mGetTokenRequest);
        }

        // A failed response, or one without a user id, is returned unchanged and no user data is
        // loaded.
        if(null != accessTokenResponse && accessTokenResponse.isSuccessful() && accessTokenResponse.getUserId() != null) {
            // The sparse user holds only the account id. It stays as the app's user if
            // loadUserData returns early or is skipped for lack of a connection.
            User sparseUser = new User();
            sparseUser.setAccountId(accessTokenResponse.getUserId());
            APP.setUser(sparseUser);

            if(NetHelper.hasConnection()) {
                loadUserData();
            }
        }

        return accessTokenResponse;
    }

    public AuthenticationOption getAuthenticationOption()
    {
        return mAuthenticationOption;
    }

    protected void loadUserData()
    {
        // A null user ends the method here, which skips the store, module and loyalty steps and
        // leaves the sparse user in place.
        User user = WebServices.getUserInfo().getUser();

        if (user == null) {
            return;
        }

        APP.setUser(user);

        // The store is cleared before the id check so that a user with no preferred store (id -1)
        // ends up with none, rather than keeping one left over from an earlier session.
        APP.clearPreferredStore();
        if (user.getPreferredStoreId() != -1) {
            StoreDetailsResponse storeDetailsResponse = WebServices.getStoreDetails(Integer.toString(
                    user.getPreferredStoreId()));

            if (storeDetailsResponse.isSuccessful()) {
                APP.setPreferredStore(storeDetailsResponse.getStoreDetails());
                // Modules are refreshed only after the preferred store loads successfully. Without
                // a store they keep their earlier value.
                refreshAppModules();
            }
        }

        if (NetHelper.hasConnection()) {
            AccountLoyaltyResponse accountLoyaltyResponse = WebServices.getLoyaltySummary();

            if (accountLoyaltyResponse.isSuccessful()) {
                // The flag is set on the same User object that was already passed to APP.setUser,
                // after that call.
                user.setHasLoyalty(accountLoyaltyResponse.hasLoyaltyData());
            }
        }
    }

    private void refreshAppModules()
    {
        ModulesResponse modulesResponse = WebServices.getModules();
        if (modulesResponse.isSuccessful()) {
            AppModules modules = modulesResponse.getAppModules();
            APP.setModules(modules.getModules());

            // The two boolean flags are stored under these keys, and apply() writes them
            // asynchronously.
            SharedPreferences.Editor editor = PrefHelper.getSharedPreferences().edit();
            editor.putBoolean("showPoweredByFooter", modules.displayDCBrandedMessage());
            editor.putBoolean("displayRecalls", modules.displayRecall());
            editor.apply();

            // The OAuth token endpoint is taken from the modules response and kept in the session
            // manager.
            SessionManager.getInstance().setOAuthTokenEndpointUrl(modules.getOAuthTokenEndpointUrl());
        }
    }


    @Override
    public void deliverResult(AccessTokenResponse accessTokenResponse)
    {
        if(isReset()) {
            // an async query came in while the loader is reset
            return;
        }

        mAccessTokenResponse = accessTokenResponse;

        if(isStarted()) {
            super.deliverResult(mAccessTokenResponse);
        }
    }

    @Override
    protected void onReset() {
        onStopLoading();
        if(mAccessTokenResponse != null) {
            mAccessTokenResponse = null;
        }
    }

    public static abstract class Callbacks implements LoaderManager.LoaderCallbacks<AccessTokenResponse>
    {
        private AuthenticationOption mAuthOption;

        public Callbacks(AuthenticationOption authOption)
        {
            mAuthOption = authOption;
        }

        @Override
        public Loader<AccessTokenResponse> onCreateLoader(int i, Bundle bundle)
        {
            // With no host activity, no dialog is shown. onLoadFinished likewise skips the dismiss
            // and all processing, so a login that finishes after the activity is gone is dropped.
            if (getHostActivity() != null) {
                ProgressDialog.show(getHostActivity(), APP.getString(R.string.login_logging_in));
            }

            return createLoader(bundle);
        }

        /**
         * Subclasses build the actual loader, receiving the Bundle passed to the loader manager.
         */
        protected abstract Loader<AccessTokenResponse> createLoader(Bundle bundle);

        @Override
        public void onLoadFinished(Loader<AccessTokenResponse> loader, AccessTokenResponse data)
        {
            if (getHostActivity() != null) {
                ProgressDialog.dismiss(getHostActivity());

                //process data
                if (data != null) {
                    onLoginComplete(data);
                }
            }

        }

        @Override
        public void onLoaderReset(Loader<AccessTokenResponse> accessTokenResponseLoader)
        {
            //Do nothing
        }

        protected abstract FragmentActivity getHostActivity();


        /**
         * Each successful token is stored in the session first, then the device update service
         * starts and the host is notified. The cast requires the host activity to implement
         * LoginHost, or a ClassCastException is thrown.
         */
        private void onLoginComplete(AccessTokenResponse accessTokenResponse) {
            if (accessTokenResponse.isSuccessful()) {
                createUserSession(accessTokenResponse);
                APP.startDeviceUpdateService(UAirship.shared().getPushManager().getChannelId());

                ((LoginLoader.LoginHost) getHostActivity()).onLoginSuccessful();



            } else {
                // On failure, the server's error message is shown as a long toast and the host is
                // not called back.
                ActivityHelper.showToast(accessTokenResponse.getErrorMessage(), Toast.LENGTH_LONG);
            }
        }

        /**
         * The login type stored is the option given to this Callbacks instance, not the one held
         * by the loader.
         */
        private void createUserSession(AccessTokenResponse accessTokenResponse)
        {
            SessionManager session = SessionManager.getInstance();
            session.setLoginType(mAuthOption);
            session.setAccessToken(accessTokenResponse.constructAccessToken());
            session.setRefreshToken(accessTokenResponse.getRefreshToken());
        }

        public AuthenticationOption getAuthOption()
        {
            return mAuthOption;
        }

    }

    public static interface LoginHost
    {
        public void onLoginSuccessful();
    }
}
