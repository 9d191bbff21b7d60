/*
 * Builds file paths for car images in app-private storage and decodes bitmaps from streams.
 */
package com.elmeza.driverconnect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {
    private ImageUtils() {
    }

    public static String getCarImageFilePath(Context context, String finder, String imageName) {
        // Only joins strings into <filesDir>/<finder>/<imageName>; it neither checks for nor
        // creates the file.
        return context.getFilesDir().getAbsolutePath() + "/" + finder + "/" + imageName;
    }

    public static Bitmap decodeBitmapInStream(InputStream in) throws IOException {
        // The stream is closed even when decoding throws, so the caller hands over ownership of
        // it.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            return BitmapFactoryInstrumentation.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
