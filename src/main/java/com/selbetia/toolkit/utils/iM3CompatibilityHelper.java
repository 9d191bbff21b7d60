/*
 * Static wrappers for framework calls that were renamed between Android releases.
 */
package com.selbetia.toolkit.utils;

import android.os.Build;
import android.view.ViewTreeObserver;

public final class iM3CompatibilityHelper {

    private iM3CompatibilityHelper() {
    }

    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // On JELLY_BEAN (API 16) and later the new name is called. Older releases only have
        // removeGlobalOnLayoutListener, whose deprecation warning the annotation silences.
        if (iM3VersionHelper.isAtLeastSdkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
            observer.removeOnGlobalLayoutListener(listener);
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }
}
