/*
 * Part of the stand-in for Google Play services' geofencing (see Geofence): the circle a
 * Geofence.Builder builds, as GeofencingApi reads it. Play services isn't on the host or served.
 */
package com.google.android.gms.location;

final class CircularGeofence implements Geofence {

    final String mRequestId;
    final double mLatitude;
    final double mLongitude;
    final float mRadius;
    final int mTransitionTypes;
    final long mExpirationDuration;

    CircularGeofence(String requestId, double latitude, double longitude, float radius, int transitionTypes, long expirationDuration) {
        mRequestId = requestId;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mTransitionTypes = transitionTypes;
        mExpirationDuration = expirationDuration;
    }

    @Override
    public String getRequestId() {
        return mRequestId;
    }

    @Override
    public String toString() {
        return "Geofence[" + mRequestId + " " + mLatitude + "," + mLongitude + " r=" + mRadius + "]";
    }
}
