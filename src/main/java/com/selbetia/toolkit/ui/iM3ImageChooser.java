/*
 * Lets the user pick an image from the camera, from the gallery or from a chooser offering both.
 * It then decodes and downsizes the image, and rotates camera shots, on a background thread before
 * passing the result to a callback. showDialog must come first: it creates the temporary file the
 * camera writes into and starts the request. processActivityResult, called later from
 * onActivityResult with the returned Intent, reads from that same file. The options, target size
 * and temporary file path are Parcelable, so the caller can save and restore the instance if its
 * host is recreated between the two calls.
 */
package com.selbetia.toolkit.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.io.File;

public class iM3ImageChooser implements Parcelable {
    /**
     * Both options default to on, which gives the combined chooser.
     */
    private boolean         mAllowCamera  = true;
    private boolean         mAllowGallery = true;

    /**
     * Bounding box in pixels; scaling is skipped unless both sides are above zero, and images are
     * only ever shrunk.
     */
    int mTargetWidth;
    int mTargetHeight;

    /**
     * Output file for camera captures; createTempFile replaces it on each showDialog call, and
     * processActivityResult reads it back.
     */
    File mTempFile;

    public iM3ImageChooser() {}
    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other corrupts the restored values.
     */
    private iM3ImageChooser(Parcel in) {
        mAllowCamera   = in.readByte() != 0;
        mAllowGallery  = in.readByte() != 0;
        mTargetWidth   = in.readInt();
        mTargetHeight  = in.readInt();
        String path    = in.readString();
        mTempFile      = path != null ? new File(path) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mAllowCamera  ? 1 : 0));
        dest.writeByte((byte) (mAllowGallery ? 1 : 0));
        dest.writeInt(mTargetWidth);
        dest.writeInt(mTargetHeight);
        // A null path is still written as a string, so the reader finds the slot and restores a
        // null file.
        if (mTempFile != null) {
            dest.writeString(mTempFile.getPath());
        } else {
            dest.writeString(null);
        }
    }

    /**
     * Used by the platform to recreate instances and arrays from a Parcel.
     */
    public static final Creator<iM3ImageChooser> CREATOR = new Creator<iM3ImageChooser>() {
        @Override
        public iM3ImageChooser createFromParcel(Parcel in)             { return new iM3ImageChooser(in); }
        @Override
        public iM3ImageChooser[] newArray(int size)                    { return new iM3ImageChooser[size]; }
    };

    /**
     * Defines the dimensions to scale the selected images to.
     *
     * @param width Width of the selected image
     * @param height Height of the selected image
     * @return Instance of the selector
     */
    public iM3ImageChooser setTargetDimensions(int width, int height) {
        mTargetWidth = width;
        mTargetHeight = height;
        return this;
    }

    /**
     * Defines the types of options to give the user.
     *
     * @param allowCamera Determines whether the user should be allowed to take a new picture
     * @param allowGallery Determines whether the user be allowed to choose from an existing picture already on the device
     * @return Instance of the selector
     */
    public iM3ImageChooser setOptions(boolean allowCamera, boolean allowGallery) {
        mAllowCamera = allowCamera;
        mAllowGallery = allowGallery;
        return this;
    }

    /**
     * Will display a dialog for the user to choose where to retrieve the image from.
     *
     * @param activity Activity used to call the dialog
     * @param requestCode Request Code to attach to the call. Since this is an Activity method, this will be processed in the {@code onActivityResult(...)} method of this Activity.
     */
    public void showDialog(@NonNull Activity activity, int requestCode) {
        // The temp file has to be set before the intent is built because the capture intent embeds
        // its Uri.
        createTempFile(activity);
        activity.startActivityForResult(createChooserIntent(), requestCode);
    }

    /**
     * Will display a dialog for the user to choose where to retrieve the image from.
     *
     * @param fragment Fragment used to call the dialog
     * @param requestCode Request Code to attach to the call. Since this is a Fragment method, this will be processed in the {@code onActivityResult(...)} method of this Fragment.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showDialog(@NonNull Fragment fragment, int requestCode) {
        // The fragment's host activity supplies the cache directory, while the result is delivered
        // to the fragment itself.
        createTempFile(fragment.getActivity());
        fragment.startActivityForResult(createChooserIntent(), requestCode);
    }

    /**
     * Will display a dialog for the user to choose where to retrieve the image from.
     *
     * @param fragment Fragment used to call the dialog
     * @param requestCode Request Code to attach to the call. Since this is a Fragment method, this will be processed in the {@code onActivityResult(...)} method of this Fragment.
     */
    public void showDialog(@NonNull android.support.v4.app.Fragment fragment, int requestCode) {
        createTempFile(fragment.getActivity());
        fragment.startActivityForResult(createChooserIntent(), requestCode);
    }

    /**
     * Returns the elements for the chooser intent.
     *
     * @return Intent with the selected options
     */
    private Intent createChooserIntent() {
        Intent chooserIntent;
        if (mAllowCamera && mAllowGallery) {
            // With both options, the gallery pick is the main target and the camera capture is
            // added through EXTRA_INITIAL_INTENTS, so the system chooser lists both.
            chooserIntent = Intent.createChooser(createGalleryIntent(), null);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { createCaptureIntent() });
        } else if (mAllowCamera) {
            chooserIntent = createCaptureIntent();
        } else if (mAllowGallery) {
            chooserIntent = createGalleryIntent();
        } else {
            // Returns null when both options are turned off.
            chooserIntent = null;
        }

        return chooserIntent;
    }

    private Intent createCaptureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT asks the camera app to write the full image into the temp file, which is
        // why processActivityResult reads the file instead of the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
        return intent;
    }

    private Intent createGalleryIntent() {
        // ACTION_PICK on the external images collection returns the chosen image's content Uri as
        // the result Intent's data.
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    private void createTempFile(@NonNull Context context) {
        // Stops with IllegalStateException when external cache storage is unavailable, before any
        // intent is launched.
        if (context.getExternalCacheDir() == null) {
            throw new IllegalStateException("Unable to create temporary file");
        }

        // The current time in milliseconds names the file, so each call gets a new name; earlier
        // files are not removed here.
        mTempFile = new File(context.getExternalCacheDir().getAbsolutePath(), System.currentTimeMillis() + ".tmp");
    }

    /**
     * Must call this method from {@code onActivityResult(...)} to process the results of the user choosing where to get the photo.
     *
     * @param context Context used to resolve the selected image
     * @param data Data returned from {@code onActivityResult(...)} method.
     * @param callback Callback to process the returned image
     */
    public void processActivityResult(@NonNull Context context, @Nullable Intent data, @Nullable final ImageLoadedCallback callback) {
        // A null Intent, one without a Uri in getData, or one whose action is ACTION_IMAGE_CAPTURE,
        // is treated as a camera result; any other Intent carries the gallery image's Uri in getData.
        final boolean isUsingCamera = data == null || data.getData() == null || MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction());
        final Uri imageUri = isUsingCamera ? Uri.fromFile(mTempFile) : data.getData();
        final ContentResolver resolver = context.getContentResolver();

        // onPreExecute and onPostExecute run on the main thread, so both callback methods may
        // touch views; decoding, scaling and rotation run in doInBackground.
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onImageLoading();
                }
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    Bitmap source = MediaStore.Images.Media.getBitmap(resolver, imageUri);
                    if (source == null) {
                        return null;
                    }

                    // Scale the image down to fit the target width/height
                    if (mTargetWidth > 0 && mTargetHeight > 0) {
                        // The smaller ratio fits the whole image inside the box: a 4000x3000 image
                        // with an 800x800 target gives min(0.2, 0.267) = 0.2, so it is scaled to
                        // 800x600.
                        float ratio = Math.min((float) mTargetWidth / source.getWidth(), (float) mTargetHeight / source.getHeight());
                        // A ratio of 1 or more means the image already fits, so it keeps its size
                        // and is not enlarged.
                        if (ratio < 1) {
                            // Math.max keeps each side at least one pixel for very thin images.
                            int scaledWidth = Math.max(1, Math.round(source.getWidth() * ratio));
                            int scaledHeight = Math.max(1, Math.round(source.getHeight() * ratio));
                            source = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
                        }
                    }

                    // Camera pictures are stored in the temp file, whose EXIF data holds the orientation
                    int defaultRotation = 0;
                    // Gallery images get no rotation; only the camera temp file's EXIF orientation
                    // is read.
                    if (isUsingCamera) {
                        try {
                            ExifInterface imageSrcData = new ExifInterface(mTempFile.getAbsolutePath());
                            int orientation = imageSrcData.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    defaultRotation = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    defaultRotation = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    defaultRotation = 270;
                                    break;
                                default:
                                    defaultRotation = 0;
                                    break;
                            }
                        } catch (Exception e) {
                            // Unreadable EXIF data leaves the image unrotated instead of failing
                            // the whole load.
                            defaultRotation = 0;
                        }
                    }

                    // Returning early skips copying the bitmap when no rotation is needed.
                    if (defaultRotation == 0) {
                        return source;
                    }

                    // Correct the rotation
                    Matrix matrix = new Matrix();
                    matrix.postRotate(defaultRotation);

                    // Filtering smooths the rotated copy; at 90 or 270 degrees the output width
                    // and height swap.
                    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                } catch (Exception e) {
                    // Any failure while decoding, scaling or rotating yields null, and the
                    // callback receives that null as its bitmap.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (callback != null) {
                    callback.onImageLoaded(result);
                }
            }
        };
        AsyncTaskInstrumentation.execute(task, new Void[0]);
    }

    /**
     * Callback for when the user has selected an image.
     *
     */
    public abstract static class ImageLoadedCallback {
        /**
         * User has selected an image and it has either finished being modified or failed during modification.
         *
         * @param bitmap Bitmap that was returned from the user selection.
         */
        public abstract void onImageLoaded(Bitmap bitmap);
        /**
         * User has finished selecting an image and a background thread has been started to process the image.
         */
        public void onImageLoading() {}
    }
}
