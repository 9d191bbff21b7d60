/*
 * Web view that calls an OnEndReachedListener whenever a scroll leaves the viewport's bottom edge
 * at or past the end of the page content.
 */
package com.selbetia.toolkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class iM3ScrollBottomWebView extends WebView
{
	private OnEndReachedListener mOnEndReachedListener;

	public iM3ScrollBottomWebView(Context context)
	{
		super(context);
	}

	public iM3ScrollBottomWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public iM3ScrollBottomWebView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		float density = getResources().getDisplayMetrics().density;
		// getContentHeight is in CSS pixels, so multiplying by density gives view pixels; 1000 at
		// density 2 is 2000.
		float contentHeight = this.getContentHeight() * density;
		// The listener is called on every scroll change while the view is at the end, so it may
		// run repeatedly. With no listener set, nothing happens.
		if((this.getScrollY() + this.getHeight()) >= contentHeight && mOnEndReachedListener != null)
			mOnEndReachedListener.onEndReached();
	}

	public void setOnEndReachedListener(OnEndReachedListener mOnEndReachedListener)
	{
		this.mOnEndReachedListener = mOnEndReachedListener;
	}

	public interface OnEndReachedListener
	{
		void onEndReached();
	}
}
