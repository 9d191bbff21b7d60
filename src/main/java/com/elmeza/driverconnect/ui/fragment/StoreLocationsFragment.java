/*
 * Lists stores from a web service and filters them by keywords or by distance around a place, for
 * subclasses that show them as a list or a map. While started, it binds to LocationService, which
 * supplies the device location used for distances and for searches without a place name.
 * LoadStoresTask fills mAllStores, while searchStores keeps the filter in fields and
 * SearchStoresTask turns it into mSearchResults, adds the menu bar's clear button and calls
 * onSearchResults; clearSearchFilter undoes the filter. The stores and the filter go into the
 * saved state and come back through restoreStores, and a search dialog left open gets its listener
 * back in onStart.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Store;
import com.elmeza.driverconnect.network.JsonListResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.services.LocationService;
import com.elmeza.driverconnect.ui.activity.SelectPreferredStoreActivity;
import com.elmeza.driverconnect.ui.activity.StoreDetailsActivity;
import com.elmeza.driverconnect.utils.LocationHelper;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.elmeza.driverconnect.views.MenuBarView;
import com.google.android.gms.maps.model.LatLng;
import com.selbetia.toolkit.utils.iM3Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class StoreLocationsFragment extends BaseFragment
{
	/**
	 * Bundle keys under which onSaveInstanceState keeps the store lists and restoreStores reads
	 * them back.
	 */
	protected static final String	ALL_STORES_LIST_KEY				= "allStoresList";
	protected static final String	SEARCH_RESULTS_LIST_KEY			= "searchResultsList";

	protected static final String	MAP_LOCATION_KEY				= "mapLocation";
	protected static final String	MAP_ZOOM_LEVEL_KEY				= "mapZoomLevel";


	// Saved Search Filters
	protected static final String	IS_LOCATION_SEARCH_KEY			= "isLocationSearch";
	protected static final String	SEARCH_KEYWORDS_KEY				= "searchKeywords";
	protected static final String	SEARCH_LOCATION_NAME_KEY		= "searchLocationName";
	protected static final String	SEARCH_RADIUS_KEY				= "searchRadius";
	protected static final String	SORT_ORDER_KEY					= "sortOrder";

	private LocationService			mLocationService;
	/**
	 * True from a successful bindService until unbindLocationService, so each bind is undone at
	 * most once.
	 */
	private boolean					mIsLocationServiceBound;

	// Set by the subclasses' onCreateView
	protected ProgressBar			mProgressBar;
	protected MenuBarView			mMenuBar;

	protected ArrayList<Store>		mAllStores;
	/** The stores matching the search filter; null while no filter is on. */
	protected ArrayList<Store>		mSearchResults;

	protected boolean				mIsLocationSearch;
	private String					mSearchKeywords;
	private String					mSearchLocationName;
	/**
	 * 0 when no radius is set; in a location search it is compared against the distances from
	 * LocationHelper.getDistance.
	 */
	private int						mSearchRadius;

	/**
	 * Forwards the single location the service sends after each binding to the subclass.
	 */
	private LocationService.UpdateListener	mLocationListener		= new LocationService.UpdateListener()
																	{
																		@Override
																		public void onSingleLocationUpdateReceived(Location location)
																		{
																			onLocationUpdateReceived(location);
																		}
																	};

	/**
	 * Clearing in the dialog goes to removeSearchFilter; a keyword search passes no place and
	 * radius 0, and a location search passes the place and radius on to startStoreSearchTask.
	 */
	private LocationSearchDialog.EventListener mSearchDialogEventListener	= new LocationSearchDialog.EventListener()
																			{
																				@Override
																				public void
																					onClearClick()
																				{
																					removeSearchFilter();
																				}

																				@Override
																				public void onKeywordSearch(String query)
																				{
																					startStoreSearchTask(false, query, null, 0);
																				}

																				@Override
																				public void onLocationSearch(String locationName,
																					int radius, String query)
																				{
																					startStoreSearchTask(true, query, locationName, radius);
																				}
																			};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Bound on each start and unbound in onStop, so the service connection lives only while
		// the fragment is started.
		bindToLocationService();
		// A dialog kept from before a recreation is found by the tag that showSearchDialog uses,
		// and it gets the listener again, since the listener is handed over only through
		// setEventListener.
		LocationSearchDialog searchDialog = (LocationSearchDialog)getFragmentManager().findFragmentByTag("LocationSearchDialogFragment");
		if(searchDialog != null)
		{
			searchDialog.setEventListener(mSearchDialogEventListener);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(getActivity() instanceof SelectPreferredStoreActivity)
		{
			setActionBarTitle(getString(R.string.select_preferred_store_title));
		}
		else
		{
			setActionBarTitle(APP.getModuleTitle("Location"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(ALL_STORES_LIST_KEY, mAllStores);
		// A null mSearchResults is saved as null, so the no-filter state comes back unchanged.
		outState.putParcelableArrayList(SEARCH_RESULTS_LIST_KEY, mSearchResults);
		outState.putBoolean(IS_LOCATION_SEARCH_KEY, mIsLocationSearch);
		outState.putString(SEARCH_KEYWORDS_KEY, mSearchKeywords);
		outState.putString(SEARCH_LOCATION_NAME_KEY, mSearchLocationName);
		outState.putInt(SEARCH_RADIUS_KEY, mSearchRadius);
	}

	/**
	 * Restores the stores and the search filter that onSaveInstanceState kept; the subclasses call it from onCreate
	 */
	protected void restoreStores(Bundle savedInstanceState)
	{
		// Keys that are missing give null lists, false, null strings and radius 0.
		mAllStores = savedInstanceState.getParcelableArrayList(ALL_STORES_LIST_KEY);
		mSearchResults = savedInstanceState.getParcelableArrayList(SEARCH_RESULTS_LIST_KEY);
		mIsLocationSearch = savedInstanceState.getBoolean(IS_LOCATION_SEARCH_KEY);
		mSearchKeywords = savedInstanceState.getString(SEARCH_KEYWORDS_KEY);
		mSearchLocationName = savedInstanceState.getString(SEARCH_LOCATION_NAME_KEY);
		mSearchRadius = savedInstanceState.getInt(SEARCH_RADIUS_KEY);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		unbindLocationService();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.store_locations, menu);

		// Each subclass offers only the menu item that switches to the other view.
		if(this instanceof StoreLocationsMapFragment)
		{
			menu.findItem(R.id.menu_show_locations_list).setVisible(true);
		}
		else if(this instanceof StoreLocationsListFragment)
		{
			menu.findItem(R.id.menu_show_locations_map).setVisible(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The list and the map swap for each other
		StoreLocationsFragment other = null;
		if(item.getItemId() == R.id.menu_show_locations_list)
		{
			other = StoreLocationsListFragment.newInstance();
		}
		else if(item.getItemId() == R.id.menu_show_locations_map)
		{
			other = StoreLocationsMapFragment.newInstance();
		}

		if(other != null)
		{
			// The new fragment replaces this one without a back stack entry, so Back does not
			// return to the previous view.
			getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, other)
				.commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected abstract void onLocationUpdateReceived(Location location);

	protected abstract void removeSearchFilter();

	protected abstract void startStoreSearchTask(boolean isLocationSearch, String query, String locationName, int radius);

	private void unbindLocationService()
	{
		if(mIsLocationServiceBound)
		{
			// unbindService throws IllegalArgumentException for a connection that is not bound,
			// hence the flag check.
			getActivity().unbindService(mServiceConnection);
			mIsLocationServiceBound = false;
		}
	}

	private void bindToLocationService()
	{
		Intent locationServiceIntent = new Intent(getActivity(), LocationService.class);
		// bindService only reports whether binding started; the service object arrives later in
		// onServiceConnected, and until then getBestLocation returns null.
		mIsLocationServiceBound = getActivity().bindService(locationServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection mServiceConnection = new ServiceConnection()
												 {
													 @Override
													 public void onServiceConnected(ComponentName name,
														 IBinder service)
													 {
														 mLocationService = ((LocationService.LocalBinder)service).getService();
														 mLocationService.setLocationUpdateListener(mLocationListener);
														 // Each connection sets the listener and asks for one
														 // update, which reaches the subclass through
														 // mLocationListener and onLocationUpdateReceived.
														 mLocationService.requestSingleLocationUpdate(6000);
														 mIsLocationServiceBound = true;
													 }

													 @Override
													 public void onServiceDisconnected(ComponentName name)
													 {
														 // With mLocationService null, getBestLocation
														 // returns null, and store distances fall back to
														 // 0.0.
														 mLocationService = null;
														 // This is called when the connection to the service has been lost. It is not called
														 // when the client unbinds.
													 }
												 };

	/**
	 * Returns the stores from the web service sorted by name, each with its distance from the user's current location
	 */
	protected JsonListResponse<Store> getAllStores()
	{
		// Runs on LoadStoresTask's background thread. Stores are sorted by name before distances
		// are set, so the order does not depend on the location; with no location yet, every store
		// gets distance 0.0.
		JsonListResponse<Store> storeList = WebServices.getStores();
		if(storeList.isSuccessful() && !MiscUtils.isEmpty(storeList.getList()))
		{
			Collections.sort(storeList.getList(), new Store.NameComparator());

			// Attach each store's distance from the user.
			for(Store store : storeList.getList())
			{
				double distance = getDistanceFromUser(store);
				store.setDistanceFromUser(distance);
			}
		}

		return storeList;
	}

	protected double getDistanceFromUser(Store store)
	{
		Location currentLocation = getBestLocation();
		if(currentLocation == null)
		{
			// There is no known location yet, for example before the service connects.
			return 0.0;
		}
		else
		{
			return LocationHelper.getDistance(
				new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
				new LatLng(store.getLatitude(), store.getLongitude()));
		}
	}

	protected Location getBestLocation()
	{
		if(mLocationService != null)
		{
			return mLocationService.getBestLocation();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Keyword search keeps the stores whose names contain every word of the query, in the input
	 * order, and sets each kept store's distance from the device. The search location is the
	 * device's and may be null, and no error is ever set. query must not be null; SearchStoresTask
	 * turns null keywords into "".
	 */
	protected SearchResults performSearch(List<Store> stores, String query)
	{
		SearchResults results = new SearchResults();

		List<Store> matchingStores = new ArrayList<>();
		if(stores != null)
		{
			for(Store store : stores)
			{
				// An empty query splits into one empty word, which every name contains, so ""
				// keeps all stores that have a name; "main st" keeps "Main Street Store" but not
				// "Main Road".
				if(containsKeywords(store.getName(), query.split(" ")))
				{
					double distance = getDistanceFromUser(store);
					store.setDistanceFromUser(distance);

					matchingStores.add(store);
				}
			}
		}

		results.setList(matchingStores);
		results.setSearchLocation(getDeviceLatLng());
		return results;
	}

	/**
	 * Matching is case-insensitive in the default locale, and each keyword only has to appear
	 * somewhere in the target as a substring. A null target or keyword array matches nothing.
	 */
	private boolean containsKeywords(String target, String[] keywords)
	{
		if(target != null && keywords != null)
		{
			String targetLowerCase = target.toLowerCase(Locale.getDefault());
			boolean containsAll = true;
			for(String key : keywords)
			{
				if(!targetLowerCase.contains(key.toLowerCase(Locale.getDefault())))
				{
					containsAll = false;
				}
			}

			return containsAll;
		}
		else
		{
			return false;
		}
	}

	private LatLng getDeviceLatLng()
	{
		Location location = getBestLocation();
		if(location != null)
		{
			return new LatLng(location.getLatitude(), location.getLongitude());
		}
		else
		{
			return null;
		}
	}

	/**
	 * Location search centres on the geocoded place name, or on the device location when the name
	 * is empty. With no centre, the result carries an error message and a null list. Otherwise a
	 * store is kept when its name holds all keywords and its distance from the centre is at most
	 * radius; for example, radius 10 keeps a store at distance 10 but not one at 10.5.
	 */
	protected SearchResults performSearch(List<Store> stores, String locationName, int radius, String query)
	{
		SearchResults results = new SearchResults();

		LatLng latLng;
		if(!TextUtils.isEmpty(locationName))
		{
			latLng = getLatLngFromLocationName(locationName);
		}
		else
		{
			latLng = getDeviceLatLng();
		}

		results.setSearchLocation(latLng);

		if(latLng == null)
		{
			results.setErrorMessage(getString(R.string.location_unable_to_find_location));
			return results;
		}

		List<Store> matchingStores = new ArrayList<>();
		if(stores != null)
		{
			for(Store store : stores)
			{
				if(containsKeywords(store.getName(), query.split(" ")))
				{
					LatLng storeLatLng = new LatLng(store.getLatitude(), store.getLongitude());
					double distance = LocationHelper.getDistance(latLng, storeLatLng);
					if(distance <= radius)
					{
						// The stored distance is from the search centre, which is the device only
						// when no place name was given.
						store.setDistanceFromUser(distance);
						matchingStores.add(store);
					}
				}
			}
		}

		results.setList(matchingStores);
		return results;
	}

	/**
	 * Reached from SearchStoresTask's background thread, since getFromLocationName can block.
	 * Returns null when the platform has no geocoder, when none of up to 5 matches has both
	 * coordinates, or on an IOException, which is logged.
	 */
	private LatLng getLatLngFromLocationName(String locationName)
	{
		if(!Geocoder.isPresent())
		{
			return null;
		}

		Geocoder geocoder = new Geocoder(getActivity());
		List<Address> addresses;
		try
		{
			addresses = geocoder.getFromLocationName(locationName, 5);
			// The geocoder may return null when nothing matches
			for(int i = 0; addresses != null && i < addresses.size(); i++)
			{
				Address address = addresses.get(i);
				if(address.hasLatitude() && address.hasLongitude())
				{
					return new LatLng(address.getLatitude(), address.getLongitude());
				}
			}
		}
		catch(IOException e)
		{
			iM3Logger.e(e);
		}

		return null;
	}

	protected void showSearchDialog(boolean isLocationSearch, String locationName, int radius, String query)
	{
		LocationSearchDialog dialog = LocationSearchDialog.newInstance(isLocationSearch, locationName, radius, query);
		dialog.setEventListener(mSearchDialogEventListener);
		dialog.show(getFragmentManager(), "LocationSearchDialogFragment");
	}

	/**
	 * The menu bar's search and clear buttons (the subclasses handle their other buttons): the search dialog opens
	 * filled with the current search filter
	 */
	public void onItemClick(View v)
	{
		// Each button's tag must be a MenuBarView.ButtonType; another type fails the cast, and a
		// null tag fails the switch.
		switch((MenuBarView.ButtonType)v.getTag())
		{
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

	/**
	 * Keeps the search filter and searches the stores with it
	 */
	protected void searchStores(boolean isLocationSearch, String query, String locationName, int radius)
	{
		mIsLocationSearch = isLocationSearch;
		mSearchKeywords = query;
		mSearchLocationName = locationName;
		mSearchRadius = radius;
		// The filter fields are set before the task starts because its background step reads them
		// to build the search.
		new SearchStoresTask().execute(true);
	}

	/**
	 * Forgets the search filter and its results and takes the menu bar's clear button away
	 */
	protected void clearSearchFilter()
	{
		mSearchResults = null;
		mIsLocationSearch = false;
		mSearchKeywords = null;
		mSearchLocationName = null;
		mSearchRadius = 0;
		// mAllStores is kept, so showStores can show all stores again without reloading.
		mMenuBar.removeButton(MenuBarView.ButtonType.CANCEL);
	}

	/**
	 * Shows the search results while a search filter is on, else all the stores
	 */
	protected abstract void showStores();

	/**
	 * Called when a search has found its stores (mSearchResults); shows them
	 */
	protected void onSearchResults(SearchResults results)
	{
		// Subclasses may override this hook; results still holds the search location and the list
		// as built.
		showStores();
	}

	/**
	 * Opens the store's details: in the content frame of SelectPreferredStoreActivity, elsewhere in StoreDetailsActivity
	 */
	protected void showStoreDetails(Store store)
	{
		if(getActivity() instanceof SelectPreferredStoreActivity)
		{
			getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, StoreDetailsFragment.newInstance(store))
				.addToBackStack(null)
				.commit();
		}
		else
		{
			Intent intent = new Intent(getActivity(), StoreDetailsActivity.class);
			intent.putExtra("store", store);
			startActivity(intent);
		}
	}

	/**
	 * Holds the outcome of one search: a non-null errorMessage means failure and leaves the list
	 * unset, and searchLocation is the centre used, which may be null for a keyword search.
	 */
	class SearchResults
	{
		private String			errorMessage;
		private List<Store>		resultsList;
		private LatLng			searchLocation;

		public String getErrorMessage()
		{
			return errorMessage;
		}

		void setErrorMessage(String errorMessage)
		{
			this.errorMessage = errorMessage;
		}

		public List<Store> getList()
		{
			return resultsList;
		}

		public void setList(List<Store> resultsList)
		{
			this.resultsList = resultsList;
		}

		LatLng getSearchLocation()
		{
			return searchLocation;
		}

		void setSearchLocation(LatLng searchLocation)
		{
			this.searchLocation = searchLocation;
		}
	}

	protected class LoadStoresTask extends BaseAsyncTask<Void, Void, JsonListResponse<Store>>
	{
		@Override
		protected void onPreExecute()
		{
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected JsonListResponse<Store> doInBackground(Void... params)
		{
			return getAllStores();
		}

		@Override
		protected void onPostExecute(JsonListResponse<Store> response)
		{
			// The task may finish after the fragment is detached; in that case the views and the
			// toast are left alone.
			if(!isAdded())
			{
				return;
			}
			mProgressBar.setVisibility(View.GONE);
			if(response.isSuccessful())
			{
				// The list is copied into an ArrayList so it can be saved with
				// putParcelableArrayList; on failure mAllStores keeps its old value and only a
				// toast shows.
				mAllStores = new ArrayList<>(response.getList());
				showStores();
			}
			else
			{
				showToast(response.getErrorMessage());
			}
		}
	}

	private class SearchStoresTask extends BaseAsyncTask<Void, Void, SearchResults>
	{
		@Override
		protected void onPreExecute()
		{
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected SearchResults doInBackground(Void... params)
		{
			// A null filter becomes "", which matches every store that has a name.
			String query = (mSearchKeywords != null) ? mSearchKeywords : "";
			if(mIsLocationSearch)
			{
				return performSearch(mAllStores, mSearchLocationName, mSearchRadius, query);
			}
			return performSearch(mAllStores, query);
		}

		@Override
		protected void onPostExecute(SearchResults results)
		{
			if(!isAdded())
			{
				return;
			}
			mProgressBar.setVisibility(View.GONE);
			// On failure, mSearchResults and the clear button are left as they were.
			if(results.getErrorMessage() != null)
			{
				showToast(results.getErrorMessage());
				return;
			}
			mSearchResults = new ArrayList<>(results.getList());
			// The clear button lets the user drop the filter through onItemClick's CANCEL case.
			mMenuBar.addButton(MenuBarView.ButtonType.CANCEL);
			onSearchResults(results);
		}
	}
}
