/*
 * Keeps one shared controller that changes the current window's screen brightness, keeps the
 * screen on, and flashes a view's background between two colours. The first call to getInstance
 * builds it: init reads the system brightness settings, switches automatic mode to manual if it
 * was on, and creates the Handler on the calling thread. Later calls only swap in the new
 * activity's window, so the content resolver and Handler from the first call stay in use. The
 * strobe runs as a self-reposting Runnable on that static Handler until stopStrobe removes it.
 */
package com.elmeza.driverconnect.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Handler;
import android.provider.Settings.SettingNotFoundException;
import android.provider.Settings.System;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selbetia.toolkit.utils.iM3Logger;

/**
 * Single-use class that is meant to be able to tinker with screen settings.
 */
public class ScreenController {
    
    /**
     * The runner most recently posted by startStrobe; stopStrobe and the next startStrobe remove
     * it from the Handler by this reference.
     */
    private StrobeRunner mStrobeRunner;
    /**
     * Static and created once in init; it posts to the looper of the thread that first called
     * getInstance.
     */
    private static Handler sStrobeHandler;
    private static ScreenController sInstance;
    
    private ContentResolver mContentResolver;
    private Window mWindow;
    private int mCurrentBrightnessLevel;
    /**
     * True only when init found the system in automatic mode and switched it to manual;
     * setBrightness uses it to put automatic mode back.
     */
    private boolean mAutoBrightness = false;
    
    /**
     * Divided by MAX_BRIGHTNESS this gives -1.0f, a negative window brightness, which tells the
     * window to use the user's preferred brightness.
     */
    public static final int PREFERRED_BRIGHTNESS = -255;
    public static final int MAX_BRIGHTNESS = 255;
    
    /**
     * Returns the singleton instance of this class.
     */
    public static ScreenController getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new ScreenController(activity);
        } else {
            // Keeps window changes aimed at whichever activity is now in front; the content
            // resolver came from the application context, so it is not replaced.
            sInstance.mWindow = activity.getWindow();
        }
        return sInstance;
    }
    
    private ScreenController(Activity activity) {
        mWindow = activity.getWindow();
        mContentResolver = activity.getApplicationContext().getContentResolver();
        init();
    }
    
    /**
     * Set screen brightness.
     * @param brightnessLevel Level of screen brightness. This should be between 0 and {@link #MAX_BRIGHTNESS},
     *                        or negative to use the preferred brightness.
     */
    public void setBrightness(int brightnessLevel) {
        // Maps the 0 to 255 level onto the window's 0.0 to 1.0 scale, e.g. 128 gives about 0.50
        // and PREFERRED_BRIGHTNESS gives -1.0.
        float brightness = brightnessLevel / (float)MAX_BRIGHTNESS;
        if (brightness == 0) {
            // A level of 0 is raised to a small non-zero brightness rather than passed on as 0.
            brightness = 0.01f;
        } else if (brightness < 0) {
            if (mAutoBrightness) {
                // Restores the system's automatic mode that init turned off; the negative value is
                // still written below, so the window drops its own override.
                System.putInt(mContentResolver, System.SCREEN_BRIGHTNESS_MODE, System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        }
        Window window = mWindow;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = brightness;
        window.setAttributes(layoutParams);
        // Stores the caller's raw level, including negative values, not the float handed to the
        // window.
        mCurrentBrightnessLevel = brightnessLevel;
    }
    
    /**
     * @return The current brightness level.
     */
    public int getCurrentBrightnessLevel() {
        return mCurrentBrightnessLevel;
    }
    
    /**
     * Keep the screen on constantly.
     * @param enabled whether the screen should be kept on
     */
    public void keepScreenOn(boolean enabled) {
        if (enabled) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    
    public void startStrobe(ViewGroup viewGroup, int color1, int color2) {
        iM3Logger.v("starting strobe");
        // Removing the previous runner first keeps only one strobe loop reposting itself at a
        // time.
        sStrobeHandler.removeCallbacks(mStrobeRunner);
        mStrobeRunner = StrobeRunner.newInstance(viewGroup, color1, color2);
        sStrobeHandler.post(mStrobeRunner);
    }
    
    public void stopStrobe(ViewGroup viewGroup, int backgroundColor) {
        // Only the runner from the last startStrobe is removed; the colour is then set at once so
        // the view does not stay on whichever strobe colour came last.
        sStrobeHandler.removeCallbacks(mStrobeRunner);
        viewGroup.setBackgroundColor(backgroundColor);
    }
    
    private static class StrobeRunner implements Runnable {

        private ViewGroup mViewGroup;
        private int mColor1, mColor2;
        /**
         * Static, so every runner shares one phase and a new strobe continues from where the
         * previous one left off.
         */
        private static boolean sStrobeSwitcher; 
        
        public static StrobeRunner newInstance(ViewGroup v, int c1, int c2) {
            return new StrobeRunner(v, c1, c2);
        }
        
        private StrobeRunner(ViewGroup v, int c1, int c2) {
            mViewGroup = v;
            mColor1 = c1;
            mColor2 = c2;
        }
        
        @Override
        public void run() {
            if (sStrobeSwitcher) {
                mViewGroup.setBackgroundColor(mColor1);
                sStrobeSwitcher = false;
            } else {
                mViewGroup.setBackgroundColor(mColor2);
                sStrobeSwitcher = true;
            }
            // Reposts itself every 100 ms, so the colour flips about ten times a second until its
            // callbacks are removed.
            sStrobeHandler.postDelayed(this, 100);
        }
        
    }
    
    private void init() {
        // Stays 0 if reading the mode throws, so the system is then not treated as being in
        // automatic mode.
        int brightnesMode = 0;
        try {
            brightnesMode = System.getInt(mContentResolver, System.SCREEN_BRIGHTNESS_MODE);
            // If either read throws, the current level keeps its default of 0.
            mCurrentBrightnessLevel = System.getInt(mContentResolver, System.SCREEN_BRIGHTNESS);
        } catch (SettingNotFoundException e) {
            iM3Logger.e(e);
        }
        if (brightnesMode == System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            mAutoBrightness = true;
            // Switches the system to manual mode so the window's manual brightness applies;
            // setBrightness with a negative level switches it back.
            System.putInt(mContentResolver, System.SCREEN_BRIGHTNESS_MODE, System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
        // new Handler() binds to the current thread's Looper, so the first getInstance call must
        // come from a thread that has one, such as the UI thread.
        sStrobeHandler = new Handler();
    }
    
}
