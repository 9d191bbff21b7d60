/*
 * Static string formatting helpers.
 */
package com.selbetia.toolkit.utils;

import android.text.TextUtils;

public final class iM3StringFormatter {

    private iM3StringFormatter() {
    }

    /**
     * @return only the digits of value ("(555) 123-4567" gives "5551234567", "$1,234.50" gives
     * "123450"), or null for null
     */
    public static String stripNonNumericChars(String value) {
        return value == null ? null : value.replaceAll("[^0-9]", "");
    }

    /**
     * @return "City, ST 12345"; empty parts are left out with their separator
     */
    public static String formatAddress(String city, String state, String zip) {
        final StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(city)) {
            sb.append(city);
        }
        if (!TextUtils.isEmpty(state)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(state);
        }
        if (!TextUtils.isEmpty(zip)) {
            if (sb.length() > 0) {
                sb.append(TextUtils.isEmpty(state) ? ", " : " ");
            }
            sb.append(zip);
        }
        return sb.toString();
    }
}
