package com.elmeza.driverconnect.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class AnimationHelper {
    private static final int DEFAULT_DURATION = 300;

    public static void fadeIn(View v) {
        fadeIn(v, AnimationHelper.DEFAULT_DURATION);
    }

    public static void fadeIn(View v, int duration) {
        if (v.getVisibility() == View.INVISIBLE || v.getVisibility() == View.GONE) {
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(duration);
            v.setAnimation(animation);
            v.setVisibility(View.VISIBLE);
        }
    }

    public static void fadeOut(View v) {
        fadeOut(v, View.GONE, AnimationHelper.DEFAULT_DURATION);
    }

    public static void fadeOut(View v, int visibility) {
        fadeOut(v, visibility, AnimationHelper.DEFAULT_DURATION);
    }

    public static void fadeOut(View v, int visibility, int duration) {
        if (v.getVisibility() == View.VISIBLE) {
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(duration);
            v.setAnimation(animation);
            v.setVisibility(visibility);
        }
    }

    public static void crossfade(final View viewIn, final View viewOut, int duration) {
        crossfade(viewIn, viewOut, View.GONE, duration);
    }

    public static void crossfade(final View viewIn, final View viewOut, final int endVisibility, int duration) {
        if (viewIn.getVisibility() != View.VISIBLE || viewOut.getVisibility() == View.VISIBLE) {
            // Set the content view to 0% opacity but visible, so that it is visible
            // (but fully transparent) during the animation.
            viewIn.setAlpha(0f);
            viewIn.setVisibility(View.VISIBLE);

            // Animate the content view to 100% opacity, and clear any animation
            // listener set on the view.
            viewIn.animate().alpha(1f).setDuration(duration).setListener(null);

            // Animate the loading view to 0% opacity. After the animation ends,
            // set its visibility to the requested end visibility.
            viewOut.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    viewOut.setVisibility(endVisibility);
                }
            });
        }
    }
}
