package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.UserVehicle;
import com.elmeza.driverconnect.domainobjects.VehicleService;
import com.elmeza.driverconnect.ui.fragment.AddVehicleServiceFragment;
import com.elmeza.driverconnect.ui.fragment.VehicleServiceDetailsFragment;

/**
 * The Vehicle Service Details activity.
 *
 */
public class VehicleServiceDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.content_frame);
        this.setActionBarTitle(getString(R.string.service_history_details_title));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        UserVehicle vehicle = getIntent().getParcelableExtra("vehicle");

        // Create mode shows the add vehicle service layout, whereas default mode shows a single vehicle service
        if (getIntent().getBooleanExtra("createMode", false)) {
            this.setContentFragment(AddVehicleServiceFragment.newInstance(vehicle));
        } else if (getIntent().hasExtra("vehicleService")) {
            // Get the vehicle service from extras
            VehicleService vehicleService = getIntent().getParcelableExtra("vehicleService");
            this.setContentFragment(VehicleServiceDetailsFragment.newInstance(vehicle, vehicleService));
        }
    }
}
