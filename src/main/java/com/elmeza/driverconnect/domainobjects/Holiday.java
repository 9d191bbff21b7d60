/*
 * Holds a holiday's name and its next occurrence, both kept as strings from the "Name" and
 * "NextOccurrence" keys, and carries them across a Parcel. The next occurrence is not parsed into
 * a date here.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Holiday implements Parcelable
{

    @SerializedName("Name")
    private String mName;

    @SerializedName("NextOccurrence")
    private String mNextOccurrence;

    public Holiday()
    {

    }

    /**
     * Fills the fields only through readFromParcel, whose two string reads must match the order in
     * writeToParcel.
     */
    protected Holiday(Parcel _in) {
        readFromParcel(_in);
    }

    public static final Creator<Holiday> CREATOR = new Creator<Holiday>() {
        @Override
        public Holiday createFromParcel(Parcel _in)
        {
            return new Holiday(_in);
        }

        @Override
        public Holiday[] newArray(int size)
        {
            return new Holiday[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel _dest, int _flags)
    {
        // Writes the name, then the next occurrence; readFromParcel reads them in the same order.
        _dest.writeString(mName);
        _dest.writeString(mNextOccurrence);
    }

    private void readFromParcel(Parcel _in)
    {
        mName = _in.readString();
        mNextOccurrence = _in.readString();
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String _mName)
    {
        this.mName = _mName;
    }

    public String getNextOccurrence()
    {
        return mNextOccurrence;
    }

    public void setNextOccurrence(String _mNextOccurrence)
    {
        this.mNextOccurrence = _mNextOccurrence;
    }
}
