/*
 * Accepts null or empty input so optional fields pass; otherwise every character must be a digit
 * according to TextUtils.isDigitsOnly.
 */
package com.selbetia.toolkit.ui.form;

import android.text.TextUtils;

public class iM3DigitsOnlyValidator extends AbstractValidator {
    public iM3DigitsOnlyValidator(String message) {
        super(message);
    }

    @Override
    public boolean isValid(String value) {
        return TextUtils.isEmpty(value) || TextUtils.isDigitsOnly(value);
    }

}
