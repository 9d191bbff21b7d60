/*
 * Lets the user save where the car is parked and later navigate back to it. The spot is a
 * CarLocation kept on the application object: it is loaded when the view is built, edits of the
 * notes field write into it, and "set location" overwrites its position with the map's current
 * my-location fix. A bound LocationService supplies a single update that recentres the map. The
 * map comes from a child SupportMapFragment whose onMapReady draws the saved marker and positions
 * the camera. The service is bound in onCreate and unbound in onDestroy, and the hosting MapView
 * receives the lifecycle calls.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.CarLocation;
import com.elmeza.driverconnect.services.LocationService;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbetia.toolkit.utils.iM3LocationHelper;
import com.selbetia.toolkit.utils.iM3Logger;

public class FindMyCarFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback {

    private Button mBtnFindCar;
    private Button mBtnSetLocation;

    private GoogleMap mMap;
    private MapView mMapView;

    private CarLocation mCarLocation;

    private Marker mCarMarker;

    private LocationService mLocationService;

    private boolean mIsServiceBound;

    /**
     * Recentres the map on the single update requested once the service connects; the update is
     * ignored if the map is not ready yet.
     */
    private LocationService.UpdateListener mLocationListener = new LocationService.UpdateListener() {

        @Override
        public void onSingleLocationUpdateReceived(Location location) {
            if(mMap != null && location != null) {
                mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            }
        }
    };

    private TextWatcher mNotesTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Edits go into mCarLocation, which onCreateView assigns before its setText first
            // fires this watcher; APP.setCarLocation itself is called only from setLocation.
            mCarLocation.setNotes(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to LocationService.LocalBinder to reach the service; the listener
            // is attached before the single update is requested with 6000.
            mLocationService = ((LocationService.LocalBinder)service).getService();
            mLocationService.setLocationUpdateListener(mLocationListener);
            mLocationService.requestSingleLocationUpdate(6000);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mLocationService = null;
        }
    };

    public FindMyCarFragment() {
    }

    public static FindMyCarFragment newInstance() {
        return new FindMyCarFragment();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnFindCar) {
            findCar();
        }
        else if (v == mBtnSetLocation) {
            setLocation();
        }
    }

    private void findCar() {
        if ( APP.getCarLocation() != null ) {
            Location location = APP.getCarLocation().getLocation();

            // Skip locations with unset coordinates
            if ( location != null && location.getLatitude() != 0 && location.getLongitude() != 0 ) {

                try {
                    // Launch Google Maps navigation in walking mode
                    Intent navIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("google.navigation:q=" + location.getLatitude() + "," + location.getLongitude()+"&mode=w"));
                    // Limiting the intent to the Maps package makes startActivity throw when that
                    // app is missing; the catch logs the error and shows the navigation error
                    // toast.
                    navIntent.setPackage("com.google.android.apps.maps");
                    startActivity(navIntent);
                } catch ( Exception e ) {
                    iM3Logger.e(e);
                    showToast(getString(R.string.tools_find_car_navigation_error));
                }

            }
        } else {
            showToast(getString(R.string.tools_find_car_no_saved_location));
        }
    }

    private void setLocation() {

        Location location = null;
        if ( mMap != null ) {
            // The map's my-location fix is null until a fix exists or while the my-location layer
            // is off.
            location = mMap.getMyLocation();
        }

        // A fix is saved only when one exists; otherwise the services-disabled message takes
        // priority over the fix-pending message.
        if (location != null && mCarLocation != null) {

            mCarLocation.setLocation(location);
            APP.setCarLocation(mCarLocation);

            addCarMarker(location);

            showToast(getString(R.string.tools_find_car_location_saved));
        } else if ( !isLocationServicesEnabled() ) {
            showToast(getString(R.string.tools_find_car_error_location_services_disabled));
        } else {
            showToast(getString(R.string.tools_find_car_error_location_fix_pending));
        }
    }

    private void addCarMarker(Location location) {
        if ( mMap != null ) {
            // Only one car marker is kept: the old one is removed before the new one is added.
            if ( mCarMarker != null ) {
                mCarMarker.remove();
            }
            mCarMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .icon(BitmapDescriptorFactory.defaultMarker()));
        }
    }

    private boolean isLocationServicesEnabled() {
        LocationManager locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Either the GPS or the network provider being enabled counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding needs the host activity, which is already attached by onCreate.
        bindLocationService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_my_car_fragment, container, false);

        mBtnFindCar = (Button)view.findViewById(R.id.btn_find_car);
        mBtnFindCar.setOnClickListener(this);

        mBtnSetLocation = (Button)view.findViewById(R.id.btn_set_location);
        mBtnSetLocation.setOnClickListener(this);

        EditText mNotes = (EditText)view.findViewById(R.id.notes);
        mNotes.addTextChangedListener(mNotesTextWatcher);

        mCarLocation = APP.getCarLocation();
        if(mCarLocation != null) {
            mNotes.setText(mCarLocation.getNotes());
            // mMap is still null here, so no marker is drawn yet; onMapReady adds it later.
            addCarMarker(mCarLocation.getLocation());
        }
        else {
            mCarLocation = new CarLocation();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initMap(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if(mMapView != null) {
            // The MapView is forwarded each lifecycle call only after initMap has assigned it.
            mMapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(mMapView != null) {
            mMapView.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Restores the tools title that onResume replaced with the module title.
        setActionBarTitle(getString(R.string.tools_title));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mMapView != null) {
            mMapView.onDestroy();
        }

        unbindLocationService();
    }

    private void unbindLocationService() {
        if(mLocationService != null) {
            // Detaching the listener first stops a late update from touching this fragment's map
            // after it is destroyed.
            mLocationService.setLocationUpdateListener(null);
            mLocationService = null;
        }
        // unbindService is called only when bindService reported success.
        if(mIsServiceBound) {
            getActivity().unbindService(mServiceConnection);
            mIsServiceBound = false;
        }
    }

    private void initMap(View view, Bundle savedInstanceState) {

        mMapView = (MapView) view.findViewById(R.id.map);

        // Initialises the maps library before the MapView and the factory calls are used.
        MapsInitializer.initialize(getActivity());

        mMapView.onCreate(savedInstanceState);

        SupportMapFragment fragment = SupportMapFragment.newInstance();
        // The map actually used comes from a SupportMapFragment placed in the R.id.map container;
        // getMapAsync delivers it to onMapReady.
        getChildFragmentManager().beginTransaction().replace(R.id.map, fragment).commit();

        fragment.getMapAsync(this);
    }

    private void bindLocationService() {
        mIsServiceBound = getActivity().bindService(new Intent(getActivity(), LocationService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // mCarLocation is set in onCreateView, which runs before getMapAsync is requested in
        // onViewCreated.
        if (mCarLocation.getLocation() != null) {
            addCarMarker(mCarLocation.getLocation());
        }

        updateLocationOnMap();
    }

    private void updateLocationOnMap() {
        if(mMap != null) {

            // Falls back to LocationService.UNITED_STATES_COORDINATES when the device has no last
            // known location.
            LatLng location = LocationService.UNITED_STATES_COORDINATES;
            Location lastKnownLocation = iM3LocationHelper.getLastKnownLocation(getActivity());
            if ( lastKnownLocation != null ) {
                location = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
            }

            mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // The my-location layer is turned on only with fine location permission; without it
            // setLocation finds no fix and shows an error toast.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        setActionBarTitle(APP.getModuleTitle("CarFinder"));

        // On the first resume the map is usually not ready, so this does nothing; onMapReady
        // repeats the call once the map exists.
        updateLocationOnMap();

        if(mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public String getScreenName() {
        return "Tools - Car Tracker";
    }
}
