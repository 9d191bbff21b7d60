/*
 * Builds Universal Image Loader display options sharing one policy: placeholders for empty URIs
 * and failed loads, memory and disk caching, and a 500 ms fade-in.
 */
package com.elmeza.driverconnect.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

import com.elmeza.driverconnect.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public final class ImageLoaderHelper {
    private ImageLoaderHelper() {
    }

    /**
     * @return default image display options (image not found asset for image loading failure and empty uri)
     */
    public static DisplayImageOptions getDefaultDisplayOptions() {
        // Uses the same image_not_found drawable for both an empty URI and a failed load.
        return getDefaultDisplayOptions(R.drawable.image_not_found, R.drawable.image_not_found);
    }

    public static DisplayImageOptions getDefaultDisplayOptions(@DrawableRes int emptyUriImageId, @DrawableRes int loadingFailedImageId) {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(emptyUriImageId)
                .showImageOnFail(loadingFailedImageId)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
    }

    /**
     * Same settings as the resource-id overload, but takes ready Drawable objects, so callers can
     * pass drawables built at runtime.
     */
    public static DisplayImageOptions getDefaultDisplayOptions(Drawable emptyUriDrawable, Drawable loadingFailedDrawable) {
        return new DisplayImageOptions.Builder()
                .showImageOnFail(loadingFailedDrawable)
                .showImageForEmptyUri(emptyUriDrawable)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
    }
}
