/*
 * Shows AppointmentDatesFragment in the shared content frame under the appointment date and time
 * title with the up arrow enabled; the fragment handles all choices.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.ui.fragment.AppointmentDatesFragment;

public class AppointmentDatesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setActionBarTitle(getString(R.string.appointment_date_time_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentFragment(AppointmentDatesFragment.newInstance());
	}
}
