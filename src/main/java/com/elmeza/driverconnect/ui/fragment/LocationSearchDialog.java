/*
 * Dialog where the customer searches the stores, either by name keywords or by keywords near a
 * place within a radius. newInstance puts the current filter in the arguments so the dialog opens
 * showing it; Search and Clear report to the listener that StoreLocationsFragment sets (again in
 * its onStart, since a recreated dialog loses it) and close the dialog.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.elmeza.driverconnect.R;

/**
 * Dialog to search the store locations.
 */
public class LocationSearchDialog extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * Argument keys written by newInstance and read in onCreateView, only when there is no saved
	 * state.
	 */
	private static final String IS_LOCATION_SEARCH_KEY = "isLocationSearch";
	private static final String LOCATION_NAME_KEY = "locationName";
	private static final String RADIUS_KEY = "radius";
	private static final String QUERY_KEY = "query";

	private EventListener mEventListener;

	private RadioGroup mSearchType;
	private EditText mKeywordField;
	private EditText mLocationField;
	private Spinner mRadiusSpinner;
	private View mLocationContainer;
	/**
	 * Radius values from a resource array; the code treats spinner position i as meaning
	 * mRadiusValues[i], both when restoring and when searching.
	 */
	private int[] mRadiusValues;

	public static LocationSearchDialog newInstance(boolean isLocationSearch, String locationName, int radius, String query) {
		LocationSearchDialog f = new LocationSearchDialog();

		Bundle args = new Bundle();
		args.putBoolean(IS_LOCATION_SEARCH_KEY, isLocationSearch);
		args.putString(LOCATION_NAME_KEY, locationName);
		args.putInt(RADIUS_KEY, radius);
		args.putString(QUERY_KEY, query);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.location_search_dialog_fragment, container, false);

		mSearchType = (RadioGroup) view.findViewById(R.id.search_type);
		mKeywordField = (EditText) view.findViewById(R.id.keyword_field);
		mLocationField = (EditText) view.findViewById(R.id.location_field);
		mRadiusSpinner = (Spinner) view.findViewById(R.id.radius_spinner);
		mLocationContainer = view.findViewById(R.id.location_container);
		mRadiusValues = getResources().getIntArray(R.array.location_search_radius_values);

		view.findViewById(R.id.btn_search).setOnClickListener(this);
		view.findViewById(R.id.btn_clear).setOnClickListener(this);

		mSearchType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The place field and radius apply only to the location search, so they are
				// visible only while that option is checked.
				mLocationContainer.setVisibility(checkedId == R.id.radio_location_search ? View.VISIBLE : View.GONE);
			}
		});

		// The views keep their own state when the dialog is recreated.
		if (savedInstanceState == null) {
			Bundle args = getArguments();
			// RadioGroup.check fires the listener set above, so the location container's
			// visibility also follows the mode from the arguments.
			mSearchType.check(args.getBoolean(IS_LOCATION_SEARCH_KEY) ? R.id.radio_location_search : R.id.radio_keyword_search);
			mKeywordField.setText(args.getString(QUERY_KEY));
			mLocationField.setText(args.getString(LOCATION_NAME_KEY));
			// Selects the spinner entry whose value equals the given radius: a radius of 10 with
			// values 5, 10, 25 selects position 1; with no match the spinner keeps its default
			// position.
			for (int i = 0; i < mRadiusValues.length; i++) {
				if (mRadiusValues[i] == args.getInt(RADIUS_KEY)) {
					mRadiusSpinner.setSelection(i);
				}
			}
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// Without a listener nothing is reported, but the dialog still closes.
		if (mEventListener != null) {
			if (v.getId() == R.id.btn_clear) {
				mEventListener.onClearClick();
			} else if (mSearchType.getCheckedRadioButtonId() == R.id.radio_location_search) {
				// Text is trimmed before it is reported, and the radius is taken from the values
				// array at the spinner's position.
				mEventListener.onLocationSearch(mLocationField.getText().toString().trim(),
						mRadiusValues[mRadiusSpinner.getSelectedItemPosition()], mKeywordField.getText().toString().trim());
			} else {
				// Keyword mode reports only the keyword text; a place or radius entered earlier is
				// ignored.
				mEventListener.onKeywordSearch(mKeywordField.getText().toString().trim());
			}
		}

		// Runs after whichever callback fired, so the listener has handled the search before the
		// dialog closes.
		dismiss();
	}

	public void setEventListener(EventListener eventListener) {
		mEventListener = eventListener;
	}

	public interface EventListener {

		void onClearClick();

		void onKeywordSearch(String query);

		void onLocationSearch(String locationName, int radius, String query);
	}

	@Override
	public String getScreenName() {
		return "Store Locations Search";
	}
}
