/*
 * Base ImageLoadingListener whose started, complete and cancelled callbacks do nothing, so
 * subclasses override only the callbacks they need. On failure it logs one error line chosen by
 * the FailReason type; decoding and IO failures include the image URI, while the other three
 * listed types log only a fixed message.
 */
package com.elmeza.driverconnect.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.selbetia.toolkit.utils.iM3Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class SimpleImageLoadingListener implements ImageLoadingListener {

    private static final String TAG = "SimpleImageLoadingListener";
    
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Each branch calls getType again and compares it with one type; a type not in this chain
        // is not logged.
        if (failReason.getType() == FailReason.FailType.DECODING_ERROR)
            iM3Logger.e(TAG, "Error decoding image: " + imageUri);
        else if (failReason.getType() == FailReason.FailType.IO_ERROR)
            iM3Logger.e(TAG, "IO Error: " + imageUri);
        else if (failReason.getType() == FailReason.FailType.NETWORK_DENIED)
            iM3Logger.e(TAG, "Network connection error");
        else if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY)
            iM3Logger.e(TAG, "Out of memory error");
        else if (failReason.getType() == FailReason.FailType.UNKNOWN)
            iM3Logger.e(TAG, "Unknown error");
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        
    }

}
