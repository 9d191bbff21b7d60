/*
 * Required-field validator whose default message is the error_field_required string.
 * Form.setFieldRequired adds and removes it by exact class.
 */
package com.elmeza.driverconnect.ui.form;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.selbetia.toolkit.ui.form.iM3NotEmptyValidator;

public class NotEmptyValidator extends iM3NotEmptyValidator {
    public NotEmptyValidator() {
        super(MainApp.getInstance().getString(R.string.error_field_required));
    }
    public NotEmptyValidator(String message) {
        super(message);
    }
}
