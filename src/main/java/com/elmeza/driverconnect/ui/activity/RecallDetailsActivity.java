/*
 * Shows the recalls screen with an up arrow by placing a RecallsFragment in the content frame. The
 * intent's "carId" string and "recallList" parcelable list go straight to the fragment.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.ui.fragment.RecallsFragment;

public class RecallDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content_frame);
		
		setActionBarTitle(getString(R.string.recalls_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// A missing extra reaches the fragment as null.
		setContentFragment(RecallsFragment.newInstance(
				getIntent().getStringExtra("carId"),
				getIntent().getParcelableArrayListExtra("recallList")));

	}
}
