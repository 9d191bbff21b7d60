/*
 * Shows and edits the customer's profile. The form first shows the user cached in the app. A
 * background task then fetches the profile and, if that succeeds, the loyalty summary. The fresh
 * user gets its loyalty flag, replaces the cached user and refills the form, and the listener
 * learns whether loyalty exists. update sends the edited user back to the server.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.User;
import com.elmeza.driverconnect.network.AccountInfoResponse;
import com.elmeza.driverconnect.network.AccountLoyaltyResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;

/**
 * The "My Info" tab of My Account: the customer's profile as the server has it, saved with the
 * account screen's update button. Tells its listener whether the customer has loyalty accounts.
 */
public class AccountInfoFragment extends UserAccountFormFragment {

    public interface OnLoyaltyLoadedListener {
        void onLoyaltyLoaded(boolean hasLoyalty);
    }

    private OnLoyaltyLoadedListener mOnLoyaltyLoadedListener;
    private User mUser;

    public static AccountInfoFragment newInstance() {
        return new AccountInfoFragment();
    }

    public void setOnLoyaltyLoadedListener(OnLoyaltyLoadedListener listener) {
        mOnLoyaltyLoadedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_account_form, container, false);

        initViews(view);
        initForm();
        // The cached user fills the form at once, so the form is not empty while the fetch runs.
        // With no cached user, the form starts empty and update does nothing until the fetch
        // succeeds.
        mUser = APP.getUser_2();
        if (mUser != null) {
            populateUserInfo(mUser);
        }

        new LoadUserInfoTask().execute(true);
        return view;
    }

    /**
     * Saves the form to the customer's account.
     */
    public void update() {
        // Requires a user and a valid form. readUserInfo receives the same user object that
        // UpdateUserTask then sends.
        if (mUser != null && getForm().validateAll()) {
            hideSoftKeyboard(getView());
            readUserInfo(mUser);

            new UpdateUserTask(mUser).execute(true);
        }
    }

    @Override
    protected void onUserUpdated(User user) {
        showToast(R.string.account_info_updated);
    }

    @Override
    public String getScreenName() {
        return "My Account - My Info";
    }

    private class LoadUserInfoTask extends BaseAsyncTask<Void, Void, AccountInfoResponse> {

        private AccountLoyaltyResponse mLoyaltyResponse;

        @Override
        protected AccountInfoResponse doInBackground(Void... params) {
            // The two calls run one after the other on the background thread. The loyalty summary
            // is fetched only when the profile call succeeds, so mLoyaltyResponse is always set by
            // the time the success branch reads it.
            AccountInfoResponse response = WebServices.getUserInfo();
            if (response.isSuccessful()) {
                mLoyaltyResponse = WebServices.getLoyaltySummary();
            }
            return response;
        }

        @Override
        protected void onPostExecute(AccountInfoResponse response) {
            // A null activity means the fragment has been detached, so the result is dropped.
            if (getActivity() == null) {
                return;
            }

            if (response.isSuccessful()) {
                mUser = response.getUser();
                // A failed loyalty call counts as having no loyalty, not as an error.
                mUser.setHasLoyalty(mLoyaltyResponse.isSuccessful() && mLoyaltyResponse.hasLoyaltyData());
                APP.setUser(mUser);
                populateUserInfo(mUser);

                if (mOnLoyaltyLoadedListener != null) {
                    mOnLoyaltyLoadedListener.onLoyaltyLoaded(mUser.hasLoyalty());
                }
            } else {
                // On failure the form keeps the user it already shows, and only a toast appears.
                showToast(response.getErrorMessage());
            }
        }
    }
}
