/*
 * Drives the device flash through the legacy Camera API, with one shared instance per process.
 * handleOnResume opens the camera and stores the surface, and handleOnPause releases the camera.
 * Turning the flash on sets torch mode and starts a preview on that surface, so handleOnResume
 * must come first. Strobing runs a StrobeRunner on its own thread that switches between torch and
 * off until it is stopped. handleOnResume restarts a runner that was stopped by a pause, using the
 * same timings.
 */
package com.selbetia.toolkit.hardware;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import com.selbetia.toolkit.utils.iM3Logger;
import com.selbetia.toolkit.utils.iM3VersionHelper;

import java.io.IOException;

/**
 * Controls the device flash.
 */
public class iM3FlashController {

  private static final String TAG = iM3FlashController.class.getSimpleName();
  private static iM3FlashController sInstance;

  private boolean mDeviceHasFlash;
  private boolean mIsFlashOn;

  private SurfaceHolder mSurfaceHolder;
  private StrobeRunner mFlashStrobeRunner;
  private Camera mCamera;

  /**
   * The instance is built on the first call, and later calls return it without using their
   * context.
   */
  public static iM3FlashController getInstance(Context context) {
    if(sInstance == null) {
      sInstance = new iM3FlashController(context);
    }
    return sInstance;
  }

  /**
   * Flash support is read only once, here. When it is false, turnFlashOn and turnFlashOff only log
   * and return.
   */
  private iM3FlashController(Context context) {
    mDeviceHasFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
  }

  private void openCamera() {
    if(mCamera == null) {
      mCamera = Camera.open();
    }
  }

  /**
   * mCamera must already be open, which handleOnResume does. An IOException from setPreviewDisplay
   * is only logged, and the preview is started anyway.
   */
  private void startCameraPreview() {
    if(mSurfaceHolder == null) {
      throw new IllegalStateException("Error: SurfaceHolder is null. Are you sure you called " +
          "iM3FlashController.handleOnResume() in your Activity/Fragment's onResume() method?");
    }

    // For Android versions < 3.0, need to set this.
    if(!iM3VersionHelper.isAtLeastSdkVersion(Build.VERSION_CODES.HONEYCOMB)) {
      mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    try {
      mCamera.setPreviewDisplay(mSurfaceHolder);
    } catch(IOException e) {
      iM3Logger.e(TAG, "Error setting up camera preview.");
      iM3Logger.e(TAG, e);
    }

    mCamera.startPreview();
  }

  private synchronized void releaseCamera() {
    if(mCamera != null) {
      mCamera.release();
      // Clearing the field lets openCamera open a new camera on the next resume.
      mCamera = null;
    }
  }

  /**
   * Needs to be called in Activity/Fragment onResume.
   */
  public void handleOnResume(SurfaceHolder surfaceHolder) {
    openCamera();
    mSurfaceHolder = surfaceHolder;
    // A runner that is still set here was stopped by handleOnPause. A new one starts with its
    // saved timings, for example 100 ms on and 400 ms off.
    if(mFlashStrobeRunner != null) {
      turnStrobeFlashOn(mFlashStrobeRunner.mTimeOn, mFlashStrobeRunner.mTimeOff);
    }
  }

  /**
   * Needs to be called in Activity/Fragment onPause.
   */
  public void handleOnPause() {
    if(mFlashStrobeRunner != null) {
      mFlashStrobeRunner.stop();
    }
    releaseCamera();
  }

  /**
   * Turn the flash on. {@link #handleOnResume(android.view.SurfaceHolder)} MUST be called before
   * calling this method.
   */
  public void turnFlashOn() {
    if(!mDeviceHasFlash) {
      iM3Logger.e(TAG, "Error turning flash on: device does not have a flash.");
      return;
    }

    setFlashMode(FlashMode.FLASH_ON);
    startCameraPreview();
    mIsFlashOn = true;
  }

  /**
   * Turn the flash on in a strobing fashion.
   * {@link #handleOnResume(android.view.SurfaceHolder)} MUST be called before
   * calling this method.
   * @param timeOnMs Millisecond(s) the flash should be on.
   * @param timeOffMs Millisecond(s) the flash should be off.
   */
  public void turnStrobeFlashOn(int timeOnMs, int timeOffMs) {
    // Going through turnFlashOn applies the no-flash check and the preview setup. The old runner's
    // loop ends after its current on/off cycle.
    turnFlashOn();
    if(mFlashStrobeRunner != null) {
      mFlashStrobeRunner.stop();
    }
    mFlashStrobeRunner = new StrobeRunner(timeOnMs, timeOffMs);
    new Thread(mFlashStrobeRunner).start();
  }

  /**
   * Turn the flash off.
   */
  public void turnFlashOff() {
    if(!mDeviceHasFlash) {
      iM3Logger.e(TAG, "Error turning flash off: device does not have a flash.");
      return;
    }

    // This is skipped when the camera was already released. The runner is still cleared, so a
    // later resume does not start strobing again.
    if(mCamera != null) {
      Camera.Parameters p = mCamera.getParameters();
      p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
      mCamera.setParameters(p);
      mCamera.stopPreview();
    }

    if(mFlashStrobeRunner != null) {
      mFlashStrobeRunner.stop();
      mFlashStrobeRunner = null;
    }

    mIsFlashOn = false;
  }

  public boolean deviceHasFlash() {
    return mDeviceHasFlash;
  }

  public boolean isFlashOn() {
    return mIsFlashOn;
  }

  /**
   * Does nothing while the camera is closed. It shares the instance lock with releaseCamera, so a
   * mode change from the strobe thread cannot overlap a release.
   */
  private synchronized void setFlashMode(FlashMode flashMode) {
    if(mCamera != null) {
      Camera.Parameters parameters = mCamera.getParameters();
      if(flashMode == FlashMode.FLASH_ON) {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
      } else {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
      }
      mCamera.setParameters(parameters);
    }
  }

  private enum FlashMode {
    FLASH_ON, FLASH_OFF
  }

  private class StrobeRunner implements Runnable {

    private int mTimeOn;
    private int mTimeOff;
    /**
     * Volatile, so the strobe thread sees a stop() called from another thread.
     */
    private volatile boolean mIsStopped;

    private StrobeRunner(int timeOnMs, int timeOffMs) {
      mTimeOn = timeOnMs;
      mTimeOff = timeOffMs;
    }

    @Override
    public void run() {
      // An interrupt is only logged and the loop goes on. The flag is checked once per full on/off
      // cycle.
      while(!mIsStopped) {
        try {
          setFlashMode(FlashMode.FLASH_ON);
          Thread.sleep(mTimeOn);
          setFlashMode(FlashMode.FLASH_OFF);
          Thread.sleep(mTimeOff);
        } catch(InterruptedException e) {
          iM3Logger.e(TAG, e);
        }
      }
    }

    private void stop() {
      mIsStopped = true;
    }
  }
}
