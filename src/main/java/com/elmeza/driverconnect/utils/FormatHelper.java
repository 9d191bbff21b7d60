/*
 * Formats currency amounts in the default locale and phone numbers by a locale's country.
 */
package com.elmeza.driverconnect.utils;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class FormatHelper {
    private FormatHelper() {
    }
    public static String formatCurrency(double value) {
        return formatCurrency(value, 0);
    }
    public static String formatCurrency(double value, int fractionDigitsToUse) {
        // The cast expects the locale's currency format to be a DecimalFormat; negatives get a
        // leading minus before the symbol, so in a US locale -12.5 with zero digits rounds HALF_UP
        // to -$13.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance();
        formatter.setNegativePrefix("-" + formatter.getCurrency().getSymbol());
        formatter.setNegativeSuffix("");
        formatter.setMaximumFractionDigits(fractionDigitsToUse);
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        return formatter.format(value);
    }
    public static String formatPhoneNumber(CharSequence phoneNumber) {
        return formatPhoneNumber(phoneNumber, Locale.getDefault());
    }
    public static String formatPhoneNumber(CharSequence phoneNumber, Locale locale) {
        // Null or empty input returns null; the locale's country code picks the formatting rules.
        return !TextUtils.isEmpty(phoneNumber) ? PhoneNumberUtils.formatNumber(phoneNumber.toString(), locale.getCountry()) : null;
    }
}
