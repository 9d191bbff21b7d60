/*
 * The store locations as a list (StoreListAdapter): all stores from the web service, or the
 * results of the search dialog, sorted by name or by distance from the device (the SORT button
 * switches). The menu bar opens the search and, while a search filter is on, clears it. Tapping a
 * store opens its details: inside SelectPreferredStoreActivity in its content frame, elsewhere in
 * StoreDetailsActivity. The menu's map item swaps this fragment for the map.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Store;
import com.elmeza.driverconnect.ui.StoreListAdapter;
import com.elmeza.driverconnect.views.MenuBarView;

import java.util.Collections;
import java.util.List;

public class StoreLocationsListFragment extends StoreLocationsFragment
		implements AdapterView.OnItemClickListener, MenuBarView.OnItemClickListener {

	private StoreListAdapter mAdapter;
	private TextView mEmptyText;

	private boolean mIsSortedByDistance;

	public static StoreLocationsListFragment newInstance() {
		return new StoreLocationsListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			restoreStores(savedInstanceState);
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
		// The preferred store's star may have moved while a store's details were shown.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(SORT_ORDER_KEY, mIsSortedByDistance);
	}

	@Override
	public void onItemClick(View v) {
		switch ((MenuBarView.ButtonType) v.getTag()) {
			case SORT:
				mIsSortedByDistance = !mIsSortedByDistance;
				showToast(mIsSortedByDistance ? R.string.location_sorted_by_distance : R.string.location_sorted_by_name);
				showStores();
				break;
			default:
				super.onItemClick(v);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showStoreDetails(mAdapter.getItem(position));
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
		clearSearchFilter();
		if (mAllStores != null) {
			updateDistances();
		}
		showStores();
	}

	@Override
	protected void startStoreSearchTask(boolean isLocationSearch, String query, String locationName, int radius) {
		searchStores(isLocationSearch, query, locationName, radius);
	}

	private void updateDistances() {
		for (Store store : mAllStores) {
			store.setDistanceFromUser(getDistanceFromUser(store));
		}
	}

	@Override
	protected void showStores() {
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
}
