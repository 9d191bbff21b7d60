/*
 * Holds a single URL, filled by Gson from the "Url" key or set directly, and carries it across a
 * Parcel as one string.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExternalAppointmentProvider implements Parcelable {

    @SerializedName("Url")
    private String mUrl;

    public ExternalAppointmentProvider() {
    }

    /**
     * Reads the only string writeToParcel writes; a null URL round-trips as null.
     */
    private ExternalAppointmentProvider(Parcel in) {
        mUrl = in.readString();
    }

    public static final Creator<ExternalAppointmentProvider> CREATOR = new Creator<ExternalAppointmentProvider>() {
        public ExternalAppointmentProvider createFromParcel(Parcel _in) {
            return new ExternalAppointmentProvider(_in);
        }

        public ExternalAppointmentProvider[] newArray(int _size) {
            return new ExternalAppointmentProvider[_size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mUrl);
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
