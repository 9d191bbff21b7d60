/*
 * Launches other apps for a web URL, the dialer, a map location and image sharing. Each launch
 * method catches ActivityNotFoundException when no app can handle the intent, shows a short toast
 * through ActivityHelper and logs the error instead of crashing. Intent building is delegated to
 * iM3IntentHelper. shareImage writes the image to the external cache and offers it to a share
 * chooser through a FileProvider URI.
 */
package com.elmeza.driverconnect.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.Toast;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.selbetia.toolkit.utils.iM3IntentHelper;
import com.selbetia.toolkit.utils.iM3Logger;

import java.io.File;
import java.io.FileOutputStream;

public final class IntentHelper {
    private IntentHelper() {
    }

    public static void launchUrlIntent(Context context, String websiteUrl) {
        // A null URL gets the same error toast as a missing browser, without trying to start
        // anything.
        if (websiteUrl == null) {
            ActivityHelper.showToast(R.string.error_opening_website, Toast.LENGTH_SHORT);
            return;
        }
        try {
            context.startActivity(iM3IntentHelper.createUrlIntent(websiteUrl));
        } catch (ActivityNotFoundException e) {
            ActivityHelper.showToast(R.string.error_opening_website, Toast.LENGTH_SHORT);
            iM3Logger.e(e);
        }
    }

    public static void launchDialerIntent(Context context, String phoneNumber) {
        try {
            context.startActivity(iM3IntentHelper.createDialerIntent(phoneNumber));
        } catch (ActivityNotFoundException e) {
            ActivityHelper.showToast(R.string.error_dialer_app_not_found, Toast.LENGTH_SHORT);
            iM3Logger.e(e);
        }
    }

    public static void launchMapIntent(Context context, double latitude, double longitude, String label) {
        try {
            context.startActivity(iM3IntentHelper.createMapIntent(latitude, longitude, label));
        } catch (ActivityNotFoundException e) {
            ActivityHelper.showToast(R.string.error_map_app_not_found, Toast.LENGTH_SHORT);
            iM3Logger.e(e);
        }
    }

    /**
     * Same as the String overload, but the label is a string resource id.
     */
    public static void launchMapIntent(Context context, double latitude, double longitude, int labelId) {
        try {
            context.startActivity(iM3IntentHelper.createMapIntent(latitude, longitude, labelId));
        } catch (ActivityNotFoundException e) {
            ActivityHelper.showToast(R.string.error_map_app_not_found, Toast.LENGTH_SHORT);
            iM3Logger.e(e);
        }
    }

    public static boolean shareImage(@NonNull Context context, @NonNull ImageView image, @Nullable String text, @NonNull String uri) {

        // The external cache dir can be null, for example when shared storage is unavailable;
        // sharing then stops and false is returned.
        File dir = MainApp.getInstance().getExternalCacheDir();
        if (dir == null) {
            iM3Logger.e("Error getting external cache dir from context.");
            return false;
        }
        // The file name is the uri argument plus .png, and append is false, so sharing again with
        // the same uri overwrites the earlier file.
        String pathofBmp = dir.toString() + "/" + uri + ".png";
        // The bitmap comes from the view's drawing cache, so it captures what the ImageView
        // currently draws.
        image.setDrawingCacheEnabled(true);
        Bitmap b = image.getDrawingCache();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pathofBmp, false);
            // PNG is lossless, so the quality value 90 has no effect; any write failure is logged
            // and returns false.
            b.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            iM3Logger.e(e);
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
        //perform sharing
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        // The authority must match a FileProvider declared in the manifest whose paths cover the
        // external cache dir, or getUriForFile throws IllegalArgumentException.
        Uri path = FileProvider.getUriForFile(context, "com.elmeza.driverconnect.sampledealer.provider", new File(pathofBmp));
        shareIntent.putExtra(Intent.EXTRA_STREAM, path);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, text);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        final Intent chooserIntent = Intent.createChooser(shareIntent, "Share image");
        // The chooser starts from the application context, which is not an activity, so
        // FLAG_ACTIVITY_NEW_TASK is required.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApp.getInstance().startActivity(chooserIntent);
        return true;
    }


}
