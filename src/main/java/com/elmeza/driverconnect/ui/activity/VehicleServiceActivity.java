package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.UserVehicle;
import com.elmeza.driverconnect.ui.fragment.VehicleServiceFragment;

/**
 * The activity for showing the vehicle service history.
 *
 */
public class VehicleServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.content_frame);
        this.setActionBarTitle(getString(R.string.service_history_title));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Load the vehicle details from the extras
        UserVehicle vehicle = getIntent().getParcelableExtra("car");

        // Load Fragment
        this.setContentFragment(VehicleServiceFragment.newInstance(vehicle));
    }

}
