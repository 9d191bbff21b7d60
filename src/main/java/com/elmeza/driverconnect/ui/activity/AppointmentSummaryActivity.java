/*
 * Shows AppointmentSummaryFragment in the shared content frame under the appointment summary title
 * with the up arrow enabled; the fragment presents the summary itself.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.ui.fragment.AppointmentSummaryFragment;

public class AppointmentSummaryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.content_frame);
		setActionBarTitle(getString(R.string.appointment_summary_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentFragment(AppointmentSummaryFragment.newInstance());
	}
}
