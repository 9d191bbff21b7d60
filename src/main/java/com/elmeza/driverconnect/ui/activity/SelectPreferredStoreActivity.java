/*
 * Lets the user pick a preferred store, starting on a prompt, a store list or a map depending on
 * two intent flags. On every finish it sets the activity result from whether a preferred store is
 * now set. In "storeSelectionRequiredMode", back at the root does nothing until a store is set,
 * except leaving a store info fragment. A back stack listener shows the up arrow in that mode only
 * while a StoreFragment fills the content frame.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.ui.fragment.BaseFragment;
import com.elmeza.driverconnect.ui.fragment.SelectPreferredStoreFragment;
import com.elmeza.driverconnect.ui.fragment.StoreFragment;
import com.elmeza.driverconnect.ui.fragment.StoreLocationsListFragment;
import com.elmeza.driverconnect.ui.fragment.StoreLocationsMapFragment;

public class SelectPreferredStoreActivity extends BaseActivity {

	/**
	 * Read once from the intent in onCreate. It defaults to false.
	 */
	private boolean mRequireStoreSelection;

	private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			if (mRequireStoreSelection) {
				if (isShowingStoreInfoFragment()) {
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				} else {
					getSupportActionBar().setDisplayHomeAsUpEnabled(false);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content_frame);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		boolean showPrompt = getIntent().getBooleanExtra("showPrompt", true);
		mRequireStoreSelection = getIntent().getBooleanExtra(
				"storeSelectionRequiredMode", false);
		getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);

		
		BaseFragment fragment;
		// showPrompt defaults to true, so the prompt takes precedence. Only when showPrompt is
		// false does the required-mode flag choose the list over the map.
		if (showPrompt) {
			fragment = SelectPreferredStoreFragment.newInstance();
		} else if (mRequireStoreSelection) {
			fragment = StoreLocationsListFragment.newInstance();
		} else {
			fragment = StoreLocationsMapFragment.newInstance();
		}
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, fragment);
		
		// The prompt is placed as the root with no back stack entry. The list or map gets one
		// entry, so for those screens onBackPressed starts at a count of 1 and finishes or waits
		// instead of popping.
		if (!(fragment instanceof SelectPreferredStoreFragment)) {
			transaction.addToBackStack(null);
		}
		
		transaction.commit();

	}

	@Override
	public void finish() {
		// Setting the result here means every way out, including finish calls from the base class,
		// reports the same outcome.
		if (APP.isPreferredStoreSet()) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:

			// With no store set and a store info fragment showing, up acts as back and returns
			// false. Every other case falls through to the base handling.
			if (!APP.isPreferredStoreSet()) {

				if (isShowingStoreInfoFragment()) {
					// Pop back from the store info
					super.onBackPressed();
					return false;
					
				}
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Example: the list is at count 1, then a store info screen is pushed, making the count 2.
		// That pops. At count 1 or 0 the activity finishes, unless required mode is on with no
		// store set; then only a showing store info fragment is backed out of, and otherwise the
		// press is ignored.
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			// If the fragment back stack depth is 2 or greater, pop back
			getSupportFragmentManager().popBackStack();

		} else if (!mRequireStoreSelection || APP.isPreferredStoreSet()) {
			
			finish();
		} else if (isShowingStoreInfoFragment()) {
			super.onBackPressed();
		}
	}

	/**
	 * True only when the fragment currently in content_frame is a StoreFragment. An empty frame
	 * gives false.
	 */
	public boolean isShowingStoreInfoFragment() {
		return (getSupportFragmentManager()
				.findFragmentById(R.id.content_frame) instanceof StoreFragment);
	}
}
