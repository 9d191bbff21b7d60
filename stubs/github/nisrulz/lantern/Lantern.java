/*
 * Stand-in for the Lantern flashlight library: no registry the build can reach serves it.
 * The torch is a camera with a flash, switched with CameraManager.setTorchMode (Android M and
 * later); pulse makes it blink with the set delay. While lit the window is kept on
 * (alwaysOnDisplay) and at full brightness (autoBright). Each setter returns this.
 */
package github.nisrulz.lantern;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

public class Lantern {

    private static final String TAG = "Lantern";

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mCameraId;
    private boolean mTorchEnabled;
    private boolean mTorchOn;
    private boolean mPulse;
    private long mPulseDelayMillis = 1000;

    private final Runnable mPulseRunnable = new Runnable() {
        @Override
        public void run() {
            setTorch(!mTorchOn);
            mHandler.postDelayed(this, mPulseDelayMillis);
        }
    };

    public Lantern(Activity activity) {
        mActivity = activity;
    }

    public boolean initTorch() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        CameraManager cameraManager = (CameraManager) mActivity.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    mCameraId = cameraId;
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            Log.w(TAG, "Cannot read the cameras", e);
        }
        return false;
    }

    public Lantern enableTorchMode(boolean enabled) {
        mTorchEnabled = enabled;
        setTorch(enabled);
        restartPulse();
        return this;
    }

    public Lantern pulse(boolean enabled) {
        mPulse = enabled;
        setTorch(mTorchEnabled);
        restartPulse();
        return this;
    }

    public Lantern withDelay(long delay, TimeUnit unit) {
        mPulseDelayMillis = unit.toMillis(delay);
        restartPulse();
        return this;
    }

    public Lantern alwaysOnDisplay(boolean enabled) {
        if (enabled) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        return this;
    }

    public Lantern autoBright(boolean enabled) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.screenBrightness = enabled ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        mActivity.getWindow().setAttributes(params);
        return this;
    }

    public void cleanup() {
        mPulse = false;
        mHandler.removeCallbacks(mPulseRunnable);
        mTorchEnabled = false;
        setTorch(false);
    }

    private void restartPulse() {
        mHandler.removeCallbacks(mPulseRunnable);
        if (mPulse && mTorchEnabled) {
            mHandler.postDelayed(mPulseRunnable, mPulseDelayMillis);
        }
    }

    private void setTorch(boolean on) {
        if (mCameraId == null) {
            return;
        }
        try {
            ((CameraManager) mActivity.getSystemService(Context.CAMERA_SERVICE)).setTorchMode(mCameraId, on);
            mTorchOn = on;
        } catch (CameraAccessException e) {
            Log.w(TAG, "Cannot switch the torch", e);
        }
    }
}
