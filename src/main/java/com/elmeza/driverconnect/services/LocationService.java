/*
 * A bound service that gets one-off location fixes from the GPS and network providers and keeps
 * the best fix seen so far. A caller binds, gets the service through LocalBinder.getService, may
 * set an UpdateListener, and then calls requestSingleLocationUpdate. The listener receives
 * mCurrentBestLocation after each fix, and getBestLocation returns it at any time. onCreate must
 * have run before a request, because it sets mLocationManager. The two provider flags are read at
 * request time and then kept current by the listener's enable and disable callbacks.
 */
package com.elmeza.driverconnect.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.maps.model.LatLng;
import com.selbetia.toolkit.utils.iM3LocationHelper;
import com.selbetia.toolkit.utils.iM3Logger;

public class LocationService extends Service
{
    public static final LatLng UNITED_STATES_COORDINATES = new LatLng(40.4230, -98.7372);

    private final IBinder mBinder = new LocalBinder();
    private LocationManager mLocationManager;
    /**
     * Seeded from the last known location at request time and replaced only when the helper judges
     * a new fix better. It may still be null.
     */
    private Location mCurrentBestLocation;
    /**
     * When null, fixes only update the stored best location.
     */
    private UpdateListener mLocationUpdateListener;
    private boolean mIsGpsProviderEnabled;
    private boolean mIsNetworkProviderEnabled;

    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    private LocationListener mLocationListener = new LocationListener()
    {


        @Override
        public void onLocationChanged(Location location)
        {
            if (iM3LocationHelper.isBetterLocation(location, mCurrentBestLocation)) {
                mCurrentBestLocation = location;
            }

            // The listener is called on every fix, even when the new fix was not better, so it can
            // receive the previous best location again.
            if (mLocationUpdateListener != null) {
                mLocationUpdateListener.onSingleLocationUpdateReceived(mCurrentBestLocation);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }

        @Override
        public void onProviderEnabled(String provider)
        {
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                mIsGpsProviderEnabled = true;
            } else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
                mIsNetworkProviderEnabled = true;
            }
        }

        @Override
        public void onProviderDisabled(String provider)
        {
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                mIsGpsProviderEnabled = false;
            } else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
                mIsNetworkProviderEnabled = false;
            }
        }
    };


    /**
     * timeout is a delay in milliseconds. When it ends, all updates for mLocationListener are
     * removed, cancelling any single request that has not yet produced a fix.
     */
    public void requestSingleLocationUpdate(int timeout)
    {
        // If a provider check or the last-known lookup throws, the exception is logged and the
        // method goes on with whatever the flags held before (false on the first call).
        try {
            mIsGpsProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            mIsNetworkProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            mCurrentBestLocation = iM3LocationHelper.getLastKnownLocation(this);

        } catch (IllegalArgumentException iae) {
            iM3Logger.e(iae);
        } catch (SecurityException se) {
            iM3Logger.e(se);
        }

        // With GPS enabled and neither permission granted, the method returns before requesting
        // anything or scheduling the timeout.
        if (mIsGpsProviderEnabled
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;

        // The GPS request needs fine permission. With only coarse permission, GPS is skipped and
        // only the network provider is asked.
        if (mIsGpsProviderEnabled
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mLocationListener, Looper.myLooper());

        if (mIsNetworkProviderEnabled) {
            // The network provider accepts either permission. Without both, the method returns
            // here before the timeout is posted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;

            // Looper.myLooper() and new Handler() both bind to the calling thread's looper, so
            // this method must be called from a thread that has one, such as the main thread.
            mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mLocationListener, Looper.myLooper());
        }

        //Set a timeout on the requests, so they don't just run in the background indefinitely
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Both provider requests share mLocationListener, so this one call cancels them
                // both.
                mLocationManager.removeUpdates(mLocationListener);
            }
        }, timeout);
    }

    public Location getBestLocation()
    {
        return mCurrentBestLocation;
    }

    public void setLocationUpdateListener(UpdateListener listener)
    {
        mLocationUpdateListener = listener;
    }

    public interface UpdateListener
    {
        void onSingleLocationUpdateReceived(Location location);
    }

    /**
     * Lets clients in the same process call the service's methods directly through the returned
     * instance.
     */
    public class LocalBinder extends Binder
    {
        public LocationService getService()
        {
            return LocationService.this;
        }
    }

}
