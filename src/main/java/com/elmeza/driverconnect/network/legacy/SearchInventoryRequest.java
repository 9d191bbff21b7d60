/*
 * Holds the filters of an inventory search as strings, each stored after its setter normalizes it.
 * performServerEncoding stores a null argument as "-1". The exception is color, where null or the
 * app's localized any-label becomes "All". Fields that are never set stay null.
 */
package com.elmeza.driverconnect.network.legacy;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.network.BaseRequest;

public class SearchInventoryRequest extends BaseRequest {

	private String mStoreId;
	private String mDistance;
	private String mLatitude;
	private String mLongitude;
	private String mMake;
	private String mModel;
	private String mMinYear;
	private String mMaxYear;
	private String mMinPrice;
	private String mMaxPrice;
	private String mColor;
	private String mCondition;
	
	public String getStoreId() {
		return mStoreId;
	}
	/**
	 * Like every setter below, it stores the normalized value, so the getter never returns null
	 * once a setter has run.
	 */
	public void setStoreId(String storeId) {
		mStoreId = performServerEncoding(storeId);
	}
	
	public String getDistance() {
		return mDistance;
	}
	public void setDistance(String distance) {
		mDistance = performServerEncoding(distance);
	}
	
	public String getLatitude() {
		return mLatitude;
	}
	public void setLatitude(String latitude) {
		mLatitude = performServerEncoding(latitude);
	}
	
	public String getLongitude() {
		return mLongitude;
	}
	public void setLongitude(String longitude) {
		mLongitude = performServerEncoding(longitude);
	}
	
	public String getMake() {
		return mMake;
	}
	public void setMake(String make) {
		mMake = performServerEncoding(make);
	}
	
	public String getModel() {
		return mModel;
	}
	public void setModel(String model) {
		mModel = performServerEncoding(model);
	}
	
	public String getMinYear() {
		return mMinYear;
	}
	public void setMinYear(String minYear) {
		mMinYear = performServerEncoding(minYear);
	}
	
	public String getMaxYear() {
		return mMaxYear;
	}
	public void setMaxYear(String maxYear) {
		mMaxYear = performServerEncoding(maxYear);
	}
	
	public String getMinPrice() {
		return mMinPrice;
	}
	public void setMinPrice(String minPrice) {
		mMinPrice = performServerEncoding(minPrice);
	}
	
	public String getMaxPrice() {
		return mMaxPrice;
	}
	public void setMaxPrice(String maxPrice) {
		mMaxPrice = performServerEncoding(maxPrice);
	}
	
	public String getColor() {
		return mColor;
	}
	public void setColor(String color) {
		// The label is read from string resources through MainApp at call time. The match follows
		// the current locale and needs the app instance to exist.
		if (color==null || MainApp.getInstance().getString(R.string.showroom_search_any_label).equals(color)) {
			// A missing color or the "any" label is sent as "All"
			mColor = "All";
		} else {
			mColor = performServerEncoding(color);
		}
	}
	
	public String getCondition() {
		return mCondition;
	}
	public void setCondition(String condition) {
		mCondition = performServerEncoding(condition);
	}
	
	/**
	 * Only null is replaced: setMinPrice(null) stores "-1", while an empty string or "5000" is
	 * kept as given.
	 */
	private String performServerEncoding(String val) {
		return val == null ? Integer.toString(-1) : val;
	}
}
