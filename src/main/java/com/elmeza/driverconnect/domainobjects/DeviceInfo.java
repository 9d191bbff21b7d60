/*
 * Describes the device and app install as a Gson-serialized payload and as a Parcelable. The
 * public constructor fills the app id and version, the OS release, a manufacturer/brand/model
 * string and the current UTC offset, and turns notifications on. Account, serial number, location
 * and names come later through setters. The Parcel path rebuilds an instance only from parcel
 * data, and writeToParcel and readFromParcel share one field order that must stay identical in
 * both.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3ParcelHelper;
import com.selbetia.toolkit.utils.iM3VersionHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceInfo implements Parcelable
{
    @SerializedName("AppId")
    private String mAppId;
    @SerializedName("AppVersion")
    private String mAppVersion;
    @SerializedName("OperatingSystem")
    private String mOperatingSystem;
    @SerializedName("OSVersion")
    private String mOsVersion;
    @SerializedName("DeviceId")
    private String mDeviceId;
    @SerializedName("SerialNumber")
    private String mSerialNumber;
    @SerializedName("DeviceType")
    private String mDeviceType;
    @SerializedName("UserAgent")
    private String mUserAgent;
    @SerializedName("TimeZone")
    private String mTimeZone;
    @SerializedName("Account")
    private String mAccount;
	
	@SerializedName("Latitude")
    private String mLatitude;
	@SerializedName("Longitude")
    private String mLongitude;
	
	@SerializedName("FirstName")
    private String mFirstName;
	@SerializedName("LastName")
    private String mLastName;
	
	@SerializedName("EmailAddress")
    private String mEmailAddress;
	
	@SerializedName("Notifications")
	private boolean mNotifications;

    /**
     * Reads the app id resource and version from the application singleton, so MainApp must
     * already be initialised before an instance is built this way.
     */
    public DeviceInfo()
    {
        mAppId = MainApp.getInstance().getString(R.string.app_id);
        mAppVersion = iM3VersionHelper.getAppVersionName(MainApp.getInstance());
        mOperatingSystem = "Android";
        mOsVersion = Build.VERSION.RELEASE;
        // Manufacturer, brand and model are joined by single spaces.
        mDeviceId = Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;
        // UTC offset, e.g. "-0800"
        SimpleDateFormat originalFormat = new SimpleDateFormat("Z", Locale.US);
        // The offset is taken once, for the current instant in the default time zone. It reflects
        // whatever daylight-saving state held at construction and is never refreshed.
        mTimeZone = originalFormat.format(new Date());
	
		// Notifications default to on for new instances; parcelled copies keep whatever value was
		// written.
		mNotifications = true;
    }

    /**
     * Bypasses the public constructor, so nothing is read from resources or Build here; every
     * field comes from the parcel.
     */
    protected DeviceInfo(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>()
    {
        public DeviceInfo createFromParcel(Parcel _in) {
            return new DeviceInfo(_in);
        }

        public DeviceInfo[] newArray(int _size) {
            return new DeviceInfo[_size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
		// The boolean goes first and the strings follow in this exact order, which readFromParcel
		// mirrors. Adding or moving a field in only one of the two methods shifts every later
		// value into the wrong field.
		iM3ParcelHelper.writeBoolean(parcel, mNotifications);
		parcel.writeString(mDeviceId);
        parcel.writeString(mAppId);
		parcel.writeString(mAccount);
        parcel.writeString(mAppVersion);
        parcel.writeString(mOperatingSystem);
        parcel.writeString(mOsVersion);
        parcel.writeString(mDeviceType);
        parcel.writeString(mSerialNumber);
        parcel.writeString(mUserAgent);
        parcel.writeString(mTimeZone);
		parcel.writeString(mLatitude);
		parcel.writeString(mLongitude);
		parcel.writeString(mFirstName);
		parcel.writeString(mLastName);
		parcel.writeString(mEmailAddress);
    }

    private void readFromParcel(Parcel _in)
    {
		// Reads in the same order writeToParcel writes, starting with the boolean from the same
		// helper.
		mNotifications = iM3ParcelHelper.readBoolean(_in);
		mDeviceId = _in.readString();
		mAppId = _in.readString();
		mAccount = _in.readString();
		mAppVersion = _in.readString();
		mOperatingSystem = _in.readString();
		mOsVersion = _in.readString();
		mDeviceType = _in.readString();
		mSerialNumber = _in.readString();
		mUserAgent = _in.readString();
		mTimeZone = _in.readString();
		mLatitude = _in.readString();
		mLongitude = _in.readString();
		mFirstName = _in.readString();
		mLastName = _in.readString();
		mEmailAddress = _in.readString();
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String mAccount) {
        this.mAccount = mAccount;
    }

    /**
     * There is no getter, so the value leaves the object only through Gson or the parcel.
     */
    public void setSerialNumber(String mSerialNumber) {
        this.mSerialNumber = mSerialNumber;
    }
	
	public String getLatitude()
	{
		return mLatitude;
	}

	public void setLatitude(String _mLatitude)
	{
		mLatitude = _mLatitude;
	}

	public String getLongitude()
	{
		return mLongitude;
	}

	public void setLongitude(String _mLongitude)
	{
		mLongitude = _mLongitude;
	}

	public String getFirstName()
	{
		return mFirstName;
	}

	public void setFirstName(String _mFirstName)
	{
		this.mFirstName = _mFirstName;
	}

	public String getLastName()
	{
		return mLastName;
	}

	public void setLastName(String _mLastName)
	{
		this.mLastName = _mLastName;
	}
}
