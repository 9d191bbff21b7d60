/*
 * Validates three password fields on an iM3Form and, when the host calls update, runs
 * ChangePasswordTask in the background to send the current and new password together with the
 * logged-in user's username. onCreateView must run before update, since it binds the fields and
 * registers their validators. A null result from the task clears all three fields and shows a
 * toast; any other string is shown in an error dialog.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.network.legacy.LegacyWebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.form.NotEmptyValidator;
import com.elmeza.driverconnect.views.ProgressDialog;
import com.selbetia.toolkit.ui.form.iM3Form;
import com.selbetia.toolkit.ui.form.iM3FormEditText;
import com.selbetia.toolkit.ui.form.iM3FormValidator;

/**
 * The "Password" tab of My Account: changes the password with the account screen's update button.
 */
public class AccountPasswordFragment extends BaseFragment {

    /**
     * update goes on only when validateAll on this form returns true, using the validators
     * registered in onCreateView.
     */
    private final iM3Form mForm = new iM3Form();
    private iM3FormEditText mCurrentPasswordField;
    private iM3FormEditText mNewPasswordField;
    private iM3FormEditText mConfirmPasswordField;

    public static AccountPasswordFragment newInstance() {
        return new AccountPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_password_fragment, container, false);

        mCurrentPasswordField = (iM3FormEditText) view.findViewById(R.id.current_password_field);
        mNewPasswordField = (iM3FormEditText) view.findViewById(R.id.new_password_field);
        mConfirmPasswordField = (iM3FormEditText) view.findViewById(R.id.confirm_password_field);

        mForm.addItem(mCurrentPasswordField, new NotEmptyValidator());
        mForm.addItem(mNewPasswordField, new NotEmptyValidator());
        // The confirm field fails on either check: empty text fails the not-empty rule, and text
        // unlike the new password fails mConfirmPasswordValidator (new "abc1" with confirm "abc2"
        // shows the do-not-match message).
        mForm.addItem(mConfirmPasswordField, new NotEmptyValidator(), mConfirmPasswordValidator);

        TextView passwordComplexity = (TextView) view.findViewById(R.id.password_complexity);
        // The hint text comes from the app's password complexity setting; with none, the view is
        // hidden rather than left blank.
        if (!TextUtils.isEmpty(APP.getPasswordComplexity())) {
            passwordComplexity.setText(APP.getPasswordComplexity());
        } else {
            passwordComplexity.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Sends the password change to the server.
     */
    public void update() {
        if (mForm.validateAll()) {
            hideSoftKeyboard(getView());
            // Both values are read here and handed to the task, so edits made while the request
            // runs don't change what is sent.
            new ChangePasswordTask(mCurrentPasswordField.getValue(), mNewPasswordField.getValue()).execute(true);
        }
    }

    @Override
    public String getScreenName() {
        return "My Account - Password";
    }

    /**
     * Reads the new-password field each time it validates, so changing the new password after
     * typing the confirmation is still caught by the next validateAll.
     */
    private final iM3FormValidator mConfirmPasswordValidator = new iM3FormValidator() {
        @Override
        public boolean isValid(String value) {
            return value.equals(mNewPasswordField.getValue());
        }

        @Override
        public String getMessage() {
            return getString(R.string.login_error_password_do_not_match);
        }
    };

    private class ChangePasswordTask extends BaseAsyncTask<Void, Void, String> {

        private final String mPassword;
        private final String mNewPassword;

        ChangePasswordTask(String password, String newPassword) {
            mPassword = password;
            mNewPassword = newPassword;
        }

        @Override
        protected void onPreExecute() {
            ProgressDialog.show(getActivity(), R.string.account_info_saving);
        }

        @Override
        protected String doInBackground(Void... params) {
            // null when the password was changed, else the server's message
            return LegacyWebServices.changePassword(APP.getUser_2().getUsername(), mPassword, mNewPassword);
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            // The fragment may have been detached while the request ran; with no activity there is
            // no dialog to dismiss and nowhere to show the result, so it is dropped.
            if (getActivity() == null) {
                return;
            }

            ProgressDialog.dismiss(getActivity());
            if (errorMessage == null) {
                // After a successful change the fields are emptied, so the old and new passwords
                // don't remain on screen.
                mCurrentPasswordField.setValue(null);
                mNewPasswordField.setValue(null);
                mConfirmPasswordField.setValue(null);
                showToast(R.string.account_password_updated);
            } else {
                showAlertDialog(getString(R.string.common_error), errorMessage);
            }
        }
    }
}
