/*
 * Accepts null or empty input so optional fields pass; otherwise the value must satisfy
 * iM3ValidationHelper.isEmail.
 */
package com.selbetia.toolkit.ui.form;

import android.text.TextUtils;

import com.selbetia.toolkit.utils.iM3ValidationHelper;

public class iM3EmailValidator extends AbstractValidator {

    public iM3EmailValidator(String message) {
        super(message);
    }

    @Override
    public boolean isValid(String value) {
        return TextUtils.isEmpty(value) || iM3ValidationHelper.isEmail(value);
    }

}
