/*
 * Builds the base URL for app indexing content, exposed through the ContentBaseUrl enum's
 * toString, and declares hooks for starting and ending content viewing with a GoogleApiClient.
 */
package com.elmeza.driverconnect.utils;

import android.support.annotation.NonNull;

import com.elmeza.driverconnect.AppIndexingTracker;
import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndexingHelper {
    @SuppressWarnings("PublicInnerClass")
    public static enum ContentBaseUrl {
        /**
         * Built once when the enum is first loaded, from the package name and three string
         * resources, so MainApp must be initialized by then; host and path prefix are joined with
         * no separator between them.
         */
        MAIN ("android-app://" + MainApp.getInstance().getPackageName()
                + "/" + MainApp.getInstance().getString(R.string.app_indexing_scheme)
                + "/" + MainApp.getInstance().getString(R.string.app_indexing_host)
                + MainApp.getInstance().getString(R.string.app_indexing_main_path_prefix));

        private final String mPathPrefix;

        ContentBaseUrl(String urlPathPrefix) {
            mPathPrefix = urlPathPrefix;
        }

        @Override
        public String toString() {
            return mPathPrefix;
        }
    }

    public static void startContentViewing(@NonNull GoogleApiClient client, AppIndexingTracker tracker) {
    }

    public static void endContentViewing(@NonNull GoogleApiClient client, AppIndexingTracker tracker) {
    }
}
