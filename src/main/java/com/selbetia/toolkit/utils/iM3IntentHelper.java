/*
 * Static builders for the common outgoing intents: a web page, the dialer and a map pin.
 */
package com.selbetia.toolkit.utils;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.StringRes;

public final class iM3IntentHelper {

    private iM3IntentHelper() {
    }

    public static Intent createUrlIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Opens the dialer with the number filled in; nothing is called without the user.
     */
    public static Intent createDialerIntent(String phoneNumber) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    }

    /**
     * A map showing a pin at latitude/longitude with the label as its name.
     */
    public static Intent createMapIntent(double latitude, double longitude, String label) {
        final String position = latitude + "," + longitude;
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + position + "?q=" + position + "(" + Uri.encode(label) + ")"));
    }

    /**
     * As createMapIntent(double, double, String). With no Context at hand the label is read from
     * the system resources, so labelId must be a framework (android.R) string.
     */
    public static Intent createMapIntent(double latitude, double longitude, @StringRes int labelId) {
        return createMapIntent(latitude, longitude, Resources.getSystem().getString(labelId));
    }
}
