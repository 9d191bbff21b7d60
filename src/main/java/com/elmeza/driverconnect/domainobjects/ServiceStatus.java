/*
 * Lists the service states of a vehicle and parcels each one as its ordinal, so NOT_IN_SERVICE is
 * 0, IN_SERVICE 1 and READY 2.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * States that a vehicle can be in
 */
public enum ServiceStatus implements Parcelable {
    NOT_IN_SERVICE,
    IN_SERVICE,
    READY;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<ServiceStatus> CREATOR = new Parcelable.Creator<ServiceStatus>() {
        @Override
        public ServiceStatus createFromParcel(Parcel source) {
            // Decoding indexes values() by the int read, so the constant order must be the same on
            // both ends of the parcel.
            return ServiceStatus.values()[source.readInt()];
        }

        @Override
        public ServiceStatus[] newArray(int size) {
            return new ServiceStatus[size];
        }
    };
}
