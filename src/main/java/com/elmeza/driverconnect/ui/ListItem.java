/*
 * Wraps an untyped payload with an integer view type and a clickable flag, so one adapter can hold
 * rows of different kinds; the two-argument constructor makes the row clickable.
 */
package com.elmeza.driverconnect.ui;

public class ListItem {

	private Object mData;
	private int mViewType;
	private boolean mIsClickable;
	
	
	public ListItem(Object data, int viewType) {
		this(data, viewType, true);
	}	
	
	
	public ListItem(Object data, int viewType, boolean isClickable) {
		mData = data;
		mViewType = viewType;
		mIsClickable = isClickable;
	}


	public Object getData() {
		return mData;
	}


	public void setData(Object data) {
		mData = data;
	}


	public int getViewType() {
		return mViewType;
	}


	public void setViewType(int viewType) {
		mViewType = viewType;
	}


	public boolean isClickable() {
		return mIsClickable;
	}


	public void setClickable(boolean isClickable) {
		mIsClickable = isClickable;
	}

}
