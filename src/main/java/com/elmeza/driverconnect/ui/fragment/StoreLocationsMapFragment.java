/*
 * The store locations as map markers: all stores from the web service, or the results of the
 * search dialog. The map centres on the searched place, else on the device's location, else on
 * the United States. The menu bar moves the map to the device, opens the search and, while a
 * search filter is on, clears it. Tapping a marker's info window opens the store's details, as
 * the list does; the menu's list item swaps this fragment for the list.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Store;
import com.elmeza.driverconnect.services.LocationService;
import com.elmeza.driverconnect.views.MenuBarView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreLocationsMapFragment extends StoreLocationsFragment
		implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, MenuBarView.OnItemClickListener {

	private MapView mMapView;
	private GoogleMap mMap;
	private final Map<Marker, Store> mMarkerStores = new HashMap<>();

	/** Where the map was last centred; null until a location is known. */
	private LatLng mMapLocation;

	public static StoreLocationsMapFragment newInstance() {
		return new StoreLocationsMapFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			restoreStores(savedInstanceState);
			double[] mapLocation = savedInstanceState.getDoubleArray(MAP_LOCATION_KEY);
			if (mapLocation != null) {
				mMapLocation = new LatLng(mapLocation[0], mapLocation[1]);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.store_locations_map_fragment, container, false);

		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mProgressBar.setVisibility(View.GONE);

		mMenuBar = (MenuBarView) view.findViewById(R.id.menu_bar);
		mMenuBar.setOnItemClickListener(this);
		mMenuBar.addButton(MenuBarView.ButtonType.GEOLOCATE);
		mMenuBar.addButton(MenuBarView.ButtonType.SEARCH);

		MapsInitializer.initialize(getActivity());
		mMapView = (MapView) view.findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
		mMapView.getMapAsync(this);

		if (mAllStores == null) {
			new LoadStoresTask().execute(true);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMapView.onDestroy();
		mMap = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapLocation != null) {
			outState.putDoubleArray(MAP_LOCATION_KEY, new double[] {mMapLocation.latitude, mMapLocation.longitude});
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mMap.setOnInfoWindowClickListener(this);
		moveMapTo(mMapLocation != null ? mMapLocation : getDeviceLocation());
		showStores();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		showStoreDetails(mMarkerStores.get(marker));
	}

	@Override
	public void onItemClick(View v) {
		switch ((MenuBarView.ButtonType) v.getTag()) {
			case GEOLOCATE:
				moveMapTo(getDeviceLocation());
				break;
			default:
				super.onItemClick(v);
				break;
		}
	}

	@Override
	protected void onLocationUpdateReceived(Location location) {
		// A searched place keeps the map until the search is cleared.
		if (location != null && !(mSearchResults != null && mIsLocationSearch)) {
			moveMapTo(new LatLng(location.getLatitude(), location.getLongitude()));
		}
	}

	@Override
	protected void removeSearchFilter() {
		clearSearchFilter();
		showStores();
	}

	@Override
	protected void startStoreSearchTask(boolean isLocationSearch, String query, String locationName, int radius) {
		searchStores(isLocationSearch, query, locationName, radius);
	}

	private LatLng getDeviceLocation() {
		Location location = getBestLocation();
		if (location != null) {
			return new LatLng(location.getLatitude(), location.getLongitude());
		}
		return LocationService.UNITED_STATES_COORDINATES;
	}

	private void moveMapTo(LatLng latLng) {
		mMapLocation = latLng;
		if (mMap != null) {
			mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
		}
	}

	@Override
	protected void showStores() {
		List<Store> stores = (mSearchResults != null) ? mSearchResults : mAllStores;
		if (mMap == null || stores == null) {
			return;
		}

		mMap.clear();
		mMarkerStores.clear();
		for (Store store : stores) {
			Marker marker = mMap.addMarker(new MarkerOptions()
					.position(new LatLng(store.getLatitude(), store.getLongitude()))
					.title(store.getName())
					.snippet(store.getAddress()));
			mMarkerStores.put(marker, store);
		}
	}

	/** Also says when nothing matched, and moves the map to the searched place. */
	@Override
	protected void onSearchResults(SearchResults results) {
		if (mSearchResults.isEmpty()) {
			showToast(R.string.location_search_no_results);
		}
		if (results.getSearchLocation() != null) {
			moveMapTo(results.getSearchLocation());
		}
		showStores();
	}

	@Override
	public String getScreenName() {
		return "Store Locations Map";
	}
}
