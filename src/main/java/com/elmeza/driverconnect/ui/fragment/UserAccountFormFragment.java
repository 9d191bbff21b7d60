/*
 * Holds the name, address, email and phone fields shared by the user-account form dialogs and
 * moves data between them and a User. Subclasses call initViews with their root view first and
 * then initForm, because the form is built from the fields that initViews finds. populateUserInfo
 * and readUserInfo copy the same fields in and out, with email handled only for
 * AccountInfoFragment. UpdateUserTask sends an edited User to WebServices behind a progress
 * dialog. On success it stores the user with APP.setUser and hands it to the subclass through
 * onUserUpdated.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.User;
import com.elmeza.driverconnect.network.BaseResponseCompat;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.StateSpinnerAdapter;
import com.elmeza.driverconnect.ui.form.CustomImeNextListener;
import com.elmeza.driverconnect.ui.form.PhoneNumberValidator;
import com.elmeza.driverconnect.views.ProgressDialog;
import com.selbetia.toolkit.ui.form.iM3Form;
import com.selbetia.toolkit.ui.form.iM3FormEditText;
import com.selbetia.toolkit.ui.form.iM3FormItem;
import com.selbetia.toolkit.ui.form.iM3FormValidator;
import com.selbetia.toolkit.utils.iM3StringFormatter;

/**
 * Base class for Fragments that have forms for entering user data.
 */
public abstract class UserAccountFormFragment extends BaseDialogFragment {

    private iM3FormEditText mFirstName;
    private iM3FormEditText mLastName;
    private iM3FormEditText mStreet;
    private iM3FormEditText mCity;
    private iM3FormEditText mZipCode;

    private iM3FormEditText mEmail;

    private iM3FormEditText mMobilePhone;
    private iM3FormEditText mHomePhone;
    private iM3FormEditText mWorkPhone;

    private Spinner mStateSpinner;

    private iM3Form mForm;

    /**
     * Also sets up phone formatting and the state spinner. initStateSpinner runs last because it
     * needs mCity and mZipCode already found.
     */
    protected void initViews(View rootView) {
        mFirstName = (iM3FormEditText) rootView.findViewById(R.id.first_name);
        mLastName = (iM3FormEditText) rootView.findViewById(R.id.last_name);
        mStreet = (iM3FormEditText) rootView.findViewById(R.id.street);
        mCity = (iM3FormEditText) rootView.findViewById(R.id.city);
        mZipCode = (iM3FormEditText) rootView.findViewById(R.id.zip_code);
        mEmail = (iM3FormEditText) rootView.findViewById(R.id.email);
        mMobilePhone = (iM3FormEditText) rootView.findViewById(R.id.mobile_phone);
        mHomePhone = (iM3FormEditText) rootView.findViewById(R.id.home_phone);
        mWorkPhone = (iM3FormEditText) rootView.findViewById(R.id.work_phone);

        // Each phone field gets its own watcher, which inserts formatting characters as the user
        // types; readUserInfo strips them again.
        mMobilePhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        mHomePhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        mWorkPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        initStateSpinner(rootView);
    }

    /**
     * Builds a new form on each call. Validators are attached only to the three phone fields; the
     * others are added without one.
     */
    protected void initForm() {
        mForm = new iM3Form();
        addFormItem(mFirstName);
        addFormItem(mLastName);
        addFormItem(mStreet);
        addFormItem(mCity);
        addFormItem(mZipCode);

        addFormItem(mEmail);

        addFormItem(mMobilePhone, new PhoneNumberValidator());
        addFormItem(mHomePhone, new PhoneNumberValidator());
        addFormItem(mWorkPhone, new PhoneNumberValidator());
    }

    private void addFormItem(iM3FormItem formItem) {
        addFormItem(formItem, null);
    }

    /**
     * A null item is left out of the form, and the two-argument addItem is used only when a
     * validator is given.
     */
    private void addFormItem(iM3FormItem formItem, iM3FormValidator validator) {
        if (formItem != null) {
            if (validator != null) {
                mForm.addItem(formItem, validator);
            } else {
                mForm.addItem(formItem);
            }
        }
    }

    /**
     * Initialize the form fields with the given user's data.
     */
    protected void populateUserInfo(User user) {
        mFirstName.setText(user.getFirstName());
        mLastName.setText(user.getLastName());
        mStreet.setText(user.getStreet());
        mCity.setText(user.getCity());
        setSelectedState(user.getState());
        mZipCode.setText(user.getZipCode());

        // Email is filled and read back only when the concrete class is AccountInfoFragment; other
        // subclasses neither show nor change it here.
        if (this instanceof AccountInfoFragment) {
            mEmail.setText(user.getEmail());
        }

        mMobilePhone.setText(user.getMobilePhone());
        mHomePhone.setText(user.getHomePhone());
        mWorkPhone.setText(user.getWorkPhone());
    }

    /**
     * Copies the form fields into the given user, the fields that populateUserInfo fills.
     */
    protected void readUserInfo(User user) {
        user.setFirstName(mFirstName.getValue());
        user.setLastName(mLastName.getValue());
        user.setStreet(mStreet.getValue());
        user.setCity(mCity.getValue());
        // The selected spinner item is cast to String, matching the state strings that
        // setSelectedState looks up in the same adapter.
        user.setState((String) mStateSpinner.getSelectedItem());
        user.setZipCode(mZipCode.getValue());

        if (this instanceof AccountInfoFragment) {
            user.setEmail(mEmail.getValue());
        }

        // Stored as digits only, e.g. "(212) 555-0100" becomes "2125550100".
        user.setMobilePhone(iM3StringFormatter.stripNonNumericChars(mMobilePhone.getValue()));
        user.setHomePhone(iM3StringFormatter.stripNonNumericChars(mHomePhone.getValue()));
        user.setWorkPhone(iM3StringFormatter.stripNonNumericChars(mWorkPhone.getValue()));
    }

    private void initStateSpinner(View rootView) {
        // Prepare State Spinner
        mStateSpinner = (Spinner) rootView.findViewById(R.id.state_spinner);
        StateSpinnerAdapter adapter = new StateSpinnerAdapter(getActivity());
        mStateSpinner.setAdapter(adapter);
        // After the user picks a state, focus moves on to the zip code field.
        mStateSpinner.setOnItemSelectedListener(new OnItemSelectedNextListener(mZipCode));
        // The city field's editor actions go to a CustomImeNextListener given the spinner, linking
        // the city field to the state choice.
        mCity.setOnEditorActionListener(new CustomImeNextListener(mStateSpinner, getActivity()));
    }

    private void setSelectedState(String setSelectedState) {
        // An empty or null state selects the first spinner entry; otherwise the position is
        // whatever the adapter's indexOf returns for that state.
        if (TextUtils.isEmpty(setSelectedState)) {
            mStateSpinner.setSelection(0);
        } else {
            StateSpinnerAdapter adapter = (StateSpinnerAdapter) mStateSpinner.getAdapter();
            int position = adapter.indexOf(setSelectedState);
            mStateSpinner.setSelection(position);
        }
    }

    /**
     * After each selection the user makes, moves focus and the soft keyboard to a given view. It
     * skips the first callback, which the Spinner fires when it is set up.
     */
    private class OnItemSelectedNextListener implements AdapterView.OnItemSelectedListener {
        private View mFocusedViewAfterSelection;
        /**
         * Kept per listener instance, so only the first onItemSelected after this listener is
         * created is skipped.
         */
        private boolean mIsSpinnerInitialSelection = true;

        public OnItemSelectedNextListener(@NonNull View focusedViewAfterSelection) {
            mFocusedViewAfterSelection = focusedViewAfterSelection;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!mIsSpinnerInitialSelection) {
                // Clears whichever view holds focus, if any, before the posted step gives focus to
                // the target.
                if (getActivity().getCurrentFocus() != null) {
                    getActivity().getCurrentFocus().clearFocus();
                }
                // Move focus to the next field after the spinner has finished handling the selection.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // Requests focus and clicks the target, then uses showSoftInput with
                        // SHOW_IMPLICIT to ask the input method to open for it.
                        mFocusedViewAfterSelection.requestFocus();
                        mFocusedViewAfterSelection.performClick();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mFocusedViewAfterSelection, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            } else {
                // The Spinner calls onItemSelected as soon as the control is Initialized
                mIsSpinnerInitialSelection = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Null until initForm has run.
     */
    protected iM3Form getForm() {
        return mForm;
    }

    protected iM3FormEditText getFirstNameField() {
        return mFirstName;
    }

    protected iM3FormEditText getLastNameField() {
        return mLastName;
    }

    protected iM3FormEditText getStreetField() {
        return mStreet;
    }

    protected iM3FormEditText getCityField() {
        return mCity;
    }

    protected iM3FormEditText getZipCodeField() {
        return mZipCode;
    }

    protected iM3FormEditText getEmailField() {
        return mEmail;
    }

    protected iM3FormEditText getMobilePhoneField() {
        return mMobilePhone;
    }

    protected iM3FormEditText getHomePhoneField() {
        return mHomePhone;
    }

    protected iM3FormEditText getWorkPhoneField() {
        return mWorkPhone;
    }

    protected Spinner getStateSpinner() {
        return mStateSpinner;
    }

    /**
     * Called when UpdateUserTask has saved the user to the account and the app has it as its user.
     */
    protected abstract void onUserUpdated(User user);

    /**
     * Saves the user to the customer's account while a progress dialog shows.
     */
    protected class UpdateUserTask extends BaseAsyncTask<Void, Void, BaseResponseCompat> {

        /**
         * The user to send; on success the same object is stored on APP and passed to
         * onUserUpdated.
         */
        private final User mUser;

        public UpdateUserTask(User user) {
            mUser = user;
        }

        @Override
        protected void onPreExecute() {
            ProgressDialog.show(getActivity(), R.string.account_info_saving);
        }

        @Override
        protected BaseResponseCompat doInBackground(Void... params) {
            // Runs off the main thread; its response is handed to onPostExecute.
            return WebServices.updateUser(mUser);
        }

        @Override
        protected void onPostExecute(BaseResponseCompat response) {
            // If the fragment is no longer attached, the rest of onPostExecute is skipped,
            // including the dialog dismissal and the success callback.
            if (getActivity() == null) {
                return;
            }

            ProgressDialog.dismiss(getActivity());
            if (response.isSuccessful()) {
                // APP gets the new user before the subclass callback, so onUserUpdated already
                // sees it as the app's current user.
                APP.setUser(mUser);
                onUserUpdated(mUser);
            } else {
                showToast(response.getErrorMessage());
            }
        }
    }
}
