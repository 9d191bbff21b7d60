/*
 * Makes the image view's height follow its measured width in the ratio of the drawable's intrinsic
 * size. The height spec is ignored whenever a drawable is set.
 */
package com.elmeza.driverconnect.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no drawable, or an intrinsic width of zero or less, the normal ImageView measuring
        // is used, which also avoids dividing by zero.
        if (getDrawable() == null || getDrawable().getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Multiplying before dividing keeps integer precision. For example, a width of 600 and a
        // 400x300 drawable give 600*300/400 = 450.
        int height = width * getDrawable().getIntrinsicHeight() /
                getDrawable().getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
