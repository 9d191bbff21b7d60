/*
 * Extends TextView so its compound drawables are tinted and its custom styled attributes and fonts
 * are applied through TextViewHelper. The constructors and setTextAppearance read the iM3TextView
 * styleable and hand it to the helper. Each overridden compound-drawable setter first passes its
 * four drawables through TextViewHelper.tintDrawables with the stored tint, then hands the
 * returned array to the matching TextView setter. The tint set by setDrawableTint is kept so
 * drawables set later are tinted the same way.
 */
package com.selbetia.toolkit.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selbetia.toolkit.R;

public class iM3TextView extends TextView implements iM3TextViewExtension {
	/**
	 * Tint for compound drawables; null until setDrawableTint runs, and passed as is to every
	 * tintDrawables call here.
	 */
	private ColorStateList mDrawableTintColor;

	public iM3TextView(Context context) {
		super(context);
		// With null attrs the init chain reads no styled attributes.
		init(context, null);
	}

	public iM3TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public iM3TextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	// region Initialize

	private void init(Context context, AttributeSet attrs) {
		// Uses the platform textViewStyle theme attribute, the same default style TextView uses
		// for its two-argument constructor.
		init(context, attrs, android.R.attr.textViewStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		if (attrs != null) {
			// A defStyleRes of 0 leaves only the XML attributes and the theme's defStyleAttr style
			// to supply values; the array is recycled just below once the helper has read it.
			final TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.iM3TextView, defStyleAttr, 0);
			TextViewHelper.applyStyles(this, attributeArray);
			attributeArray.recycle();
		}
	}

	@Override
	public void setFont(int resourceId) {
		// Resolves the string resource to a font name first, so both overloads end in the same
		// helper call.
		TextViewHelper.setFont(this, getContext().getString(resourceId));
	}

	@Override
	public void setFont(String name) {
		TextViewHelper.setFont(this, name);
	}

	@Override
	public void setDrawableTint(int color) {
		mDrawableTintColor = ColorStateList.valueOf(color);
		// Tints the drawables already shown, so a new tint takes effect without setting them
		// again.
		Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, this.getCompoundDrawables());
		// Calls super rather than this class's override, which would run tintDrawables again on
		// the already tinted drawables.
		super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	@Override
	public void setDrawableTint(ColorStateList colors) {
		mDrawableTintColor = colors;
		Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, this.getCompoundDrawables());
		super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	// endregion

	// region Override TextView

	@Override
	public void setTextAppearance(@NonNull Context context, int resId) {
		super.setTextAppearance(context, resId);
		// Reads this view's own styleable from the same style resource after super has applied the
		// standard text attributes.
		final TypedArray attributeArray = context.obtainStyledAttributes(resId, R.styleable.iM3TextView);
		TextViewHelper.applyStyles(this, attributeArray);
		attributeArray.recycle();
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// Array order is left, top, right, bottom, and the helper's result is read back by the
		// same indices.
		Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, new Drawable[] { left, top, right, bottom });
		super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, new Drawable[] { left, top, right, bottom });
		super.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
		// Resource ids go to the helper, which returns Drawables in the same four-slot order.
		Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, new int[] {left,top,right,bottom});
		super.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	@Override
	@TargetApi(17)
	public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
		// Keeps the start, top, end, bottom order, so layout direction still decides which side
		// start means.
		Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, new Drawable[] { start, top, end, bottom });
		super.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	@Override
	@TargetApi(17)
	public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable start, Drawable top, Drawable end, Drawable bottom) {
		Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, new Drawable[] { start, top, end, bottom });
		super.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	@Override
	@TargetApi(17)
	public void setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
		Drawable[] drawables = TextViewHelper.tintDrawables(this, mDrawableTintColor, new int[] {start,top,end,bottom});
		super.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Only a stateful list can give a different color for the new state, so a single-color
		// tint is not reapplied on every state change.
		if (mDrawableTintColor != null && mDrawableTintColor.isStateful())
			TextViewHelper.tintDrawables(this, mDrawableTintColor, getCompoundDrawables());
	}

	// endregion
}
