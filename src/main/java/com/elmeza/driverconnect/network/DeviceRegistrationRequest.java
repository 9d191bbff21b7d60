/*
 * Registers the device with a POST whose body is this request object itself serialized by Gson, so
 * each @SerializedName field becomes a JSON key. The constructor fills every field once through
 * buildRequest from the running app, Android Build values, the current time zone offset and the
 * Urban Airship push channel. Values are fixed at construction and getBody only serializes them.
 */
package com.elmeza.driverconnect.network;

import android.os.Build;

import com.elmeza.driverconnect.MainApp;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.utils.iM3VersionHelper;
import com.urbanairship.UAirship;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceRegistrationRequest extends BaseRequest {

    @SerializedName("AppId")
    private String mAppId;

    @SerializedName("AppVersion")
    private String mAppVersion;

    @SerializedName("DeviceType")
    private String mDeviceType;

    @SerializedName("Notifications")
    private int mNotifications;

    @SerializedName("OperatingSystem")
    private String mOperatingSystem;

    @SerializedName("OSVersion")
    private String mOsVersion;

    @SerializedName("SerialNumber")
    private String mSerialNumber;

    @SerializedName("TimeZone")
    private String mTimeZone;

    public DeviceRegistrationRequest() {
        super(RequestMethod.POST);

        buildRequest();
    }

    /**
     * Builds the request of the device to be registered.
     */
    private void buildRequest() {

        // The "Z" pattern yields the numeric UTC offset, e.g. "-0500" for five hours west of UTC,
        // taken for the current moment so any daylight saving in effect at construction is
        // included.
        SimpleDateFormat dateFormat = new SimpleDateFormat("Z", Locale.US);

        mAppVersion = iM3VersionHelper.getAppVersionName(MainApp.getInstance());
        mDeviceType = Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;
        mTimeZone = dateFormat.format(new Date());
        mOperatingSystem = "Android";
        mAppId = MainApp.getInstance().getAppId();
        // Notifications is always sent as 1.
        mNotifications = 1;
        mOsVersion = Build.VERSION.RELEASE;
        mSerialNumber = UAirship.shared().getPushManager().getChannelId(); // Urban Airship channel ID
    }

    @Override
    public String getBody() {
        Gson gson = new Gson();
        String bodyString = gson.toJson(this);

        return bodyString;
    }
}
