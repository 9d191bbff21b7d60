/*
 * Shows the preferred store's contact-info and directions tabs through StoreFragment, adds sales
 * and service chat menu items, and reports app-indexing views. onCreate captures the store once,
 * and that store then feeds the tab fragments, the logo check and the chat menu. onCreateView
 * builds the AppIndexingTracker, which onStart and onStop pass to AppIndexingHelper.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elmeza.driverconnect.AppIndexingTracker;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.StoreDetails;
import com.elmeza.driverconnect.utils.AppIndexingHelper;
import com.elmeza.driverconnect.utils.IntentHelper;
import com.elmeza.driverconnect.utils.NewRelicUtils;

/**
 * Concrete StoreFragment that displays the preferred store's contact details.
 *
 */
public class StoreContactFragment extends StoreFragment implements View.OnClickListener {

	/**
	 * Captured once in onCreate, so a later change of preferred store is not seen until the
	 * fragment is created again.
	 */
	private StoreDetails mStore;
	private AppIndexingTracker mAppIndexingTracker;

	public static StoreContactFragment newInstance() {
		StoreContactFragment f = new StoreContactFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStore = APP.getPreferredStore();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NewRelicUtils.newRelic();

		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The logo shows only when the captured store's id still equals the preferred store id;
		// mStore must be non-null for getId.
		if (APP.getStoreLogo() != null && mStore.getId().equals(APP.getPreferredStoreId())) {
			setStoreLogoImage(APP.getStoreLogo());
		}

		// Without this the chat menu items below are never created.
		setHasOptionsMenu(true);
		mAppIndexingTracker = new AppIndexingTracker();
		// The title reads APP.getPreferredStore again rather than mStore.
		mAppIndexingTracker.setPageTitle(getString(R.string.app_name) + " - Contact Us - Contact " + APP.getPreferredStore().getName() + ",address, phone numbers, directions, hours of operation");
		mAppIndexingTracker.setAppContentUri(Uri.parse(AppIndexingHelper.ContentBaseUrl.MAIN + getString(R.string.app_indexing_path_contact)));

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		setActionBarTitle(APP.getModuleTitle("Contact"));

		// Do not track app indexing events if preferred store not set
		if( APP.isPreferredStoreSet() ) {
			AppIndexingHelper.startContentViewing(APP.getApiClient(), mAppIndexingTracker);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Ending runs on every stop, including when onStart skipped starting because no preferred
		// store was set.
		AppIndexingHelper.endContentViewing(APP.getApiClient(), mAppIndexingTracker);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.common_chat, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem salesChatMenuItem = menu.findItem(R.id.menu_sales_chat);
		// Both items always sit in the overflow menu and show only when the store has a chat URL,
		// so a selection never passes a null URL from a visible item.
		salesChatMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		salesChatMenuItem.setVisible( mStore.getSalesChatUrl() != null );

		MenuItem serviceChatMenuItem = menu.findItem(R.id.menu_service_chat);
		serviceChatMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		serviceChatMenuItem.setVisible( mStore.getServiceChatUrl() != null );
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_sales_chat:
				IntentHelper.launchUrlIntent(this.getActivity(), mStore.getSalesChatUrl());
				return true;
			case R.id.menu_service_chat:
				IntentHelper.launchUrlIntent(this.getActivity(), mStore.getServiceChatUrl());
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	@Override
	protected Fragment getContactInfoTabFragment() {
		// Passes false, where StoreDetailsFragment passes true for the same argument.
		return StoreContactInfoFragment.newInstance(mStore, false);
	}

	@Override
	protected Fragment getDirectionsTabFragment() {
		return StoreDirectionsFragment.newInstance(mStore);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.store_fragment;
	}

	@Override
	public String getScreenName() {
		return "Store - Contact";
	}

}
