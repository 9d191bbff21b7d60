/*
 * Stand-in for the Google Maps Android API's GoogleMap: maps is a Google Play services renderer,
 * absent under Robolectric and not served by any registry. Nothing is drawn; the map keeps its
 * markers, camera target, map type, my-location flag and info-window click listener (a test taps
 * a marker's info window through getOnInfoWindowClickListener()), and with my-location on it reports the
 * device's latest fix from the GPS and network providers.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final Context mContext;
    private final List<Marker> mMarkers = new ArrayList<>();
    private LatLng mCameraTarget;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    GoogleMap(Context context) {
        mContext = context.getApplicationContext();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkers, options);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
    }

    public List<Marker> getMarkers() {
        return mMarkers;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraTarget = update.mTarget;
    }

    public void animateCamera(CameraUpdate update) {
        mCameraTarget = update.mTarget;
    }

    public LatLng getCameraTarget() {
        return mCameraTarget;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return mOnInfoWindowClickListener;
    }

    public Location getMyLocation() {
        if (!mMyLocationEnabled) {
            return null;
        }
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
