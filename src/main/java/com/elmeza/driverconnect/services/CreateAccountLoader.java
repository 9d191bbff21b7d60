package com.elmeza.driverconnect.services;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.elmeza.driverconnect.domainobjects.AccountInfo;
import com.elmeza.driverconnect.network.AccountInfoResponse;
import com.elmeza.driverconnect.network.WebServices;

/**
 * Loader that uses an AsyncTaskLoader to create an account.
 */
public class CreateAccountLoader extends AsyncTaskLoader<AccountInfoResponse> {
    /** Response from the create account call to the web service. */
    private AccountInfoResponse mAccountInfoResponse;
    /** Email address to create. */
    private String              mEmail;
    /** Password to create. */
    private String              mPassword;

    /**
     * Constructor.
     *
     * @param context   Context to use.
     * @param email     Email address to create.
     * @param password  Password to create.
     */
    public CreateAccountLoader(Context context, String email, String password) {
        super(context);
        mEmail = email;
        mPassword = password;
    }

    @Override
    protected void onStartLoading() {
        if (mAccountInfoResponse != null) {
            deliverResult(mAccountInfoResponse);
        }

        if (takeContentChanged() || mAccountInfoResponse == null) {
            forceLoad();
        }
    }

    @Override
    public AccountInfoResponse loadInBackground() {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setEmailAddress(mEmail);
        accountInfo.setPassword(mPassword);
        return WebServices.createAccount(accountInfo);
    }

    /**
     * Caches the response and delivers it if the loader is started. Nothing is delivered once the
     * loader has been reset.
     */
    @Override
    public void deliverResult(AccountInfoResponse response) {
        if (isReset()) {
            return;
        }
        mAccountInfoResponse = response;

        if (isStarted()) {
            super.deliverResult(mAccountInfoResponse);
        }
    }

    @Override
    protected void onReset() {
        onStopLoading();

        if (mAccountInfoResponse != null) {
            mAccountInfoResponse = null;
        }
    }
}
