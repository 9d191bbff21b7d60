package com.selbetia.toolkit.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Provides an EditText view that can display a clear button to clear its text.
 */
public class iM3ClearableEditText extends EditText {
	
	
	/*
	 * Members
	 * *******
	 */

	private Drawable mClearButtonDrawable;
	private OnClearClickListener mOnClearClickListener;
	private boolean mIsClearButtonPressed;
	

	/**
	 * Provides the interface for receiving clear button click callbacks.
	 */
	public interface OnClearClickListener {
		/**
		 * Called when the clear button is clicked.
		 * @param view The clearable EditText whose button was clicked.
		 */
		void onClearClicked(iM3ClearableEditText view);
	}


	/*
	 * Constructors
	 * ************
	 */
	
	public iM3ClearableEditText(Context context) {
		super(context);
		init(context, null);
	}

	public iM3ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public iM3ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		Drawable drawable = getCompoundDrawables()[2];
		if(drawable != null)
			setClearButtonDrawable(drawable);
		else
			setClearButtonDrawableResId(android.R.drawable.presence_offline);
	}
	
	
	/*
	 * Methods
	 * *******
	 */

	private void setClearButtonVisible(boolean visible) {

		if(mClearButtonDrawable != null) {
			Drawable[] drawables = getCompoundDrawables();
			super.setCompoundDrawables(drawables[0], drawables[1], visible ? mClearButtonDrawable : null, drawables[3]);
		}
	}


	/*
	 * Callbacks
	 * *********
	 */

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		// Handle button click
		if(getText().length() > 0) {
			if(event.getX() >= getWidth() - getCompoundPaddingRight()) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mIsClearButtonPressed = true;
                        break;
					case MotionEvent.ACTION_UP:
						// Handle if the button was pressed
						if(mIsClearButtonPressed) {
							// Reset the button
							mIsClearButtonPressed = false;

							// Clear the text
							setText("");

							// Notify listeners
							if(mOnClearClickListener != null)
								mOnClearClickListener.onClearClicked(this);
                        }
                        break;
					case MotionEvent.ACTION_CANCEL:
						// Reset the button
						mIsClearButtonPressed = false;
                        break;
                }

				return true;
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        setClearButtonVisible(text.length() > 0);
    }


    /*	
	 * Accessors
	 * *********
	 */
	
	/**
	 * Sets the clear button drawable resource.
	 * 
	 * @param resId The ID of the clear button drawable.
	 */
	public void setClearButtonDrawableResId(int resId) {
		setClearButtonDrawable(getResources().getDrawable(resId));		
	}

	/**
	 * Sets the clear button drawable.
	 * 
	 * @param drawable The clear button drawable.
	 */
	public void setClearButtonDrawable(Drawable drawable) {
		// Stash the drawable
		mClearButtonDrawable = drawable;
		
		// Set bounds
		mClearButtonDrawable.setBounds(0, 0, mClearButtonDrawable.getIntrinsicWidth(), mClearButtonDrawable.getIntrinsicHeight());
		
		// Update the clear state
		setClearButtonVisible(getText().length() > 0);
	}

	/**
	 * Sets the clear button on click listener.
	 * 
	 * @param listener The clear button on click listener.
     */
	public void setOnClearClickListener(OnClearClickListener listener) {
		mOnClearClickListener = listener;
	}
}
