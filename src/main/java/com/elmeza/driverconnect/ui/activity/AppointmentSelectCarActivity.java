/*
 * Shows AppointmentSelectCarFragment under the select-vehicle title with an up arrow, passing it
 * the accountCars parcelable list from the starting intent unchanged; when that extra is absent
 * the fragment receives null.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.ui.fragment.AppointmentSelectCarFragment;

public class AppointmentSelectCarActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setActionBarTitle(getString(R.string.appointment_select_vehicle_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentFragment(AppointmentSelectCarFragment.newInstance(getIntent().getParcelableArrayListExtra("accountCars")));
	}
}
