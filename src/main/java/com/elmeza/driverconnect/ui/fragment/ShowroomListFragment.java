/*
 * Lists showroom models, with the preferred models first and the other models after them. Both
 * lists come from Parcelable array lists in the arguments. After a brief progress state, the
 * fragment shows either the list or an empty-text message. Tapping a row opens
 * ShowroomCarInventoryActivity for that car.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.ui.ShowroomCarAdapter;
import com.elmeza.driverconnect.ui.activity.ShowroomCarInventoryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a list of showroom models.
 */
public class ShowroomListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	// Argument keys

	private static final String PREFERRED_CARS = "preferredCars";
	private static final String CARS = "cars";

	private ListView mListView;
	private ProgressBar mProgressBar;
	private TextView mEmptyText;

	/**
	 * The only store of rows: it feeds the list, serves the clicked car in onItemClick, and its
	 * emptiness decides what showList displays.
	 */
	private ShowroomCarAdapter mAdapter;

	public static ShowroomListFragment newInstance() {
		ShowroomListFragment fragment = new ShowroomListFragment();
		// An empty bundle keeps getArguments non-null. Both list lookups then return null, setData
		// adds nothing, and the empty text appears.
		fragment.setArguments(new Bundle());
		return fragment;
	}

	public static Fragment newInstance(ArrayList<ShowroomCar> preferredModels, ArrayList<ShowroomCar> models) {
		Bundle args = new Bundle();
		args.putParcelableArrayList(PREFERRED_CARS, preferredModels);
		args.putParcelableArrayList(CARS, models);

		ShowroomListFragment fragment = new ShowroomListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.common_list_fragment, container, false);
		mListView = (ListView) v.findViewById(R.id.list);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		mEmptyText = (TextView) v.findViewById(R.id.empty_text);

		// Whether prices are displayed is taken from the app's preferred store once, when the view
		// is created.
		mAdapter = new ShowroomCarAdapter(getActivity(), false,
				APP.getPreferredStore().displayInventoryPrice());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mEmptyText.setText(getString(R.string.showroom_list_empty_text));

		// The data comes straight from the arguments, so setData replaces this progress state with
		// the list or the empty text before the view is returned.
		showProgressBar();
		setData(getArguments().<ShowroomCar> getParcelableArrayList(PREFERRED_CARS),
				getArguments().<ShowroomCar> getParcelableArrayList(CARS));

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ShowroomCarInventoryActivity.class);
		// Row positions match adapter order. For example, with two preferred models, position 2 is
		// the first of the other models.
		intent.putExtra("car", mAdapter.getItem(position));
		startActivity(intent);
	}

	/**
	 * Clears first, so each call replaces the rows rather than adding to them. A null list is
	 * skipped. For example, 2 preferred models and 3 others give 5 rows, with the preferred ones
	 * at positions 0 and 1.
	 */
	protected void setData(List<ShowroomCar> preferredModels, List<ShowroomCar> otherModels) {
		mAdapter.clear();
		if (preferredModels != null) {
			mAdapter.addAll(preferredModels);
		}
		if (otherModels != null) {
			mAdapter.addAll(otherModels);
		}
		mAdapter.notifyDataSetChanged();
		showList();
	}

	// UI functions

	private void showProgressBar() {
		mListView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mEmptyText.setVisibility(View.GONE);
	}

	private void showList() {
		mProgressBar.setVisibility(View.GONE);
		// An empty adapter, such as when both lists are null or empty, hides the list and shows
		// the empty text instead.
		if (!mAdapter.isEmpty()) {
			mListView.setVisibility(View.VISIBLE);
			mEmptyText.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			mEmptyText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public String getScreenName() {
		return "Showroom List";
	}
}
