/*
 * Pairs an Android Location with free-text notes and carries both through a Parcel. The location
 * is written first, then the notes, and they are read back in the same order.
 */
package com.elmeza.driverconnect.domainobjects.legacy;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class CarLocation implements Parcelable {

    private Location mLocation;
    private String mNotes;

    public CarLocation() {
    }

    protected CarLocation(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mLocation, flags);
        dest.writeString(mNotes);
    }

    private void readFromParcel(Parcel in) {
        // Location's class loader lets the nested parcelable be recreated; a location written as
        // null comes back as null.
        mLocation = in.readParcelable(Location.class.getClassLoader());
        mNotes = in.readString();
    }

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator Android uses to rebuild CarLocation objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CarLocation> CREATOR = new Parcelable.Creator<CarLocation>() {
        @Override
        public CarLocation createFromParcel(Parcel in) {
            return new CarLocation(in);
        }

        @Override
        public CarLocation[] newArray(int size) {
            return new CarLocation[size];
        }
    };
}
