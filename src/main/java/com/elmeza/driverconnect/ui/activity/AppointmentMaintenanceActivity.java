/*
 * Shows AppointmentMaintenanceFragment in the shared content frame under the maintenance options
 * title with the up arrow enabled; the fragment handles all selection and navigation.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.ui.fragment.AppointmentMaintenanceFragment;

public class AppointmentMaintenanceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setActionBarTitle(getString(R.string.appointment_maintenance_options_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentFragment(AppointmentMaintenanceFragment.newInstance());
	}
}
