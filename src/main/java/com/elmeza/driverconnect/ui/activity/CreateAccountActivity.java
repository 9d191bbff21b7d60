/*
 * Collects an email, a password and its confirmation, checks them through one shared form, and
 * sends the account creation request on a support Loader with id 101. The create button (after a
 * connection check) and the keyboard send action on the confirm field both go through
 * handleCreateClick, which starts the request only when every validator passes. On success the
 * loader callback stores the user and the classic login type. It then opens store selection for
 * request code 108, or in single-store mode goes straight to the additional-info screen. Store
 * selection returning OK also leads to that screen and starts the device update service.
 */
package com.elmeza.driverconnect.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.driverconnect.AnalyticsTracking;
import com.elmeza.driverconnect.BuildConfig;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.SessionManager;
import com.elmeza.driverconnect.domainobjects.AuthenticationOption;
import com.elmeza.driverconnect.network.AccountInfoResponse;
import com.elmeza.driverconnect.services.CreateAccountLoader;
import com.elmeza.driverconnect.ui.form.EmailValidator;
import com.elmeza.driverconnect.ui.form.NotEmptyValidator;
import com.elmeza.driverconnect.ui.fragment.AdditionalUserInfoFragment;
import com.elmeza.driverconnect.utils.NetHelper;
import com.elmeza.driverconnect.views.ProgressDialog;
import com.selbetia.toolkit.ui.form.iM3Form;
import com.selbetia.toolkit.ui.form.iM3FormEditText;
import com.selbetia.toolkit.ui.form.iM3FormValidator;
import com.urbanairship.UAirship;

public class CreateAccountActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, AdditionalUserInfoFragment.VehiclePrepopHost, AnalyticsTracking
{

    /**
     * Holds each input field with its validators, so one validateAll call in handleCreateClick
     * checks every field together.
     */
    private iM3Form           mForm                 = new iM3Form();
    private iM3FormEditText   mEmailField;
    private iM3FormEditText   mPasswordField;
    private iM3FormEditText   mConfirmPasswordField;

    //------------------------------------------------------------------------------------------
    // Create Account Activity
    //------------------------------------------------------------------------------------------

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_account_activity);
        setActionBarTitle(getString(R.string.create_account_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        // Must run after initViews, because addItem receives the field references that initViews
        // assigns and they are null before it.
        initForm();
        populateFields();

        // Reattach to a create-account request still in progress
        if(getSupportLoaderManager().getLoader(101) != null)
        {
            // initLoader on an existing loader only reconnects the callbacks and delivers any
            // finished result; onCreateLoader is not called, so no new request starts and no
            // second progress dialog appears.
            getSupportLoaderManager().initLoader(101, null, mLoaderCallbacks);
        }


    } // END onCreate

    //------------------------------------------------------------------------------------------
    // Screen Setup
    //------------------------------------------------------------------------------------------

    private void initViews()
    {
        mEmailField = (iM3FormEditText)findViewById(R.id.email_field);
        mPasswordField = (iM3FormEditText)findViewById(R.id.password_field);
        mConfirmPasswordField = (iM3FormEditText)findViewById(R.id.confirm_password_field);
        // The label goes with IME_ACTION_SEND, the same action id that onEditorAction checks
        // before submitting.
        mConfirmPasswordField.setImeActionLabel(getString(R.string.common_create), EditorInfo.IME_ACTION_SEND);
        mConfirmPasswordField.setOnEditorActionListener(this);
        findViewById(R.id.btn_create_account).setOnClickListener(this);

        TextView passwordComplexity = (TextView) findViewById(R.id.password_complexity);
        // TextUtils.isEmpty is true for both null and "", and in either case the hint view is
        // removed from the layout instead of showing empty.
        if(!TextUtils.isEmpty(APP.getPasswordComplexity()))
            passwordComplexity.setText(APP.getPasswordComplexity());
        else
            passwordComplexity.setVisibility(View.GONE);
    }

    private void initForm()
    {
        mForm.addItem(mEmailField, new NotEmptyValidator(), new EmailValidator());
        mForm.addItem(mPasswordField, new NotEmptyValidator());
        // The confirm field passes only when it is non-empty and mConfirmPasswordValidator finds
        // it equal to the password field's current value.
        mForm.addItem(mConfirmPasswordField, new NotEmptyValidator(), mConfirmPasswordValidator);
    }

    private void populateFields()
    {
        // Prefills the email the caller sent in the "accountEmail" extra.
        mEmailField.setText(getIntent().getStringExtra("accountEmail"));

        // TODO Remove these test prepopulation values
        mPasswordField.setText(BuildConfig.TEST_ACCOUNT_PASSWORD);
        mConfirmPasswordField.setText(BuildConfig.TEST_ACCOUNT_PASSWORD);
    }

    //------------------------------------------------------------------------------------------
    // On Click
    //------------------------------------------------------------------------------------------

    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.btn_create_account)
        {
            // Only the button path checks the connection; the keyboard send action calls
            // handleCreateClick directly.
            if (NetHelper.hasConnection())
                handleCreateClick();
            else
                showToast("Network Unavailable", Toast.LENGTH_LONG);
        }
    }

    //------------------------------------------------------------------------------------------
    // Action
    //------------------------------------------------------------------------------------------

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if(actionId == EditorInfo.IME_ACTION_SEND)
            handleCreateClick();

        // Returning false reports the action as not consumed, so the system still applies its
        // default handling for it.
        return false;
    }

    //------------------------------------------------------------------------------------------
    // Create Click
    //------------------------------------------------------------------------------------------

    private void handleCreateClick()
    {
        // restartLoader drops any earlier loader with id 101, so each submit builds a new
        // CreateAccountLoader from the field values as they are at that moment.
        if(mForm.validateAll())
            getSupportLoaderManager().restartLoader(101, null, mLoaderCallbacks);

    }


    //------------------------------------------------------------------------------------------
    // On Activity Result
    //------------------------------------------------------------------------------------------

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 108 is the request code used in launchSelectPreferredStore. Any other result, such as a
        // cancel, leaves the user on this screen.
        if(requestCode == 108 && resultCode == RESULT_OK)
        {
            // We have selected a preferred dealer.. we have a user object
            // We need to load the users vehicles (prepopulation)

            showAdditionalInfoScreen();
            APP.startDeviceUpdateService(UAirship.shared().getPushManager().getChannelId());
        }
    }

    //------------------------------------------------------------------------------------------
    // Run After Create Account
    //------------------------------------------------------------------------------------------

    private void launchSelectPreferredStore()
    {
        final Intent i = new Intent(this, SelectPreferredStoreActivity.class);
        i.putExtra("storeSelectionRequiredMode", true);
        i.putExtra("showPrompt", false);
        i.putExtra("createMode", true);
        // The result comes back to onActivityResult with request code 108.
        startActivityForResult(i, 108, null);
    }

    private void  showAdditionalInfoScreen()
    {
        // On tablets the fragment dialog opens over this activity, which stays alive so
        // onVehiclePrepopCanceled can close it. On phones this activity is finished and replaced.
        if (isTablet())
        {
            AdditionalUserInfoFragment addlInfoFragment = AdditionalUserInfoFragment.newInstance();
            addlInfoFragment.show(getSupportFragmentManager(), "AdditionalUserInfoFragment", true);
        }
        else //Phone based devices
        {
            startActivity(new Intent(this, AdditionalUserInfoActivity.class));
            finish();
        }
    }

    //------------------------------------------------------------------------------------------
    // Loader Callbacks
    //------------------------------------------------------------------------------------------

    private LoaderManager.LoaderCallbacks<AccountInfoResponse> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<AccountInfoResponse>()
    {
        @Override
        public android.support.v4.content.Loader<AccountInfoResponse> onCreateLoader(final int id, final Bundle args)
        {
            // The dialog appears only when a new loader is built, and onLoadFinished dismisses it
            // whether the request succeeded or failed.
            ProgressDialog.show(CreateAccountActivity.this, R.string.create_account_creating_account);
            return new CreateAccountLoader(CreateAccountActivity.this, mEmailField.getValue(), mPasswordField.getValue());
        }

        @Override
        public void onLoadFinished(android.support.v4.content.Loader<AccountInfoResponse> loader, AccountInfoResponse response)
        {
            ProgressDialog.dismiss(CreateAccountActivity.this);
            // response is used without a null check, so the loader is expected to always deliver a
            // response object.
            if(response.isSuccessful())
            {
                SessionManager.getInstance().setLoginType(AuthenticationOption.CLASSIC);
                // The result code is stored now and reaches the calling activity whenever this one
                // finishes, on either branch below.
                setResult(102);
                BaseActivity.APP.setUser(response.getUser());

                if (!BaseActivity.APP.isSingleStoreMode())
                {
                    // Clears any earlier preferred store so that the new account must pick one on
                    // the selection screen.
                    BaseActivity.APP.setPreferredStore(null);
                    launchSelectPreferredStore();
                }
                else //IS Single Store Mode
                {
                    showAdditionalInfoScreen();
                }
            } // END Account Creation Success
            else
                showErrorMessage(response.getErrorMessage());
        }

        @Override
        public void onLoaderReset(android.support.v4.content.Loader<AccountInfoResponse> loader)
        {

        }

        // Shows the server's message when it is non-empty, and a generic creation error when it is
        // null or "".
        private void showErrorMessage(String message)
        {
            if(!TextUtils.isEmpty(message))
                showAlertDialog(getString(R.string.common_error), message);
            else
                showAlertDialog(getString(R.string.common_error), getString(R.string.create_account_error_creating_account));
        }
    };

    //------------------------------------------------------------------------------------------
    // INNER CLASS : Form Validators
    //------------------------------------------------------------------------------------------

    private iM3FormValidator mConfirmPasswordValidator = new iM3FormValidator()
    {
        @Override
        public boolean isValid(String value)
        {
            // An exact, case-sensitive comparison with the password field's current value. For
            // example, "Abc1" against "abc1" fails and shows the mismatch message.
            return value.equals(mPasswordField.getValue());
        }

        @Override
        public String getMessage()
        {
            return getString(R.string.login_error_password_do_not_match);
        }
    };

    @Override
    public void onVehiclePrepopCanceled() {
        // Called when the tablet additional-info dialog is cancelled; this activity then closes.
        finish();
    }

    @Override
    public String getScreenName()
    {
        // Screen name reported for analytics.
        return "Account - Creation";
    }
}
