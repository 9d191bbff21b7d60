/*
 * The store locations as map markers: all stores from the web service, or the results of the
 * search dialog. The map centres on the searched place, else on the device's location, else on
 * the United States. The menu bar moves the map to the device, opens the search and, while a
 * search filter is on, clears it. Tapping a marker's info window opens the store's details, as
 * the list does; the menu's list item swaps this fragment for the list.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Store;
import com.elmeza.driverconnect.network.JsonListResponse;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.services.LocationService;
import com.elmeza.driverconnect.ui.activity.SelectPreferredStoreActivity;
import com.elmeza.driverconnect.ui.activity.StoreDetailsActivity;
import com.elmeza.driverconnect.views.MenuBarView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreLocationsMapFragment extends StoreLocationsFragment
		implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, MenuBarView.OnItemClickListener {

	private MapView mMapView;
	private GoogleMap mMap;
	private ProgressBar mProgressBar;
	private MenuBarView mMenuBar;
	private final Map<Marker, Store> mMarkerStores = new HashMap<>();

	private ArrayList<Store> mAllStores;
	/** The stores matching the search filter; null while no filter is on. */
	private ArrayList<Store> mSearchResults;
	/** Where the map was last centred; null until a location is known. */
	private LatLng mMapLocation;

	private boolean mIsLocationSearch;
	private String mSearchKeywords;
	private String mSearchLocationName;
	private int mSearchRadius;

	public static StoreLocationsMapFragment newInstance() {
		return new StoreLocationsMapFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			mAllStores = savedInstanceState.getParcelableArrayList(ALL_STORES_LIST_KEY);
			mSearchResults = savedInstanceState.getParcelableArrayList(SEARCH_RESULTS_LIST_KEY);
			double[] mapLocation = savedInstanceState.getDoubleArray(MAP_LOCATION_KEY);
			if (mapLocation != null) {
				mMapLocation = new LatLng(mapLocation[0], mapLocation[1]);
			}
			mIsLocationSearch = savedInstanceState.getBoolean(IS_LOCATION_SEARCH_KEY);
			mSearchKeywords = savedInstanceState.getString(SEARCH_KEYWORDS_KEY);
			mSearchLocationName = savedInstanceState.getString(SEARCH_LOCATION_NAME_KEY);
			mSearchRadius = savedInstanceState.getInt(SEARCH_RADIUS_KEY);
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
		if (getActivity() instanceof SelectPreferredStoreActivity) {
			setActionBarTitle(getString(R.string.select_preferred_store_title));
		} else {
			setActionBarTitle(APP.getModuleTitle("Location"));
		}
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
		outState.putParcelableArrayList(ALL_STORES_LIST_KEY, mAllStores);
		outState.putParcelableArrayList(SEARCH_RESULTS_LIST_KEY, mSearchResults);
		if (mMapLocation != null) {
			outState.putDoubleArray(MAP_LOCATION_KEY, new double[] {mMapLocation.latitude, mMapLocation.longitude});
		}
		outState.putBoolean(IS_LOCATION_SEARCH_KEY, mIsLocationSearch);
		outState.putString(SEARCH_KEYWORDS_KEY, mSearchKeywords);
		outState.putString(SEARCH_LOCATION_NAME_KEY, mSearchLocationName);
		outState.putInt(SEARCH_RADIUS_KEY, mSearchRadius);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_show_locations_list) {
			getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, StoreLocationsListFragment.newInstance())
					.commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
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
		Store store = mMarkerStores.get(marker);
		if (getActivity() instanceof SelectPreferredStoreActivity) {
			getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, StoreDetailsFragment.newInstance(store))
					.addToBackStack(null)
					.commit();
		} else {
			Intent intent = new Intent(getActivity(), StoreDetailsActivity.class);
			intent.putExtra("store", store);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(View v) {
		switch ((MenuBarView.ButtonType) v.getTag()) {
			case GEOLOCATE:
				moveMapTo(getDeviceLocation());
				break;
			case SEARCH:
				showSearchDialog(mIsLocationSearch, mSearchLocationName, mSearchRadius, mSearchKeywords);
				break;
			case CANCEL:
				removeSearchFilter();
				break;
			default:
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
		mSearchResults = null;
		mIsLocationSearch = false;
		mSearchKeywords = null;
		mSearchLocationName = null;
		mSearchRadius = 0;
		mMenuBar.removeButton(MenuBarView.ButtonType.CANCEL);
		showStores();
	}

	@Override
	protected void startStoreSearchTask(boolean isLocationSearch, String query, String locationName, int radius) {
		mIsLocationSearch = isLocationSearch;
		mSearchKeywords = query;
		mSearchLocationName = locationName;
		mSearchRadius = radius;
		new SearchStoresTask().execute(true);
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

	private void showStores() {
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

	@Override
	public String getScreenName() {
		return "Store Locations Map";
	}

	private class LoadStoresTask extends BaseAsyncTask<Void, Void, JsonListResponse<Store>> {

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected JsonListResponse<Store> doInBackground(Void... params) {
			return getAllStores();
		}

		@Override
		protected void onPostExecute(JsonListResponse<Store> response) {
			if (!isAdded()) {
				return;
			}
			mProgressBar.setVisibility(View.GONE);
			if (response.isSuccessful()) {
				mAllStores = new ArrayList<>(response.getList());
				showStores();
			} else {
				showToast(response.getErrorMessage());
			}
		}
	}

	private class SearchStoresTask extends BaseAsyncTask<Void, Void, SearchResults> {

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected SearchResults doInBackground(Void... params) {
			String query = (mSearchKeywords != null) ? mSearchKeywords : "";
			if (mIsLocationSearch) {
				return performSearch(mAllStores, mSearchLocationName, mSearchRadius, query);
			}
			return performSearch(mAllStores, query);
		}

		@Override
		protected void onPostExecute(SearchResults results) {
			if (!isAdded()) {
				return;
			}
			mProgressBar.setVisibility(View.GONE);
			if (results.getErrorMessage() != null) {
				showToast(results.getErrorMessage());
				return;
			}
			mSearchResults = new ArrayList<>(results.getList());
			mMenuBar.addButton(MenuBarView.ButtonType.CANCEL);
			if (mSearchResults.isEmpty()) {
				showToast(R.string.location_search_no_results);
			}
			if (results.getSearchLocation() != null) {
				moveMapTo(results.getSearchLocation());
			}
			showStores();
		}
	}
}
