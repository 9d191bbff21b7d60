/*
 * Shows the contact-info and directions tabs for the store passed in, through StoreFragment. The
 * store travels as the parcelable "store" argument from newInstance to onCreate, and then feeds
 * both tab fragments and the logo check.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Store;

/**
 * Concrete StoreFragment that displays the details of a given store.
 * 
 */
public class StoreDetailsFragment extends StoreFragment implements View.OnClickListener {
	
	private Store mStore;
	
	/**
	 * Creates a new instance of the fragment.
	 * @param store the store
	 * @return a new fragment
	 */
	public static StoreDetailsFragment newInstance(Store store) {
		
		StoreDetailsFragment f = new StoreDetailsFragment();
		
		Bundle args = new Bundle();
		args.putParcelable("store", store);
		f.setArguments(args);
		return f;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key must match the one newInstance writes.
		mStore = (Store) getArguments().getParcelable("store");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// mStore.equals is called first, so mStore must be non-null; the logo shows only when it
		// equals the preferred store and a logo exists.
		if (mStore.equals(APP.getPreferredStore()) && APP.getStoreLogo() != null) {
			setStoreLogoImage(APP.getStoreLogo());
		}
		
		return view;
	}

	@Override
	protected Fragment getContactInfoTabFragment() {
		
		// Passes true, where StoreContactFragment passes false for the same argument.
		return StoreContactInfoFragment.newInstance(mStore, true);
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
		return "Store Details";
	}
}
