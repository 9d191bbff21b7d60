/*
 * Shows the inventory list for either a ShowroomCar or a special offer, chosen by which intent
 * extra is present. "car" is checked first, so it wins if both extras are present. With neither
 * extra, no fragment is set.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.ui.fragment.ShowroomCarInventoryFragment;

public class ShowroomCarInventoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content_frame);

		setActionBarTitle(getString(R.string.showroom_inventory_list_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (getIntent().hasExtra("car")) {
			setContentFragment(ShowroomCarInventoryFragment.newInstance(
					(ShowroomCar) getIntent().getParcelableExtra("car")));

		} else if (getIntent().hasExtra("specialOfferId")) {
			// The special offer is passed by its string id, not as a car object.
			setContentFragment(
					ShowroomCarInventoryFragment.newInstance(getIntent().getStringExtra("specialOfferId")));
		}
	}
}
