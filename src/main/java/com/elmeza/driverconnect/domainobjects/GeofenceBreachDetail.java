/*
 * Records one geofence boundary crossing: geofence and store ids, the transition type, coordinates
 * and a timestamp. All of these are set through setters and carried across a Parcel. Unlike the
 * other domain objects here it has no Gson key annotations. The transition type is flattened to
 * its int value on the way in and returned as that int, not as the enum.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.elmeza.driverconnect.services.GeofencesTransitionService;

public class GeofenceBreachDetail implements Parcelable
{
    private int mGeofenceId;
    private int mStoreId;
    private int mBoundaryType;
    private String mLatitude;
    private String mLongitude;
    private String mTimestamp;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes three ints, then three strings; the private Parcel constructor reads them back in
        // this same order.
        dest.writeInt(mGeofenceId);
        dest.writeInt(mStoreId);
        dest.writeInt(mBoundaryType);
        dest.writeString(mLatitude);
        dest.writeString(mLongitude);
        dest.writeString(mTimestamp);
    }

    /**
     * Leaves the ints at 0 and the strings null until the setters run.
     */
    public GeofenceBreachDetail()
    {

    }

    private GeofenceBreachDetail(Parcel _in)
    {
        mGeofenceId = _in.readInt();
        mStoreId = _in.readInt();
        mBoundaryType = _in.readInt();
        mLatitude = _in.readString();
        mLongitude = _in.readString();
        mTimestamp = _in.readString();
    }

    public static final Parcelable.Creator<GeofenceBreachDetail> CREATOR = new Parcelable.Creator<GeofenceBreachDetail>()
    {
        public GeofenceBreachDetail createFromParcel(Parcel _in)
        {
            return new GeofenceBreachDetail(_in);
        }

        public GeofenceBreachDetail[] newArray(int _size)
        {
            return new GeofenceBreachDetail[_size];
        }
    };

    public int getGeofenceId()
    {
        return mGeofenceId;
    }

    public void setGeofenceId(int _mGeofenceId)
    {
        this.mGeofenceId = _mGeofenceId;
    }

    public int getStoreId()
    {
        return mStoreId;
    }

    public void setStoreId(int _mStoreId)
    {
        this.mStoreId = _mStoreId;
    }

    public int getBoundaryType()
    {
        return mBoundaryType;
    }

    /**
     * Stores only the enum's numeric value, so getBoundaryType returns that number and callers
     * compare it against TransitionType values themselves.
     */
    public void setBoundaryType(@NonNull GeofencesTransitionService.TransitionType _type)
    {
        this.mBoundaryType = _type.getValue();
    }

    public String getLatitude()
    {
        return mLatitude;
    }

    public void setLatitude(String _latitude)
    {
        this.mLatitude = _latitude;
    }

    public String getLongitude()
    {
        return mLongitude;
    }

    public void setLongitude(String _longitude)
    {
        this.mLongitude = _longitude;
    }

    public String getTimestamp()
    {
        return mTimestamp;
    }

    public void setTimestamp(String _timestamp)
    {
        this.mTimestamp = _timestamp;
    }
}
