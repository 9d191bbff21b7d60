/*
 * Rounded rectangle drawable filled with a three-color gradient from c0 at the bottom to c2 at the
 * top, outlined by a stroke of the given width and color.
 */
package com.elmeza.driverconnect.utils;

import android.graphics.drawable.GradientDrawable;

public class LithiaGradient extends GradientDrawable {

    public LithiaGradient(int c0, int c1, int c2, int strokeWidth, int strokeColor, float radius) {

        super(Orientation.BOTTOM_TOP,
                new int[]{c0, c1, c2});
        setStroke(strokeWidth, strokeColor);
        setShape(GradientDrawable.RECTANGLE);
        setCornerRadius(radius);
    }

}
