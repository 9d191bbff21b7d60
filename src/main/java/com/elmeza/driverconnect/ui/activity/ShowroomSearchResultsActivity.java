/*
 * Lists the showroom cars passed in the "searchResults" extra, sorted first by the default order
 * and direction. The user can re-sort through a dialog or tap a car to open its details. sortList
 * reorders mSearchResults and then refills the adapter from it, so adapter positions match indexes
 * in mSearchResults, and onItemClick relies on this. The current order and direction are kept in
 * fields and passed to the dialog each time it opens.
 */
package com.elmeza.driverconnect.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.driverconnect.AnalyticsTracking;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.constants.Defaults;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.ui.ShowroomCarAdapter;
import com.elmeza.driverconnect.ui.fragment.ShowroomSortDialog;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.elmeza.driverconnect.utils.SortHelper;

import java.util.ArrayList;

public class ShowroomSearchResultsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AnalyticsTracking {

	private ArrayList<ShowroomCar> mSearchResults;
	private ShowroomCarAdapter mAdapter;
	/**
	 * These start from the app defaults and are replaced each time sortList runs.
	 */
	private ShowroomCar.SortOrder mSortOrder = Defaults.SHOWROOM_SORT_ORDER;
	private SortHelper.SortDirection mSortDirection = Defaults.SHOWROOM_SORT_DIRECTION;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_list_activity);

		setActionBarTitle(getString(R.string.showroom_search_results_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mSearchResults = getIntent().getParcelableArrayListExtra(
				"searchResults");
		mAdapter = new ShowroomCarAdapter(this, true, true);

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		// With no results, the empty message is shown and the adapter stays unfilled. In both
		// branches the progress bar is hidden and the list is shown.
		if (MiscUtils.isEmpty(mSearchResults)) {
			TextView emptyTextView = (TextView) findViewById(R.id.empty_text);
			emptyTextView.setVisibility(View.VISIBLE);
			emptyTextView.setText(getString(R.string.showroom_search_results_empty_text));

			findViewById(R.id.progress_bar).setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

		} else {
			sortList(mSortOrder, mSortDirection);

			findViewById(R.id.progress_bar).setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_sort, menu);
		// The sort item is hidden when there are no results, so the dialog, and any sort it
		// triggers, is only reachable when there is a list to sort.
		menu.findItem(R.id.menu_sort).setVisible(!MiscUtils.isEmpty(mSearchResults));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_sort:
			showSortDialog();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ShowroomDetailsActivity.class);
		// position is used directly as an index into mSearchResults, which holds the same items in
		// the same order as the adapter after sortList.
		intent.putExtra("car", mSearchResults.get(position));
		startActivity(intent);
	}

	private void showSortDialog() {
		ShowroomSortDialog dialog = ShowroomSortDialog.newInstance(mSortOrder, mSortDirection);

		dialog.setEventListener(new ShowroomSortDialog.EventListener() {
			@Override
			public void onSortOrderSelected(ShowroomCar.SortOrder sortOrder,
					SortHelper.SortDirection sortDirection) {
				// The dialog's choice goes through sortList, which also records it as the current
				// order and direction.
				sortList(sortOrder, sortDirection);
			}
		});

		dialog.show(getSupportFragmentManager(), "ShowroomSortDialogFragment");
	}

	private void sortList(ShowroomCar.SortOrder sortOrder, SortHelper.SortDirection sortDirection) {
		// After sorting, the adapter is cleared and refilled from mSearchResults, so it holds the
		// list in its new order.
		SortHelper.sort(mSearchResults, sortOrder, sortDirection);
		mAdapter.clear();
		mAdapter.addAll(mSearchResults);
		mAdapter.notifyDataSetChanged();

		// These are stored after sorting so the next dialog receives the order currently shown.
		mSortOrder = sortOrder;
		mSortDirection = sortDirection;
	}
	
	@Override
	public String getScreenName() {
		return "Showroom - Search Results";
	}
}
