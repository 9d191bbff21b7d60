/*
 * Shows AppointmentContactInfoFragment in the shared content frame under the appointment
 * contact-info title with the up arrow enabled; the fragment handles all input and navigation.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.ui.fragment.AppointmentContactInfoFragment;

public class AppointmentContactInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setActionBarTitle(getString(R.string.appointment_contact_info_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentFragment(AppointmentContactInfoFragment.newInstance());
	}
}
