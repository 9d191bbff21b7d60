/*
 * Holds appointment booking settings that Gson fills from JSON keys such as IsEmailRequired, and
 * carries them between Android components through Parcel. Instances come either from the public
 * no-argument constructor, used by Gson and by callers who then use the setters, or from CREATOR,
 * which calls the private Parcel constructor. writeToParcel and that constructor must handle the
 * four fields in the same order, because a Parcel has no field names and is read back purely by
 * position.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NativeAppointmentProvider implements Parcelable {
    
    @SerializedName("IsEmailRequired")
    private boolean mIsEmailRequired;
    @SerializedName("IsPhoneRequired")
    private boolean mIsPhoneRequired;
    @SerializedName("AllowSameNextDayAppointment")
    private boolean mAllowSameNextDayAppointment;
    @SerializedName("LastAppointmentTimeOffset")
    private double mLastAppointmentTimeOffset;

    public NativeAppointmentProvider() {
    }

    private NativeAppointmentProvider(Parcel source) {
        // Each flag arrives as one byte written by writeToParcel, and any nonzero byte means true,
        // so 1 gives true and 0 gives false.
        this.mIsEmailRequired = source.readByte() != 0;
        this.mIsPhoneRequired = source.readByte() != 0;
        this.mAllowSameNextDayAppointment = source.readByte() != 0;
        this.mLastAppointmentTimeOffset = source.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as a single byte, 1 for true and 0 for false, to match the readByte
        // checks in the Parcel constructor.
        dest.writeByte(this.mIsEmailRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsPhoneRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mAllowSameNextDayAppointment ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.mLastAppointmentTimeOffset);
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    public boolean isEmailRequired() {
        return this.mIsEmailRequired;
    }

    public void setEmailRequired(boolean mIsEmailRequired) {
        this.mIsEmailRequired = mIsEmailRequired;
    }

    public boolean isPhoneRequired() {
        return this.mIsPhoneRequired;
    }

    public void setPhoneRequired(boolean mIsPhoneRequired) {
        this.mIsPhoneRequired = mIsPhoneRequired;
    }

    public boolean allowSameNextDayAppointment() {
        return this.mAllowSameNextDayAppointment;
    }

    public void setAllowSameNextDayAppointment(boolean mAllowSameNextDayAppointment) {
        this.mAllowSameNextDayAppointment = mAllowSameNextDayAppointment;
    }

    public double getLastAppointmentTimeOffset() {
        return this.mLastAppointmentTimeOffset;
    }

    public void setLastAppointmentTimeOffset(double mLastAppointmentTimeOffset) {
        this.mLastAppointmentTimeOffset = mLastAppointmentTimeOffset;
    }

    public static final Creator<NativeAppointmentProvider> CREATOR = new Creator<NativeAppointmentProvider>() {
        public NativeAppointmentProvider createFromParcel(Parcel source) {
            return new NativeAppointmentProvider(source);
        }

        public NativeAppointmentProvider[] newArray(int size) {
            return new NativeAppointmentProvider[size];
        }
    };
    
}
