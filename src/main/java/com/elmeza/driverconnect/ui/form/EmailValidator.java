/*
 * Email validator whose default message is the error_invalid_email string; the second constructor
 * takes a custom message.
 */
package com.elmeza.driverconnect.ui.form;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.selbetia.toolkit.ui.form.iM3EmailValidator;

public class EmailValidator extends iM3EmailValidator {
    public EmailValidator() {
        super(MainApp.getInstance().getString(R.string.error_invalid_email));
    }

    public EmailValidator(String message) {
        super(message);
    }
}
