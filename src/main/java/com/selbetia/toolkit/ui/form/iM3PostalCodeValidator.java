/*
 * Checks a postal code with iM3ValidationHelper.isPostalCode for the stored locale, accepting null
 * or empty input so optional fields pass.
 */
package com.selbetia.toolkit.ui.form;

import android.text.TextUtils;

import com.selbetia.toolkit.utils.iM3ValidationHelper;

import java.util.Locale;

public class iM3PostalCodeValidator extends AbstractValidator {

    private Locale mLocale;

    public iM3PostalCodeValidator(String message, Locale locale) {
        super(message);
        mLocale = locale;
    }

    @Override
    public boolean isValid(String value) {
        return TextUtils.isEmpty(value) || iM3ValidationHelper.isPostalCode(value, mLocale);
    }

    public Locale getLocale() {
        return mLocale;
    }
    /**
     * A new locale applies to later isValid calls on this same instance.
     */
    public void setLocale(Locale locale) {
        this.mLocale = locale;
    }

}
