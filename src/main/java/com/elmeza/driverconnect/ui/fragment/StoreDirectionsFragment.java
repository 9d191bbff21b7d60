/*
 * The directions tab of a store (StoreFragment): the store as a marker on the map with its
 * address, and a button that hands the store's position to a maps app for directions
 * (IntentHelper.launchMapIntent).
 */
package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Store;
import com.elmeza.driverconnect.utils.IntentHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Listens for the map and for the single directions button, so onClick handles only that button.
 */
public class StoreDirectionsFragment extends BaseFragment implements OnMapReadyCallback, View.OnClickListener {

	private static final String STORE_KEY = "store";

	private Store mStore;
	private MapView mMapView;

	public static StoreDirectionsFragment newInstance(Store store) {
		StoreDirectionsFragment f = new StoreDirectionsFragment();

		Bundle args = new Bundle();
		args.putParcelable(STORE_KEY, store);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once, so the map callback and the button both use the same store.
		mStore = getArguments().getParcelable(STORE_KEY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.store_directions_fragment, container, false);

		((TextView) view.findViewById(R.id.store_address)).setText(mStore.getAddress() + "\n" + mStore.getCityStateZip());
		view.findViewById(R.id.btn_directions).setOnClickListener(this);

		// Initialises the Maps library before its factories, such as CameraUpdateFactory, are
		// used.
		MapsInitializer.initialize(getActivity());
		mMapView = (MapView) view.findViewById(R.id.map);
		// A MapView in a fragment must be given the lifecycle calls by hand: onCreate here, then
		// onResume, onPause and onDestroy below.
		mMapView.onCreate(savedInstanceState);
		// The map arrives later through onMapReady.
		mMapView.getMapAsync(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Called in onDestroyView because the MapView belongs to this view and goes away with it.
		mMapView.onDestroy();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The same coordinates go to the maps app from onClick.
		LatLng storeLatLng = new LatLng(mStore.getLatitude(), mStore.getLongitude());
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.addMarker(new MarkerOptions().position(storeLatLng).title(mStore.getName()));
		// The camera moves without animation and keeps the map's current zoom.
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(storeLatLng));
	}

	@Override
	public void onClick(View v) {
		IntentHelper.launchMapIntent(getActivity(), mStore.getLatitude(), mStore.getLongitude(), mStore.getName());
	}

	@Override
	public String getScreenName() {
		return "Store Directions";
	}
}
