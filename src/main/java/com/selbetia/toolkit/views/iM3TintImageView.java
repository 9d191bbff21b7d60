/*
 * Extends ImageView so its image is color-filtered from a ColorStateList, read from the tint
 * attribute or given to setColorFilter. The view applies the color matching its current drawable
 * state and picks it again whenever that state changes.
 */
package com.selbetia.toolkit.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selbetia.toolkit.R;

public class iM3TintImageView extends ImageView {
	/**
	 * Null when no tint attribute was given, after the one-argument constructor, or in the layout
	 * editor; drawableStateChanged skips updates while it is null.
	 */
	private ColorStateList mDrawableTintList;

	public iM3TintImageView(Context context) {
		super(context);
	}

	public iM3TintImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0 ,0);
	}

	public iM3TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr, 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public iM3TintImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs, defStyleAttr, defStyleRes);
	}

	private void init(@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		if(attrs == null)
			return;

		// Skipped in the layout editor, so previews show the untinted image.
		if(this.isInEditMode())
			return;

		TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.iM3TintImageView, defStyleAttr, defStyleRes);
		mDrawableTintList = array.getColorStateList(R.styleable.iM3TintImageView_tint);
		array.recycle();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		if(mDrawableTintList != null)
			updateTintColor();
	}

	private void updateTintColor() {
		// Falls back to 0 when no state in the list matches; this goes to the int overload of
		// setColorFilter, not the ColorStateList one.
		this.setColorFilter(mDrawableTintList.getColorForState(getDrawableState(), 0));
	}

	public void setColorFilter(ColorStateList tint) {
		mDrawableTintList = tint;
		// Applies at once for the current state; tint must be non-null since it is dereferenced
		// here.
		super.setColorFilter(mDrawableTintList.getColorForState(getDrawableState(), 0));
	}
}
