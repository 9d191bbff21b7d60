/*
 * Builds a contact form from the contact_info_form layout: first name, last name, phone, phone
 * type and email fields. The four text fields are registered with one Form; the phone field gets a
 * phone validator and the email field an email validator. Choosing a phone type in the spinner
 * loads the logged-in user's matching number into the phone field. populateFields fills the form
 * from the current user. The required toggles and validateAll pass through to the same Form.
 */
package com.elmeza.driverconnect.ui.form;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.User;
import com.elmeza.driverconnect.utils.FormatHelper;
import com.selbetia.toolkit.ui.form.iM3FormEditText;

/**
 * Contact info form view
 * <p/>
 * First name, last name, phone and email forms
 */
public class ContactInfoFormView extends LinearLayout {
    private iM3FormEditText mFirstNameField;

    private iM3FormEditText mLastNameField;

    private iM3FormEditText mPhoneField;

    private Spinner mPhoneTypeSpinner;

    private iM3FormEditText mEmailField;

    /**
     * Java runs this field initializer before any constructor body, so the Form exists before
     * initViews adds items to it.
     */
    private Form mForm = new Form();

    public ContactInfoFormView(Context context) {
        super(context);
        initViews();
    }

    public ContactInfoFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ContactInfoFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor calls this after super. The inflated layout must hold the four field ids
     * as toolkit edit texts, or the casts throw.
     */
    private void initViews() {
        inflate(getContext(), R.layout.contact_info_form, this);

        mFirstNameField = (iM3FormEditText) findViewById(R.id.first_name_field);
        mLastNameField = (iM3FormEditText) findViewById(R.id.last_name_field);
        mPhoneField = (iM3FormEditText) findViewById(R.id.phone_field);
        mEmailField = (iM3FormEditText) findViewById(R.id.email_field);

        // In the layout editor preview, isInEditMode is true: no items are added, no listeners are
        // attached and mPhoneTypeSpinner stays null.
        if (!isInEditMode()) {
            mForm.addItem(mFirstNameField);
            mForm.addItem(mLastNameField);
            // The two name fields start with no validator; they get a NotEmptyValidator only
            // through setFirstNameRequired or setLastNameRequired.
            mForm.addItem(mPhoneField, new PhoneNumberValidator());
            mForm.addItem(mEmailField, new EmailValidator());

            initPhoneTypeSpinner();

            // The watcher reformats the phone text as the user types; setPhone formats
            // programmatic values separately.
            mPhoneField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        }
    }

    private void initPhoneTypeSpinner() {
        mPhoneTypeSpinner = (Spinner) findViewById(R.id.phone_type_spinner);
        mPhoneTypeSpinner.setAdapter(new PhoneTypeAdapter(getContext()));
        mPhoneTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With no logged-in user, picking a type leaves the phone field and cursor
                // untouched.
                if (MainApp.getInstance().isLoggedIn()) {
                    User user = MainApp.getInstance().getUser_2();
                    // The cases use PhoneTypeAdapter positions, which must follow the order of the
                    // phone_number_types array. Any other position sets no phone but still moves
                    // the cursor.
                    switch (position) {
                        case PhoneTypeAdapter.MOBILE_PHONE_POSITION:
                            setPhone(user.getMobilePhone());
                            break;

                        case PhoneTypeAdapter.HOME_PHONE_POSITION:
                            setPhone(user.getHomePhone());
                            break;

                        case PhoneTypeAdapter.WORK_PHONE_POSITION:
                            setPhone(user.getWorkPhone());
                            break;
                    }

                    // Move cursor to end
                    mPhoneField.setSelection(mPhoneField.getValue().length());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public String getFirstName() {
        return mFirstNameField.getValue();
    }

    public void setFirstName(String firstName) {
        mFirstNameField.setValue(firstName);
    }

    public String getLastName() {
        return mLastNameField.getValue();
    }

    public void setLastName(String lastName) {
        mLastNameField.setValue(lastName);
    }

    public String getPhone() {
        return mPhoneField.getValue();
    }

    /**
     * The value goes through FormatHelper.formatPhoneNumber before it is stored, so getPhone
     * returns the formatted text rather than the raw argument.
     */
    public void setPhone(String phone) {
        mPhoneField.setValue(FormatHelper.formatPhoneNumber(phone));
    }

    /**
     * Casts the selected adapter entry to String. Returns null when the spinner has no selection.
     */
    public String getPhoneType() {
        return (String) mPhoneTypeSpinner.getSelectedItem();
    }

    public String getEmail() {
        return mEmailField.getValue();
    }

    public void setEmail(String email) {
        mEmailField.setValue(email);
    }

    /**
     * Names are set even when null, and email only when it is non-null; both use setText, not
     * setValue. The phone is not written directly. The spinner is moved to mobile, else home, else
     * work, whichever is first non-null, and the item-selected listener then loads that number.
     * With all three null, the spinner keeps its current choice.
     */
    public void populateFields() {
        User user = MainApp.getInstance().getUser_2();
        mFirstNameField.setText(user.getFirstName());
        mLastNameField.setText(user.getLastName());
        if (user.getMobilePhone() != null) {
            mPhoneTypeSpinner.setSelection(PhoneTypeAdapter.MOBILE_PHONE_POSITION);
        } else if (user.getHomePhone() != null) {
            mPhoneTypeSpinner.setSelection(PhoneTypeAdapter.HOME_PHONE_POSITION);
        } else if (user.getWorkPhone() != null) {
            mPhoneTypeSpinner.setSelection(PhoneTypeAdapter.WORK_PHONE_POSITION);
        }
        if (user.getEmail() != null) {
            mEmailField.setText(user.getEmail());
        }
    }

    /**
     * Passing true adds the required hint and a NotEmptyValidator; false clears the hint and
     * removes that validator.
     */
    public void setFirstNameRequired(boolean required) {
        mForm.setFieldRequired(mFirstNameField, required);
    }

    public void setLastNameRequired(boolean required) {
        mForm.setFieldRequired(mLastNameField, required);
    }

    public void setPhoneRequired(boolean required) {
        mForm.setFieldRequired(mPhoneField, required);
    }

    public void setEmailRequired(boolean required) {
        mForm.setFieldRequired(mEmailField, required);
    }

    public iM3FormEditText getFirstNameField() {
        return mFirstNameField;
    }

    public iM3FormEditText getLastNameField() {
        return mLastNameField;
    }

    public iM3FormEditText getPhoneField() {
        return mPhoneField;
    }

    public iM3FormEditText getEmailField() {
        return mEmailField;
    }

    public Form getForm() {
        return mForm;
    }

    /**
     * The result covers the validators added in initViews and any added through the required
     * setters.
     */
    public boolean validateAll() {
        return mForm.validateAll();
    }

    /**
     * The spinner adapter over the phone_number_types array. The three constants index that array,
     * so reordering the array changes which user phone each entry loads.
     */
    private static class PhoneTypeAdapter extends ArrayAdapter<CharSequence> {

        public static final int MOBILE_PHONE_POSITION = 0;

        public static final int HOME_PHONE_POSITION = 1;

        public static final int WORK_PHONE_POSITION = 2;

        public PhoneTypeAdapter(Context context) {
            super(context, R.layout.common_spinner_selected_item_left, context.getResources().getTextArray(R.array.phone_number_types));
            setDropDownViewResource(R.layout.common_spinner_dropdown_item);
        }
    }
}
