/*
 * Shows a live camera preview in a child SurfaceView and sizes that child to fill or letterbox the
 * view according to the preview's aspect ratio. startPreview opens the camera through initCamera,
 * and the SurfaceHolder callbacks attach the surface, compute the display rotation, pick a preview
 * size and focus mode, and start the preview once mSurfaceReady is set. mCamera, mSurfaceReady and
 * mIsPreviewShowing are shared by these paths. The preview only starts when both the camera is
 * open and the surface has been configured, whichever comes last. stopPreview releases the camera,
 * and a later startPreview re-runs the surface setup by hand.
 */
package com.selbetia.toolkit.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.selbetia.toolkit.utils.iM3Logger;
import com.selbetia.toolkit.utils.iM3VersionHelper;

import java.io.IOException;
import java.util.List;

/**
 * Provides a view group that shows the camera preview.
 */
public class iM3CameraView extends ViewGroup implements SurfaceHolder.Callback {


    /*
     * Constants
     */

    private static final String NAMESPACE = "http://schemas.android.com/apk/lib/com.selbetia.toolkit";
    /**
     * Name of the boolean XML attribute, read from NAMESPACE, that turns on letterbox mode.
     */
    private static final String LETTERBOX_PROPERTY = "letterbox";
    private static final boolean LETTERBOX_DEFAULT = false;

    /**
     * Degree values compared against mDisplayOrientation; the two portrait values mean preview
     * width and height must be swapped.
     */
    private static final int ORIENTATION_LANDSCAPE = 0;
    private static final int ORIENTATION_PORTRAIT = 90;
    private static final int ORIENTATION_LANDSCAPE_REVERSE = 180;
    private static final int ORIENTATION_PORTRAIT_REVERSE = 270;


    /*
     * Members
     */

    private SurfaceView mSurfaceView;
    /**
     * True only after surfaceChanged has configured the open camera for the current surface;
     * cleared on surface creation and destruction.
     */
    private boolean mSurfaceReady = false;
    private boolean mLetterbox;
    /**
     * Surface.ROTATION_* index (0 to 3), not degrees, used to detect 180-degree turns.
     */
    private int mScreenOrientation;
    /**
     * Degrees last passed to Camera.setDisplayOrientation; drives the width and height swap in
     * onLayout and surfaceChanged.
     */
    private int mDisplayOrientation = 0;
    private OrientationEventListener mOrientationEventListener;
    /**
     * Created only when the camera offers neither continuous focus mode; otherwise stays null.
     */
    private AutoFocuser mAutoFocuser;
    private Camera.PreviewCallback mPreviewCallback;
    /**
     * Picks which Camera setter initCamera uses to reapply mPreviewCallback to each newly opened
     * camera.
     */
    private boolean mPreviewCallbackOneShot;

    protected Camera mCamera;
    protected boolean mIsPreviewShowing = false;


    /*
     * Auto-focuser
     */

    private class AutoFocuser implements Camera.AutoFocusCallback {
        /**
         * Milliseconds to wait after a focus pass completes before starting the next one.
         */
        private static final long AUTO_FOCUS_INTERVAL = 2000L;

        /**
         * Posts to the main looper, so repeated focus requests run on the UI thread.
         */
        private final Handler mHandler = new Handler(iM3CameraView.this.getContext().getMainLooper());
        private final Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                start();
            }
        };

        private boolean mIsRunning;

        public AutoFocuser() {}

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Drops any pending restart so only one delayed start is ever queued; the loop
            // continues only while mIsRunning is true.
            mHandler.removeCallbacks(mRunnable);
            if(mIsRunning)
                mHandler.postDelayed(mRunnable, AUTO_FOCUS_INTERVAL);
        }

        /**
         * Each autoFocus completion leads back here through onAutoFocus, forming a repeating loop.
         * With no open camera, it instead polls again after the interval.
         */
        public void start() {
            mIsRunning = true;
            if(mCamera != null)
                mCamera.autoFocus(this);
            else {
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable,AUTO_FOCUS_INTERVAL);
            }
        }

        /**
         * Cancels the pending restart; a focus pass already in flight still calls onAutoFocus,
         * which then does not reschedule.
         */
        public void stop() {
            mIsRunning = false;
            mHandler.removeCallbacks(mRunnable);
        }
    }


    /*
     * Constructors
     * ************
     */

    public iM3CameraView(Context context) {
        super(context);
        init(context, null);
    }

    public iM3CameraView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    public iM3CameraView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(context, attr);
    }

    private void init(Context context, AttributeSet attr) {
        // Skips camera and window setup inside the layout editor.
        if(isInEditMode())
            return;

        // Create and attach the surface view
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView);
        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(this);

        // Before Honeycomb the camera needs a push-buffer surface to draw into.
        if(iM3VersionHelper.isAtLeastSdkVersion(VERSION_CODES.HONEYCOMB) == false)
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // Need to do this for versions before 3.0

        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mScreenOrientation = windowMgr.getDefaultDisplay().getRotation();

        // Enabled by startPreview and disabled by stopPreview, so it only reacts while a preview
        // is active.
        mOrientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                WindowManager windowMgr = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
                int screenOrientation = windowMgr.getDefaultDisplay().getRotation();
                if(mCamera != null && mScreenOrientation != screenOrientation) {
                    // Rotation indexes with the same parity differ by 180 degrees (for example 1
                    // to 3). Restarting the preview releases and reopens the camera, which makes
                    // startPreview call surfaceChanged again and recompute the display
                    // orientation.
                    if(mScreenOrientation % 2 == screenOrientation % 2) {
                        boolean wasPreviewShowing = mIsPreviewShowing == false;
                        stopPreview();
                        startPreview();
                        if(wasPreviewShowing)
                            pausePreview();
                    }
                    // Stored even for 90-degree changes, which leave the preview untouched here.
                    mScreenOrientation = screenOrientation;
                }
            }
        };

        // Check for properties
        boolean hasBackground = false;

        if(attr != null) {

            // Background
            String backgroundAttribute = getResources().getResourceEntryName(android.R.attr.background);

            // Any attribute in NAMESPACE other than letterbox throws. android:background is only
            // noted, so that the black default does not override it.
            for(int i=0; i<attr.getAttributeCount(); i++) {
                String attrName = attr.getAttributeName(i);
                boolean foundAttribute = false;

                if(backgroundAttribute.equals(attrName))
                    hasBackground = true;

                if(LETTERBOX_PROPERTY.equals(attrName)) {
                    foundAttribute = true;
                    // mLetterbox stays false unless the attribute is present.
                    mLetterbox = attr.getAttributeBooleanValue(NAMESPACE, attrName, LETTERBOX_DEFAULT);
                }

                // Report exception for any unrecognized attributes, rather than failing silently
                if(foundAttribute == false && attr.getAttributeValue(NAMESPACE, attrName) != null)
                    throw new RuntimeException("Unrecognized property \"" + attrName + "\".");
            }
        }

        // Set default background
        if(hasBackground == false) setBackgroundColor(Color.BLACK);
    }

    /**
     * Starts the camera preview.
     *
     * @return true if the preview started successfully, otherwise false.
     */
    public boolean startPreview() {

        // Must be computed before initCamera sets mCamera. It is true when stopPreview released
        // the camera while the surface still exists; the surface callbacks will not fire again, so
        // they are invoked directly.
        boolean reopened = mCamera == null && mSurfaceReady;
        if(initCamera()) {
            mSurfaceView.setVisibility(View.VISIBLE);
            if(reopened) {
                SurfaceHolder holder = mSurfaceView.getHolder();
                surfaceCreated(holder);
                // Set before surfaceChanged so that its final step starts the preview.
                mIsPreviewShowing = true;
                surfaceChanged(holder, 0, getWidth(), getHeight());
            }
            else if(mSurfaceReady) {
                mCamera.startPreview();
                if(mAutoFocuser != null) mAutoFocuser.start();
            }
            mOrientationEventListener.enable();
            mIsPreviewShowing = true;
            return true;
        }

        return false;
    }

    /**
     * Pauses the camera preview (keeps the camera from taking new pictures).
     */
    public void pausePreview() {
        // Keeps the camera open and the surface visible, unlike stopPreview, so startPreview can
        // resume without reconfiguring.
        mIsPreviewShowing = false;
        if(mCamera != null) mCamera.stopPreview();
        if(mAutoFocuser != null) mAutoFocuser.stop();
    }

    /**
     * Stops the camera preview.
     */
    public void stopPreview() {
        // Releases the camera so other apps can open it, and hides the surface; mSurfaceReady is
        // left as is so startPreview can detect the reopen case.
        mIsPreviewShowing = false;
        mOrientationEventListener.disable();

        if(mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;

            mSurfaceView.setVisibility(View.INVISIBLE);
        }

        if(mAutoFocuser != null) mAutoFocuser.stop();
    }

    /**
     * Checks if the camera is previewing (showing the live video feed).
     *
     * @return true if previewing, otherwise false.
     */
    public boolean isPreviewShowing() {
        return mIsPreviewShowing;
    }

    /**
     * Checks if the camera view is set for letterboxing.
     *
     * @return true if set for letterbox mode, otherwise false.
     */
    public boolean isLetterboxed() {
        return mLetterbox;
    }

    /**
     * Sets the camera view for letterbox mode.
     *
     * @param letterbox True to set for letterbox mode, false to set for non-letterbox mode.
     */
    public void setLetterboxed(boolean letterbox) {
        mLetterbox = letterbox;
        requestLayout();
    }

    // Opens a connection to the attached camera.
    private boolean initCamera() {
        // Reuses an already open camera.
        if(mCamera != null) return true;

        try {
            // The stored callback is reapplied because every open returns a new Camera object. Any
            // failure is logged and a partly opened camera released, so mCamera ends either open
            // or null.
            mCamera = Camera.open();

            if(mPreviewCallbackOneShot)
                mCamera.setOneShotPreviewCallback(mPreviewCallback);
            else
                mCamera.setPreviewCallback(mPreviewCallback);

            return true;
        } catch (Exception e) {
            iM3Logger.e(e);

            if(mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }

        return false;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {

        // Stored so the callback survives the camera being released and reopened.
        mPreviewCallback = callback;
        mPreviewCallbackOneShot = false;

        if(mCamera != null)
            mCamera.setPreviewCallback(callback);
    }

    public void setOneShotPreviewCallback(Camera.PreviewCallback callback) {

        mPreviewCallback = callback;
        mPreviewCallbackOneShot = true;

        if(mCamera != null)
            mCamera.setOneShotPreviewCallback(callback);
    }

    public void takePicture(Camera.ShutterCallback shutterCallback,
                            Camera.PictureCallback rawCallback,
                            Camera.PictureCallback postviewCallback,
                            Camera.PictureCallback jpegCallback) {

        // Ignored unless a preview is running. Capturing ends the preview, so the showing flag and
        // the auto-focus loop are cleared first.
        if(mCamera != null && mIsPreviewShowing) {
            mIsPreviewShowing = false;
            if(mAutoFocuser != null) mAutoFocuser.stop();
            try {
                mCamera.takePicture(shutterCallback, rawCallback, postviewCallback, jpegCallback);
            } catch (RuntimeException e) {
                iM3Logger.e(e);

                // Camera is in a bad state, trigger callbacks with null data
                if(rawCallback != null) rawCallback.onPictureTaken(null, mCamera);
                if(postviewCallback != null) postviewCallback.onPictureTaken(null, mCamera);
                if(jpegCallback != null) jpegCallback.onPictureTaken(null, mCamera);
            }
        }
    }


    /*
     * Callbacks
     * *********
     */

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(getChildCount() > 0) {
            View view = getChildAt(0);

            // Get the view size
            int width = right - left;
            int height = bottom - top;

            // Get the camera's preview size, falling back to the view size
            int previewWidth = Math.max(width, 1);
            int previewHeight = Math.max(height, 1);
            if(mCamera != null) {
                try {
                    Camera.Size size = mCamera.getParameters().getPreviewSize();
                    // Preview sizes are in sensor orientation, so a portrait display swaps them;
                    // for example, 640x480 becomes 480x640.
                    if(mDisplayOrientation == ORIENTATION_PORTRAIT || mDisplayOrientation == ORIENTATION_PORTRAIT_REVERSE) {
                        previewWidth = size.height;
                        previewHeight = size.width;
                    } else {
                        previewWidth = size.width;
                        previewHeight = size.height;
                    }
                } catch(RuntimeException e) {
                    iM3Logger.e(e);
                    stopPreview();
                }
            }

            // Cross-multiplication tests whether the view is wider than the preview without
            // division. For a 1000x500 view and a 640x480 preview, 480000 > 320000. Letterbox mode
            // takes the first branch: scaledWidth 666, child at 167..833 with side bars. Otherwise
            // the second branch runs: scaledHeight 750, child at -125..625, cropping top and
            // bottom.
            if(width * previewHeight > height * previewWidth ? mLetterbox : !mLetterbox) {
                int scaledWidth = height * previewWidth / previewHeight;
                view.layout((width - scaledWidth) / 2, 0, (width + scaledWidth) / 2, height);
            } 
            else {
                int scaledHeight = width * previewHeight / previewWidth;
                view.layout(0, (height - scaledHeight) / 2, width, (height + scaledHeight) / 2);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Forces surfaceChanged to reconfigure the camera for this new surface.
        mSurfaceReady = false;

        // Configure the camera for the preview
        if(initCamera()) {
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                iM3Logger.e(e);
            }
        }
    }

    @SuppressLint("InlinedApi")
    @TargetApi(VERSION_CODES.GINGERBREAD)
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Configures once per surface; later size changes are ignored until the surface is
        // recreated. The context must be an Activity for the cast below.
        if(mCamera != null && mSurfaceReady == false) {
            int degrees = 0;

            switch(((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            int rotation;
            boolean mirror;
            // Uses camera 0's sensor orientation. Older platforms assume 90 degrees and the
            // back-facing formula.
            if(iM3VersionHelper.isAtLeastSdkVersion(VERSION_CODES.GINGERBREAD)) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(0, info);

                rotation = info.orientation;
                mirror = info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
            } 
            else {
                rotation = 90;
                mirror = true;
            }

            // Correct the orientation so it always appears upright.
            if(mirror) {
                // The extra 360 keeps the difference non-negative before the modulo. For a sensor
                // at 90 on a display at 90: (450 - 90) % 360 = 0.
                rotation += 360;
                mDisplayOrientation = (rotation - degrees) % 360;
            } 
            else {
                // Branch taken for a non-back camera. For a sensor at 270 and a display at 0: (360
                // - 270) % 360 = 90.
                mDisplayOrientation = (360 - ((rotation + degrees) % 360)) % 360;
            }

            mCamera.setDisplayOrientation(mDisplayOrientation);

            Camera.Parameters params = mCamera.getParameters();

            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            int dimension = getWidth() * getHeight();
            float targetRatio;
            
            // Matches the view's ratio in sensor orientation; a 1080x1920 portrait view gives a
            // target of 1920/1080, about 1.78.
            if(mDisplayOrientation == ORIENTATION_PORTRAIT || mDisplayOrientation == ORIENTATION_PORTRAIT_REVERSE)
                targetRatio = (float) getHeight() / getWidth();
            else
                targetRatio = (float) getWidth() / getHeight();
            
            float minRatioDifference = Float.MAX_VALUE;
            // Assumes the camera reports at least one preview size.
            Camera.Size bestSize = sizes.get(0);

            // Pick the size closest to the view's aspect ratio, then closest in area
            for(Camera.Size currentSize : sizes) {
                float currentRatioDifference = Math.abs((float) currentSize.width / currentSize.height - targetRatio);

                // A strictly closer ratio always wins; on an equal ratio, the size whose pixel
                // area is nearer the view's area wins.
                if(currentRatioDifference <= minRatioDifference) {
                    if ((currentRatioDifference < minRatioDifference) ||
                            (Math.abs(bestSize.width * bestSize.height - dimension) >
                                    Math.abs(currentSize.width * currentSize.height - dimension))) {
                        bestSize = currentSize;
                        minRatioDifference = currentRatioDifference;
                    }
                }
            }

            params.setPreviewSize(bestSize.width, bestSize.height);

            // Re-layout the view
            requestLayout();

            // Turn auto-focus on if supported or request an auto-focuser
            List<String> modes = params.getSupportedFocusModes();

            if(modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } 
            else if(modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } 
            else {
                // Without continuous focus, focus is driven by repeated autoFocus calls.
                mAutoFocuser = new AutoFocuser();
            }

            mCamera.setParameters(params);
            mSurfaceReady = true; // Everything is ready

            // Starts only if startPreview already asked for the preview; otherwise startPreview
            // starts it later.
            if(mIsPreviewShowing) {
                mCamera.startPreview();
                if(mAutoFocuser != null) mAutoFocuser.start();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before stopPreview so a later startPreview waits for a new surface rather than
        // reusing this one.
        mSurfaceReady = false;
        stopPreview();
    }
}
