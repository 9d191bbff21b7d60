/*
 * Accepts null or empty input so optional fields pass; otherwise the value must satisfy
 * iM3ValidationHelper.isPhone.
 */
package com.selbetia.toolkit.ui.form;

import android.text.TextUtils;

import com.selbetia.toolkit.utils.iM3ValidationHelper;

public class iM3PhoneValidator extends AbstractValidator{

    public iM3PhoneValidator(String message) {
        super(message);
    }

    @Override
    public boolean isValid(String value) {
        return TextUtils.isEmpty(value) || iM3ValidationHelper.isPhone(value);
    }

}
