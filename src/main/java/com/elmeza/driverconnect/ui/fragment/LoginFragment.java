/*
 * Validates e-mail and password on a Form and starts the login through the loader manager, with
 * the callbacks building a password-grant token request from the two fields. Three buttons share
 * one click handler, and every action first requires a network connection. Forgot password checks
 * only the e-mail field and sends the request in a background task that reports with a toast;
 * create account opens the account screen with whatever e-mail was typed.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.AuthenticationOption;
import com.elmeza.driverconnect.domainobjects.GrantType;
import com.elmeza.driverconnect.network.AccessTokenResponse;
import com.elmeza.driverconnect.network.GetTokenRequest;
import com.elmeza.driverconnect.network.legacy.LegacyWebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.services.LoginLoader;
import com.elmeza.driverconnect.ui.activity.CreateAccountActivity;
import com.elmeza.driverconnect.ui.form.EmailValidator;
import com.elmeza.driverconnect.ui.form.Form;
import com.elmeza.driverconnect.ui.form.NotEmptyValidator;
import com.elmeza.driverconnect.utils.NetHelper;
import com.selbetia.toolkit.ui.form.iM3FormEditText;

/**
 * The login page: e-mail and password, a forgotten password and the way to create an account.
 * Its host activity implements {@link LoginLoader.LoginHost} and goes on once the user is logged in.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The same id is used to reattach in onActivityCreated and to restart on login; they must
     * match for a running login to be found again.
     */
    private static final int LOGIN_LOADER_ID = 100;

    private iM3FormEditText mEmailField;
    private iM3FormEditText mPasswordField;
    private final Form mForm = new Form();

    private final LoginLoader.Callbacks mLoginCallbacks = new LoginLoader.Callbacks(AuthenticationOption.CLASSIC) {
        @Override
        protected Loader<AccessTokenResponse> createLoader(Bundle bundle) {
            // The request is built only when the loader is created, so it reads the fields as they
            // are at that moment.
            GetTokenRequest request = new GetTokenRequest(GrantType.PASSWORD);
            request.setUsername(mEmailField.getValue());
            request.setPassword(mPasswordField.getValue());
            return new LoginLoader(getActivity(), request, getAuthOption());
        }

        @Override
        protected FragmentActivity getHostActivity() {
            return getActivity();
        }
    };

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);

        ((ImageView) view.findViewById(R.id.store_logo)).setImageBitmap(APP.getStoreLogo());
        mEmailField = (iM3FormEditText) view.findViewById(R.id.email_field);
        mPasswordField = (iM3FormEditText) view.findViewById(R.id.password_field);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        view.findViewById(R.id.btn_forgot_password).setOnClickListener(this);
        view.findViewById(R.id.btn_create_account).setOnClickListener(this);

        mForm.addItem(mEmailField, new NotEmptyValidator(), new EmailValidator());
        mForm.addItem(mPasswordField, new NotEmptyValidator());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reattach to a login still in progress
        if (getLoaderManager().getLoader(LOGIN_LOADER_ID) != null) {
            // initLoader with an id that already has a loader reuses it and attaches these
            // callbacks, so a login begun before the fragment was recreated still delivers its
            // result; when no loader exists, nothing is started.
            getLoaderManager().initLoader(LOGIN_LOADER_ID, null, mLoginCallbacks);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setActionBarTitle(getString(R.string.login_title));
    }

    @Override
    public String getScreenName() {
        return "Login";
    }

    @Override
    public void onClick(View view) {
        if (!NetHelper.hasConnection()) {
            showToast(R.string.error_network_unavailable);
            return;
        }

        switch (view.getId()) {
            case R.id.btn_login:
                if (mForm.validateAll()) {
                    hideSoftKeyboard(view);
                    // restartLoader drops any earlier login loader with this id, so each tap logs
                    // in with the values typed now.
                    getLoaderManager().restartLoader(LOGIN_LOADER_ID, null, mLoginCallbacks);
                }
                break;
            case R.id.btn_forgot_password:
                // validate runs only the e-mail field's validators, not-empty and format, so the
                // password may be blank for this action.
                if (mEmailField.validate()) {
                    new ForgotPasswordTask(mEmailField.getValue()).execute(true);
                }
                break;
            case R.id.btn_create_account:
                Intent intent = new Intent(getActivity(), CreateAccountActivity.class);
                // The e-mail goes to the account screen unvalidated, possibly empty, since this
                // branch runs no check.
                intent.putExtra("accountEmail", mEmailField.getValue());
                startActivity(intent);
                break;
        }
    }

    private class ForgotPasswordTask extends BaseAsyncTask<Void, Void, Boolean> {

        private final String mEmail;

        ForgotPasswordTask(String email) {
            mEmail = email;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return LegacyWebServices.sendForgotPasswordEmail(mEmail);
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            // The result is dropped if the fragment was detached during the request.
            if (getActivity() == null) {
                return;
            }

            // One long toast tells whether the reset e-mail was sent.
            showToast(sent ? R.string.login_forgot_password_sent : R.string.login_forgot_password_error,
                    Toast.LENGTH_LONG);
        }
    }
}
