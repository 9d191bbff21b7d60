/*
 * Shows details for either a ShowroomCar or a special offer, whichever the intent carries. "car"
 * takes precedence over "specialOfferId". If neither is present, the content frame stays empty.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.ui.fragment.ShowroomDetailsFragment;

public class ShowroomDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content_frame);

		setActionBarTitle(getString(R.string.showroom_details_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (getIntent().hasExtra("car")) {
			setContentFragment(ShowroomDetailsFragment.newInstance(
					(ShowroomCar) getIntent().getParcelableExtra("car")));

		} else if (getIntent().hasExtra("specialOfferId")) {
			// The special offer is identified only by its string id.
			setContentFragment(
					ShowroomDetailsFragment.newInstance(getIntent().getStringExtra("specialOfferId")));
		}
	}
}
