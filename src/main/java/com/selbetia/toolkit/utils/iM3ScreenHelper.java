/*
 * Static screen measurement helpers.
 */
package com.selbetia.toolkit.utils;

import android.content.Context;

public final class iM3ScreenHelper {

    private iM3ScreenHelper() {
    }

    /**
     * @return dp converted to pixels for the context's display density, rounded
     */
    public static int convertDpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
