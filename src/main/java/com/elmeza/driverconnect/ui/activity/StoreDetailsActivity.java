package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Store;
import com.elmeza.driverconnect.ui.fragment.StoreDetailsFragment;

/**
 * The activity where a user can view the details of a store.
 *
 */
public class StoreDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setActionBarTitle(getString(R.string.store_details_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Load the store details from the extras
        Store store = getIntent().getParcelableExtra("store");
        this.setContentFragment(StoreDetailsFragment.newInstance(store));
    }
}
