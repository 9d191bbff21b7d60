/*
 * Rejects null or empty values; since the other validators accept empty input, adding this one
 * makes a field required.
 */
package com.selbetia.toolkit.ui.form;

import android.text.TextUtils;

public class iM3NotEmptyValidator extends AbstractValidator {
    public iM3NotEmptyValidator(String message) {
        super(message);
    }

    @Override
    public boolean isValid(String value) {
        return !TextUtils.isEmpty(value);
    }
}
