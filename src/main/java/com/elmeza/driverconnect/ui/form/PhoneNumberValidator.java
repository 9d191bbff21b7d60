/*
 * Phone validator whose default message is the error_invalid_phone_number string;
 * ContactInfoFormView attaches it to its phone field.
 */
package com.elmeza.driverconnect.ui.form;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.selbetia.toolkit.ui.form.iM3PhoneValidator;

public class PhoneNumberValidator extends iM3PhoneValidator {
    public PhoneNumberValidator() {
        super(MainApp.getInstance().getString(R.string.error_invalid_phone_number));
    }

    public PhoneNumberValidator(String message) {
        super(message);
    }
}
