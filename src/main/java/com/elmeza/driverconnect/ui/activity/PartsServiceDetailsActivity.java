/*
 * Shows one parts and service message, taken from the "message" parcelable extra, in the details
 * fragment declared by the layout, with the ServiceAndPartsPage module title as the screen title.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.PartsServiceMessage;
import com.elmeza.driverconnect.ui.fragment.PartsServiceDetailsFragment;

public class PartsServiceDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parts_service_details_activity);

        setActionBarTitle(APP.getModuleTitle("ServiceAndPartsPage"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        PartsServiceMessage partsServiceMessage = getIntent().getParcelableExtra("message");

        // Looked up after setContentView, since the fragment only exists once the layout is
        // inflated.
        PartsServiceDetailsFragment partsServiceDetailsFragment = (PartsServiceDetailsFragment) getSupportFragmentManager().
                findFragmentById(R.id.parts_service_details_fragment);

        partsServiceDetailsFragment.show(partsServiceMessage);
    }
}
