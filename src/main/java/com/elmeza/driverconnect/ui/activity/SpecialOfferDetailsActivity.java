package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.SpecialOffer;
import com.elmeza.driverconnect.ui.fragment.SpecialOfferDetailsFragment;

/**
 * The activity for showing a single Special Offer.
 *
 */
public class SpecialOfferDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_offer_details_activity);
        setActionBarTitle(getString(R.string.offer_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Load the special offer details from the extras
        SpecialOffer offer = getIntent().getParcelableExtra("specialOffer");
        // Show the offer in the details fragment
        SpecialOfferDetailsFragment detailsFragment = (SpecialOfferDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.special_offer_details_fragment);
        detailsFragment.show(offer);
    }
}
