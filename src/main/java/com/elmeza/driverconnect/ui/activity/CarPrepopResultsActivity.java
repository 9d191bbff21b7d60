/*
 * Shows CarPrepopResultsFragment under the car registration title, handing it the
 * CarRegistrationData from the carRegistrationData extra, and closes itself when a fragment
 * reports through VehiclePrepopHost that vehicle prefill was canceled.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.CarRegistrationData;
import com.elmeza.driverconnect.ui.fragment.AdditionalUserInfoFragment;
import com.elmeza.driverconnect.ui.fragment.CarPrepopResultsFragment;

public class CarPrepopResultsActivity extends BaseActivity
		implements AdditionalUserInfoFragment.VehiclePrepopHost {

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);

		setContentView(R.layout.content_frame);
		setActionBarTitle(getString(R.string.car_registration_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// getParcelableExtra returns null when the extra is missing, and the fragment then
		// receives that null.
		setContentFragment(CarPrepopResultsFragment.newInstance(
				(CarRegistrationData) getIntent().getParcelableExtra("carRegistrationData")));
	}

	@Override
	public void onVehiclePrepopCanceled() {
		finish();
	}
}
