/*
 * What the toolkit's TextView subclasses add (fonts by name, tinted compound drawables), plus the
 * TextView methods TextViewHelper calls through this type.
 */
package com.selbetia.toolkit.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;

interface iM3TextViewExtension {

    void setFont(@StringRes int resId);

    void setFont(String iM3Font);

    void setDrawableTint(@ColorInt int color);

    void setDrawableTint(ColorStateList colors);

    // Implemented by TextView itself
    boolean isInEditMode();

    Context getContext();

    void setTypeface(Typeface typeface);

    int getPaintFlags();

    void setPaintFlags(int flags);
}
