/*
 * Hosts AdditionalUserInfoFragment in the shared content frame under the create-account title with
 * an up arrow, and closes itself when the fragment reports through VehiclePrepopHost that vehicle
 * prefill was canceled.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.ui.fragment.AdditionalUserInfoFragment;

public class AdditionalUserInfoActivity extends BaseActivity implements AdditionalUserInfoFragment.VehiclePrepopHost {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setActionBarTitle(getString(R.string.create_account_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentFragment(AdditionalUserInfoFragment.newInstance());
	}

	@Override
	public void onVehiclePrepopCanceled() {
		finish();
	}
}
