/*
 * Shows CarRegistrationSearchFragment under the car registration title, passing it the
 * CarRegistrationData that CarRegistrationActivity placed in the carRegistrationData extra; a
 * missing extra gives the fragment null.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.CarRegistrationData;
import com.elmeza.driverconnect.ui.fragment.CarRegistrationSearchFragment;

public class CarRegistrationSearchActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setActionBarTitle(getString(R.string.car_registration_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentFragment(CarRegistrationSearchFragment.newInstance((CarRegistrationData) getIntent()
				.getParcelableExtra("carRegistrationData")));
	}
}
