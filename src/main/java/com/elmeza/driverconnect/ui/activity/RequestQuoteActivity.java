/*
 * Shows the quote request form for the ShowroomCar passed in the "car" extra, inside a
 * single-fragment content frame with an up arrow.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.ui.fragment.RequestQuoteFragment;

public class RequestQuoteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content_frame);
		
		setActionBarTitle(getString(R.string.request_quote_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The cast expects "car" to hold a ShowroomCar. If the extra is missing, null reaches the
		// fragment.
		setContentFragment(RequestQuoteFragment.newInstance((ShowroomCar)
				getIntent().getParcelableExtra("car")));
	}
}
