/*
 * Static version checks for the running app and the device's Android release.
 */
package com.selbetia.toolkit.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class iM3VersionHelper {

    private iM3VersionHelper() {
    }

    /**
     * @return the versionName of the context's package, or null if the package can't be read
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            iM3Logger.w(e);
            return null;
        }
    }

    public static boolean isAtLeastSdkVersion(int sdkVersion) {
        return Build.VERSION.SDK_INT >= sdkVersion;
    }
}
