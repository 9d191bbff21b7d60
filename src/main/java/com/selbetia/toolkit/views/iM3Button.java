/*
 * A Button that adds font selection and compound-drawable tinting through TextViewHelper. The
 * chosen tint list is kept in one field. Each setter that installs compound drawables (plain,
 * intrinsic-bounds and relative, by drawable or by resource id) first runs them through that tint.
 * drawableStateChanged reapplies the tint when the list depends on state. Styled attributes are
 * read at construction and again on setTextAppearance.
 */
package com.selbetia.toolkit.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.Button;

import com.selbetia.toolkit.R;

public class iM3Button extends Button implements iM3TextViewExtension {
    @Nullable
    private ColorStateList mDrawableTintColor;

    public iM3Button(Context context) {
        super(context);
        // Uses the platform button style as the default, as the two-argument constructor does.
        init(context, null, android.R.attr.buttonStyle);
    }

    public iM3Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, android.R.attr.buttonStyle);
    }

    @TargetApi(11)
    public iM3Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Without an attribute set nothing is read, so no font or tint is applied at construction.
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.iM3TextView, defStyleAttr, 0);
            TextViewHelper.applyStyles(this, attributes);
            // Recycled right after use, since TypedArray instances are pooled by the platform.
            attributes.recycle();
        }
    }

    @Override
    public void setFont(@StringRes int resId) {
        // Resolves the string resource to a font name before applying it.
        TextViewHelper.setFont(this, getContext().getString(resId));
    }

    @Override
    public void setFont(String iM3Font) {
        TextViewHelper.setFont(this, iM3Font);
    }

    @Override
    public void setDrawableTint(@ColorInt int drawableTintColor) {
        // Wraps one colour as a list with no states, so drawableStateChanged never needs to retint
        // for it.
        mDrawableTintColor = ColorStateList.valueOf(drawableTintColor);
        // getCompoundDrawables returns left, top, right, bottom as indexes 0 to 3; calling super
        // skips the override below, which would tint the same drawables a second time.
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, getCompoundDrawables());
        super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void setDrawableTint(@Nullable ColorStateList drawableTintColor) {
        mDrawableTintColor = drawableTintColor;
        // A null list clears the filter on the drawables already shown.
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, getCompoundDrawables());
        super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void setTextAppearance(@NonNull Context context, int resid) {
        super.setTextAppearance(context, resid);
        // Reads the toolkit attributes from the appearance style after the platform ones; an
        // appearance without drawableTint clears any tint set earlier.
        TypedArray attributes = context.obtainStyledAttributes(resid, R.styleable.iM3TextView);
        TextViewHelper.applyStyles(this, attributes);
        attributes.recycle();
    }

    @Override
    public void setCompoundDrawables(Drawable leftDrawable, Drawable topDrawable, Drawable rightDrawable, Drawable bottomDrawable) {
        // Incoming drawables are tinted with the stored list before they reach the platform, so
        // drawables set later keep the tint.
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, leftDrawable, topDrawable, rightDrawable, bottomDrawable);
        super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable leftDrawable, Drawable topDrawable, Drawable rightDrawable, Drawable bottomDrawable) {
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, leftDrawable, topDrawable, rightDrawable, bottomDrawable);
        super.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int leftResId, int topResId, int rightResId, int bottomResId) {
        // Resource ids of 0 become null slots, matching the platform meaning of 0 as no drawable
        // on that side.
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, leftResId, topResId, rightResId, bottomResId);
        super.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    @TargetApi(17)
    public void setCompoundDrawablesRelative(Drawable startDrawable, Drawable topDrawable, Drawable endDrawable, Drawable bottomDrawable) {
        // Start and end slots pass through unchanged, since the tint is the same on every side.
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, startDrawable, topDrawable, endDrawable, bottomDrawable);
        super.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    @TargetApi(17)
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable startDrawable, Drawable topDrawable, Drawable endDrawable, Drawable bottomDrawable) {
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, startDrawable, topDrawable, endDrawable, bottomDrawable);
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    @TargetApi(17)
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int startResId, int topResId, int endResId, int bottomResId) {
        Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, startResId, topResId, endResId, bottomResId);
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only state-dependent lists need reapplying; a list with a pressed colour, for example,
        // turns the icons that colour while the button is pressed. The drawables are filtered in
        // place, so the returned array is ignored.
        if (mDrawableTintColor != null && mDrawableTintColor.isStateful())
            TextViewHelper.tintDrawables(this, mDrawableTintColor, getCompoundDrawables());
    }
}
