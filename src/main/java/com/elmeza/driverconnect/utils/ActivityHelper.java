/*
 * Static helpers for activity-level UI chores: starting activities with a chosen transition,
 * telling tablet from phone, showing toasts, hiding the keyboard, sending Google Analytics screen
 * hits and launching MainActivity. Tablet checks, toasts and analytics reach the application
 * through MainApp.getInstance(), so that singleton must exist before they run. The
 * startMainActivity overloads chain toward the four-argument version, filling clearTop and
 * addToBackStack with true when they are omitted.
 */
package com.elmeza.driverconnect.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elmeza.driverconnect.AnalyticsTracking;
import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.ui.activity.MainActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class ActivityHelper {
    /**
     * Animation choice for startActivity; it also travels in the launched intent as the
     * Serializable activityTransition extra, so the opened activity can see how it was opened.
     */
    @SuppressWarnings("PublicInnerClass")
    public static enum ActivityTransition {
        /**
         * No transition. Uses no transition.
         */
        NONE,
        /**
         * Uses default transition set for activity.
         */
        DEFAULT,
        /**
         * Fades in opened activity.
         */
        FADE,
    }
    private ActivityHelper() {
    }
    public static void startActivity(Activity activity, Intent intent, ActivityTransition transition) {
        intent.putExtra("activityTransition", transition);
        if (transition == ActivityTransition.NONE) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        activity.startActivity(intent);
        // overridePendingTransition only takes effect right after startActivity, so this switch
        // must stay after it; NONE pairs 0,0 with the no-animation flag, and DEFAULT matches no
        // case, which leaves the activity's own transition.
        switch (transition) {
            case NONE:
                activity.overridePendingTransition(0, 0);
                break;
            case FADE:
                activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                break;
        }
    }
    public static boolean isTablet() {
        // Reads the is_tablet boolean resource, so the answer follows the resource set picked for
        // the device configuration; isPhone is its negation.
        return MainApp.getInstance().getResources().getBoolean(R.bool.is_tablet);
    }
    public static boolean isPhone() {
        return !MainApp.getInstance().getResources().getBoolean(R.bool.is_tablet);
    }
    public static void showToast(@StringRes int messageId, int duration) {
        // Uses the application context, so no activity reference is needed; Toast still needs a
        // thread with a Looper, normally the main thread.
        Toast.makeText(MainApp.getInstance(), messageId, duration).show();
    }
    public static void showToast(String message, int duration) {
        Toast.makeText(MainApp.getInstance(), message, duration).show();
    }
    public static void hideSoftKeyboard(Context context, View view) {
        // A null view is ignored; otherwise the keyboard is hidden for the window the view belongs
        // to.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Sends a screen hit to Google Analytics.
     *
     * @param screen {@link com.elmeza.driverconnect.AnalyticsTracking} of the screen get the name of the screen
     *               that should be used when getting the Tracker
     */
    public static void sendScreenHit(AnalyticsTracking screen) {
        sendScreenHit(screen.getScreenName());
    }
    /**
     * Sends a screen hit to Google Analytics without requiring reference to the constants class for the {@link
     * com.elmeza.driverconnect.AnalyticsTracking} object.
     *
     * @param screenName The name of the screen that should be used when getting the Tracker.
     */
    public static void sendScreenHit(String screenName) {
        // Null or empty names send nothing; the name is set on the shared tracker, so it also
        // applies to later hits sent through it.
        if (!TextUtils.isEmpty(screenName)) {
            Tracker tracker = MainApp.getInstance().getAnalyticsTracker();
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }
    public static void startMainActivity(Context context, @SubModule.Key String moduleToDisplay) {
        startMainActivity(context, moduleToDisplay, true);
    }
    public static void startMainActivity(Context context,
                                         @SubModule.Key String moduleToDisplay,
                                         boolean clearTop,
                                         boolean addToBackStack) {
        Intent intent = new Intent(context, MainActivity.class);
        if (clearTop) {
            // setFlags replaces all flags, so exactly one of CLEAR_TOP or SINGLE_TOP is set.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // These extra keys must match the names the receiving activity reads.
        intent.putExtra("addToBackStack", addToBackStack);
        intent.putExtra("moduleToDisplay", moduleToDisplay);
        context.startActivity(intent);
    }
    public static void startMainActivity(Context context,
                                         @SubModule.Key String moduleToDisplay,
                                         boolean clearTop) {
        startMainActivity(context, moduleToDisplay, clearTop, true);
    }
}
