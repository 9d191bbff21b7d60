/*
 * Postal code validator that checks against the device's default locale, read at construction. Its
 * message is the error_invalid_zip_code string or a custom one.
 */
package com.elmeza.driverconnect.ui.form;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.selbetia.toolkit.ui.form.iM3PostalCodeValidator;

import java.util.Locale;

public class ZipCodeValidator extends iM3PostalCodeValidator {
    public ZipCodeValidator() {
        super(MainApp.getInstance().getString(R.string.error_invalid_zip_code), Locale.getDefault());
    }

    public ZipCodeValidator(String message) {
        super(message, Locale.getDefault());
    }
}
