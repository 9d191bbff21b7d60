/*
 * Holds the device id, date, message, status and version from a device update reply, and lets it
 * pass between Android components as a Parcelable. create hands the HTTP response to
 * BaseResponse.create, which maps the JSON keys named in @SerializedName onto the fields.
 * writeToParcel and readFromParcel must keep the same field order and types, because a Parcel is
 * read back strictly in write order. The parcel carries only these five fields, and CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.elmeza.driverconnect.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

public class DeviceUpdateResponse extends BaseResponseCompat implements Parcelable {

    @SerializedName("DeviceId")
    private String mDeviceId;

    @SerializedName("Date")
    private String mDate;

    @SerializedName("Message")
    private String mMessage;

    @SerializedName("Status")
    private int mStatus;

    @SerializedName("Version")
    private String mVersion;

    public DeviceUpdateResponse() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected DeviceUpdateResponse(Parcel in) {
        super();
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeString(mDate);
        dest.writeString(mMessage);
        dest.writeInt(mStatus);
        dest.writeString(mVersion);
    }

    private void readFromParcel(Parcel in) {
        mDeviceId = in.readString();
        mDate = in.readString();
        mMessage = in.readString();
        mStatus = in.readInt();
        mVersion = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<DeviceUpdateResponse> CREATOR = new Creator<DeviceUpdateResponse>() {
        @Override
        public DeviceUpdateResponse createFromParcel(Parcel in) {
            return new DeviceUpdateResponse(in);
        }

        @Override
        public DeviceUpdateResponse[] newArray(int size) {
            return new DeviceUpdateResponse[size];
        }
    };

    /**
     * Delegates parsing to BaseResponse.create with this class as the target type.
     */
    public static DeviceUpdateResponse create(final iM3HttpResponse httpResponse) {
        return BaseResponse.create(httpResponse, DeviceUpdateResponse.class);
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
}
