/*
 * Extends EditText with custom fonts and tinted compound drawables, applying the iM3TextView
 * styleable attributes from XML and from text appearances through TextViewHelper.applyStyles. The
 * tint from setDrawableTint is stored, and each compound-drawable setter overridden here passes
 * its drawables through TextViewHelper.tintDrawables with that tint before calling the superclass.
 * As a result, drawables set after the tint also go through it, and drawableStateChanged
 * re-applies a stateful tint.
 */
package com.selbetia.toolkit.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.EditText;

import com.selbetia.toolkit.R;

/**
 * Provides an EditText that supports custom fonts and tinted compound drawables.
 */
public class iM3EditText extends EditText implements iM3TextViewExtension {

    /**
     * Null until setDrawableTint runs; it is also null while the superclass constructor runs,
     * because Java assigns fields only after super returns.
     */
    private ColorStateList mDrawableTintColor;

    /*
     * Constructors
     * ************
     */

    public iM3EditText(Context context) {
        super(context);
        // The default editTextStyle is passed so theme defaults for EditText also apply to the
        // iM3TextView attributes.
        init(context, null, android.R.attr.editTextStyle);
    }

    public iM3EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, android.R.attr.editTextStyle);
    }

    public iM3EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    /*
     * Methods
     * *******
     */

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Views built in code without attributes read nothing here.
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.iM3TextView,
                    defStyleAttr, 0);
            TextViewHelper.applyStyles(this, a);
            // Recycled only after applyStyles has finished reading the values.
            a.recycle();
        }
    }

    @Override
    public void setFont(int aFontId) {
        // The string resource holds the font file name, which then takes the same path as
        // setFont(String).
        TextViewHelper.setFont(this, getContext().getString(aFontId));
    }

    @Override
    public void setFont(String aFontFile) {
        TextViewHelper.setFont(this, aFontFile);
    }

    @Override
    public void setDrawableTint(int aColor) {
        this.mDrawableTintColor = ColorStateList.valueOf(aColor);
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, getCompoundDrawables());
        // Calls super directly, because this class's override would pass the drawables through
        // tintDrawables a second time.
        super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void setDrawableTint(ColorStateList aColor) {
        mDrawableTintColor = aColor;
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, getCompoundDrawables());
        super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }


    /*
	 * Callbacks
	 * *********
	 */

    @Override
    public void setTextAppearance(@NonNull Context context, int aResId) {
        super.setTextAppearance(context, aResId);
        // Reads the iM3TextView attributes from the appearance style too, so a font set in a text
        // appearance takes effect.
        TypedArray a = context.obtainStyledAttributes(aResId, R.styleable.iM3TextView);
        TextViewHelper.applyStyles(this, a);
        a.recycle();
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, new Drawable[]{left, top, right, bottom});
        super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }


    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, new Drawable[]{left, top, right, bottom});
        super.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        // Resource ids are passed to the helper, and the Drawables it returns go to the
        // superclass's Drawable overload.
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, new int[]{left, top, right, bottom});
        super.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Relative (start and end) setters exist only from API 17 on.
     */
    @TargetApi(17)
    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, new Drawable[]{start, top, end, bottom});
        super.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @TargetApi(17)
    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, new Drawable[]{start, top, end, bottom});
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @TargetApi(17)
    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, new int[]{start, top, end, bottom});
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only state-dependent tints need re-applying when the pressed or focused state changes.
        // The returned array is ignored, since the current drawables are passed in.
        if(mDrawableTintColor != null && mDrawableTintColor.isStateful())
            TextViewHelper.tintDrawables(this, mDrawableTintColor, getCompoundDrawables());
    }

}
