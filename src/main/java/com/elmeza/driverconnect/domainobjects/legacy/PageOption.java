/*
 * Pairs an option key with a show flag, parsed by Gson from the Nk and Show keys and carried
 * through a Parcel as the key string followed by the flag. The string constants list the known
 * keys, and OptionKey groups them for Android lint checks.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringDef;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3ParcelHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PageOption implements Parcelable
{
	public static final String REQUEST_QUOTE = "REQUEST_QUOTE";
	public static final String TEST_DRIVE = "TEST_DRIVE";
	public static final String APPOINTMENT_CONTACT_INFO = "APPOINTMENT_CONTACT_INFO";
	public static final String ADD_VEHICLE_BY_NAME = "ADD_VEHICLE_BY_NAME";
	public static final String MY_ACCOUNT = "MY_ACCOUNT";

	public static final String VEHICLE_PREPOP = "VEHICLE_PREPOP";

	@SerializedName("Nk")
	private String mKey;

	/**
	 * A missing Show key in the JSON leaves this false.
	 */
	@SerializedName("Show")
	private boolean mShow;

	/**
	 * With source retention the annotation is gone at run time, so keys arriving from JSON or
	 * through setKey, which is not annotated, are not checked against this set.
	 */
	@StringDef(value = {
			REQUEST_QUOTE,
			TEST_DRIVE,
			APPOINTMENT_CONTACT_INFO,
			ADD_VEHICLE_BY_NAME,
			MY_ACCOUNT,

			VEHICLE_PREPOP
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface OptionKey {}

	//<editor-fold desc="Constructor">
	public PageOption()
	{
	}

	protected PageOption(Parcel in) {
		readFromParcel(in);
	}

	public static final Creator<PageOption> CREATOR = new Creator<PageOption>() {
		@Override
		public PageOption createFromParcel(Parcel in) {
			return new PageOption(in);
		}

		@Override
		public PageOption[] newArray(int size) {
			return new PageOption[size];
		}
	};
	//</editor-fold>

	//<editor-fold desc="Public Methods">
	public String getKey()
	{
		return mKey;
	}

	public void setKey(String key)
	{
		mKey = key;
	}

	public boolean show()
	{
		return mShow;
	}

	public void setShow(boolean show)
	{
		mShow = show;
	}
	//</editor-fold>

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(mKey);
		// Written with the iM3ParcelHelper call after the key, and readFromParcel reads it back
		// with the matching helper in the same order.
		iM3ParcelHelper.writeBoolean(parcel, mShow);
	}

	private void readFromParcel(Parcel parcel) {
		mKey = parcel.readString();
		mShow = iM3ParcelHelper.readBoolean(parcel);
	}

	@Override
	public String toString()
	{
		// The output labels the key as Name.
		return PageOption.class.getSimpleName() + "{" +
				"Name=" + mKey +
				", Show=" + mShow +
				"}";
	}
}
