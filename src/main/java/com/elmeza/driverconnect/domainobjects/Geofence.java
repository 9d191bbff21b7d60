/*
 * Describes a circular store area parsed from JSON, passed between components as a Parcel and
 * converted by toGmsGeofence into a Play services geofence. The geofence's request id comes from
 * the id field. equals and hashCode cover all five fields, so two areas count as equal only if id,
 * name, centre and radius all match, and hashed collections agree with that.
 */
package com.elmeza.driverconnect.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A circular area around a store. The id is numeric text: it becomes the request id of the
 * registered geofence and is read back as a number when a transition is reported.
 */
public class Geofence implements Parcelable {

    /**
     * Becomes the request id of the Play services geofence; Geofence.Builder.build rejects a null
     * request id.
     */
    @SerializedName("Id")
    private String mId;

    @SerializedName("Name")
    private String mName;

    @SerializedName("Latitude")
    private double mLatitude;

    @SerializedName("Longitude")
    private double mLongitude;

    /** metres */
    @SerializedName("Radius")
    private float mRadius;

    /**
     * Reads in the order writeToParcel writes: two strings, two doubles, then a float. Both
     * methods must change together.
     */
    private Geofence(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mRadius = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeFloat(mRadius);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Geofence> CREATOR = new Creator<Geofence>() {
        @Override
        public Geofence createFromParcel(Parcel in) {
            return new Geofence(in);
        }

        @Override
        public Geofence[] newArray(int size) {
            return new Geofence[size];
        }
    };

    public String getId() {
        return mId;
    }

    /**
     * @return a geofence for the location services that fires on entering and leaving this area
     * and never expires
     */
    public com.google.android.gms.location.Geofence toGmsGeofence() {
        // The transition types are a bit mask, so ENTER | EXIT reports both entering and leaving.
        // NEVER_EXPIRE keeps the fence registered until it is removed.
        return new com.google.android.gms.location.Geofence.Builder()
                .setRequestId(mId)
                .setCircularRegion(mLatitude, mLongitude, mRadius)
                .setTransitionTypes(com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER
                        | com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT)
                .setExpirationDuration(com.google.android.gms.location.Geofence.NEVER_EXPIRE)
                .build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Geofence geofence = (Geofence) o;
        // Double.compare and Float.compare are used instead of ==, so NaN equals NaN and 0.0
        // differs from -0.0. This keeps equals consistent with the bit-based hashCode.
        return Double.compare(geofence.mLatitude, mLatitude) == 0
                && Double.compare(geofence.mLongitude, mLongitude) == 0
                && Float.compare(geofence.mRadius, mRadius) == 0
                && (mId != null ? mId.equals(geofence.mId) : geofence.mId == null)
                && (mName != null ? mName.equals(geofence.mName) : geofence.mName == null);
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 hash over the same fields that equals compares. Each
        // double is folded from 64 to 32 bits by XOR of its two halves, the same way
        // Double.hashCode does it.
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        long temp = Double.doubleToLongBits(mLatitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mLongitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + Float.floatToIntBits(mRadius);
        return result;
    }
}
