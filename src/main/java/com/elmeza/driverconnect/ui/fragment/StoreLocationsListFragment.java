/*
 * The store locations as a list (StoreListAdapter): all stores from the web service, or the
 * results of the search dialog, sorted by name or by distance from the device (the SORT button
 * switches). The menu bar opens the search and, while a search filter is on, clears it. Tapping a
 * store opens its details: inside SelectPreferredStoreActivity in its content frame, elsewhere in
 * StoreDetailsActivity. The menu's map item swaps this fragment for the map.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Store;
import com.elmeza.driverconnect.network.JsonListResponse;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.StoreListAdapter;
import com.elmeza.driverconnect.ui.activity.SelectPreferredStoreActivity;
import com.elmeza.driverconnect.ui.activity.StoreDetailsActivity;
import com.elmeza.driverconnect.views.MenuBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreLocationsListFragment extends StoreLocationsFragment
		implements AdapterView.OnItemClickListener, MenuBarView.OnItemClickListener {

	private StoreListAdapter mAdapter;
	private TextView mEmptyText;
	private ProgressBar mProgressBar;
	private MenuBarView mMenuBar;

	private ArrayList<Store> mAllStores;
	/** The stores matching the search filter; null while no filter is on. */
	private ArrayList<Store> mSearchResults;

	private boolean mIsLocationSearch;
	private String mSearchKeywords;
	private String mSearchLocationName;
	private int mSearchRadius;
	private boolean mIsSortedByDistance;

	public static StoreLocationsListFragment newInstance() {
		return new StoreLocationsListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			mAllStores = savedInstanceState.getParcelableArrayList(ALL_STORES_LIST_KEY);
			mSearchResults = savedInstanceState.getParcelableArrayList(SEARCH_RESULTS_LIST_KEY);
			mIsLocationSearch = savedInstanceState.getBoolean(IS_LOCATION_SEARCH_KEY);
			mSearchKeywords = savedInstanceState.getString(SEARCH_KEYWORDS_KEY);
			mSearchLocationName = savedInstanceState.getString(SEARCH_LOCATION_NAME_KEY);
			mSearchRadius = savedInstanceState.getInt(SEARCH_RADIUS_KEY);
			mIsSortedByDistance = savedInstanceState.getBoolean(SORT_ORDER_KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.store_locations_list_fragment, container, false);

		mEmptyText = (TextView) view.findViewById(R.id.empty_text);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

		mAdapter = new StoreListAdapter(getActivity());
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		mMenuBar = (MenuBarView) view.findViewById(R.id.menu_bar);
		mMenuBar.setOnItemClickListener(this);
		mMenuBar.addButton(MenuBarView.ButtonType.SEARCH);
		mMenuBar.addButton(MenuBarView.ButtonType.SORT);

		if (mAllStores == null) {
			new LoadStoresTask().execute(true);
		} else {
			showStores();
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() instanceof SelectPreferredStoreActivity) {
			setActionBarTitle(getString(R.string.select_preferred_store_title));
		} else {
			setActionBarTitle(APP.getModuleTitle("Location"));
		}
		// The preferred store's star may have moved while a store's details were shown.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(ALL_STORES_LIST_KEY, mAllStores);
		outState.putParcelableArrayList(SEARCH_RESULTS_LIST_KEY, mSearchResults);
		outState.putBoolean(IS_LOCATION_SEARCH_KEY, mIsLocationSearch);
		outState.putString(SEARCH_KEYWORDS_KEY, mSearchKeywords);
		outState.putString(SEARCH_LOCATION_NAME_KEY, mSearchLocationName);
		outState.putInt(SEARCH_RADIUS_KEY, mSearchRadius);
		outState.putBoolean(SORT_ORDER_KEY, mIsSortedByDistance);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_show_locations_map) {
			getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, StoreLocationsMapFragment.newInstance())
					.commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(View v) {
		switch ((MenuBarView.ButtonType) v.getTag()) {
			case SEARCH:
				showSearchDialog(mIsLocationSearch, mSearchLocationName, mSearchRadius, mSearchKeywords);
				break;
			case SORT:
				mIsSortedByDistance = !mIsSortedByDistance;
				showToast(mIsSortedByDistance ? R.string.location_sorted_by_distance : R.string.location_sorted_by_name);
				showStores();
				break;
			case CANCEL:
				removeSearchFilter();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Store store = mAdapter.getItem(position);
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
	protected void onLocationUpdateReceived(Location location) {
		// Distances from a searched place stay until the search is cleared.
		if (mAllStores != null && !(mSearchResults != null && mIsLocationSearch)) {
			updateDistances();
			showStores();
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
		if (mAllStores != null) {
			updateDistances();
		}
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

	private void updateDistances() {
		for (Store store : mAllStores) {
			store.setDistanceFromUser(getDistanceFromUser(store));
		}
	}

	private void showStores() {
		List<Store> stores = (mSearchResults != null) ? mSearchResults : mAllStores;
		if (stores != null) {
			Collections.sort(stores, mIsSortedByDistance ? new Store.DistanceComparator() : new Store.NameComparator());
		}
		mAdapter.setList(stores);
		mAdapter.notifyDataSetChanged();

		if (mSearchResults != null && mSearchResults.isEmpty()) {
			mEmptyText.setText(R.string.location_search_no_results);
			mEmptyText.setVisibility(View.VISIBLE);
		} else {
			mEmptyText.setVisibility(View.GONE);
		}
	}

	@Override
	public String getScreenName() {
		return "Store Locations List";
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
			showStores();
		}
	}
}
