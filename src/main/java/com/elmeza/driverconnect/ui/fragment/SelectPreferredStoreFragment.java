/*
 * Prompt screen asking the user to choose a preferred store. Its action bar item replaces the
 * content frame with the store locations map and adds that change to the back stack.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeza.driverconnect.R;

/**
 * Fragment prompting the user to select a store.
 */
public class SelectPreferredStoreFragment extends BaseFragment {

	/**
	 * Creates the fragment.
	 *
	 * @return fragment
	 */
	public static SelectPreferredStoreFragment newInstance() {
		return new SelectPreferredStoreFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.select_preferred_store_fragment, container, false);

		TextView prompt = (TextView) v.findViewById(R.id.txt_select_pref_store);
		// The prompt text is set here in code, over whatever the layout defines.
		prompt.setText(R.string.appointment_select_pref_store_prompt);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		setActionBarTitle(getString(R.string.select_preferred_store_title));
		// The options menu is switched on in onResume together with the title, so the menu item
		// appears once the fragment is resumed.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.common_select_preferred_store, menu);
		// Shown as an action only if there is room, whatever the menu resource says.
		menu.findItem(R.id.menu_select_store).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_select_store:
			// The map replaces this fragment inside content_frame and is pushed on the back stack
			// under the map class's simple name, so Back returns to this prompt.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, StoreLocationsMapFragment.newInstance());
			ft.addToBackStack(StoreLocationsMapFragment.class.getSimpleName());
			ft.commit();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public String getScreenName() {
		return "Select Preferred Store";
	}
}
