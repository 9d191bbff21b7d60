/*
 * Static checks behind the form validators. Postal and state codes are known for the United
 * States and Canada (chosen by the locale's country); values for any other country are rejected.
 * Letters may be typed in either case.
 */
package com.selbetia.toolkit.utils;

import android.util.Patterns;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public final class iM3ValidationHelper {

    private static final String COUNTRY_US = "US";
    private static final String COUNTRY_CA = "CA";

    /** Phone text: digits with the usual separators and an optional leading '+'. */
    private static final Pattern PHONE_CHARS = Pattern.compile("\\+?[0-9 ().\\-]+");
    /** ZIP or ZIP+4. */
    private static final Pattern US_POSTAL_CODE = Pattern.compile("\\d{5}(-\\d{4})?");
    /** A1A 1A1 (space optional) without the letters Canada Post never uses. */
    private static final Pattern CA_POSTAL_CODE = Pattern.compile(
            "[ABCEGHJ-NPRSTVXY]\\d[ABCEGHJ-NPRSTV-Z] ?\\d[ABCEGHJ-NPRSTV-Z]\\d", Pattern.CASE_INSENSITIVE);

    /** The states, the District of Columbia and the inhabited territories. */
    private static final Set<String> US_STATE_CODES = new HashSet<String>(Arrays.asList(
            "AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "FL", "GA", "HI", "ID", "IL", "IN", "IA",
            "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE", "NV", "NH", "NJ",
            "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT", "VT",
            "VA", "WA", "WV", "WI", "WY", "DC", "AS", "GU", "MP", "PR", "VI"));
    /** The provinces and territories. */
    private static final Set<String> CA_PROVINCE_CODES = new HashSet<String>(Arrays.asList(
            "AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "ON", "PE", "QC", "SK", "YT"));

    private iM3ValidationHelper() {
    }

    public static boolean isEmail(String value) {
        return Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    /**
     * A North American number: 10 digits, or 11 with the leading country code 1, written with
     * any of the usual separators ("(555) 123-4567", "+1 555.123.4567").
     */
    public static boolean isPhone(String value) {
        if (!PHONE_CHARS.matcher(value).matches()) {
            return false;
        }
        final String digits = iM3StringFormatter.stripNonNumericChars(value);
        return digits.length() == 10 || (digits.length() == 11 && digits.charAt(0) == '1');
    }

    public static boolean isPostalCode(String value, Locale locale) {
        final String country = locale.getCountry();
        if (COUNTRY_US.equals(country)) {
            return US_POSTAL_CODE.matcher(value).matches();
        } else if (COUNTRY_CA.equals(country)) {
            return CA_POSTAL_CODE.matcher(value).matches();
        }
        return false;
    }

    public static boolean isStateCode(String value, Locale locale) {
        final String country = locale.getCountry();
        final String code = value.toUpperCase(Locale.US);
        if (COUNTRY_US.equals(country)) {
            return US_STATE_CODES.contains(code);
        } else if (COUNTRY_CA.equals(country)) {
            return CA_PROVINCE_CODES.contains(code);
        }
        return false;
    }
}
