/*
 * Static file helpers.
 */
package com.selbetia.toolkit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class iM3FileHelper {

    private iM3FileHelper() {
    }

    /**
     * Decodes the image file, halving its size while it stays at least twice as wide as the
     * screen, so large photos don't exhaust memory.
     *
     * @return the bitmap, or null if the file can't be decoded
     */
    public static Bitmap loadBitmap(Context context, String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= screenWidth) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
