/*
 * Variant of the car registration search screen that lists the cars found by the vehicle prepop
 * search, revealing a results header, a cancel button and, when shown as a dialog, a title. The
 * cancel button, a dialog cancel and a cancelled manual registration all end in
 * onVehiclePrepopCanceled on a host that implements VehiclePrepopHost. When the search finds
 * nothing, it opens CarRegistrationActivity flagged isFromPrepop and watches for that activity
 * being cancelled under request code 113.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.CarRegistrationData;
import com.elmeza.driverconnect.ui.activity.CarRegistrationActivity;

/**
 * Shows the possible cars found by the vehicle prepop search.
 */
public class CarPrepopResultsFragment extends CarRegistrationSearchFragment {

    public static final String TAG = "CarPrepopResultsFragment";

    public static CarPrepopResultsFragment newInstance(CarRegistrationData registrationData) {
        CarPrepopResultsFragment fragment = new CarPrepopResultsFragment();

        // initArguments is inherited and packs the registration data into this fragment's
        // arguments.
        fragment.initArguments(registrationData);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        View headerView = view.findViewById(R.id.possible_cars_header);
        headerView.setVisibility(View.VISIBLE);

        // getDialog is non-null only when the fragment is shown as a dialog, so the title stays
        // hidden when the fragment is embedded.
        if(getDialog() != null) {
            View dialogHeaderView = view.findViewById(R.id.dialog_title);
            dialogHeaderView.setVisibility(View.VISIBLE);
        }

        Button mBtnCancel = (Button)view.findViewById(R.id.btn_cancel);
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelVehiclePrepop();
            }
        });

        return view;
    }

    private void cancelVehiclePrepop() {
        // A host that does not implement VehiclePrepopHost gets no notification, and the cancel
        // button then does nothing.
        if (getActivity() instanceof AdditionalUserInfoFragment.VehiclePrepopHost) {
            ((AdditionalUserInfoFragment.VehiclePrepopHost) getActivity()).onVehiclePrepopCanceled();
        }
    }

    @Override
    protected void onNoResultsFound() {
        Intent intent = new Intent(getActivity(), CarRegistrationActivity.class);
        intent.putExtra("isFromPrepop", true);
        // 113 must match the request code checked in onActivityResult.
        startActivityForResult(intent, 113);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // For a prepop host, the host is notified instead of running super.onCancel;
        // super.onCancel runs only for other hosts.
        if (getActivity() instanceof AdditionalUserInfoFragment.VehiclePrepopHost) {
            ((AdditionalUserInfoFragment.VehiclePrepopHost) getActivity()).onVehiclePrepopCanceled();
        } else {
            super.onCancel(dialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a cancelled manual registration is handled; RESULT_OK and other request codes are
        // ignored, and super.onActivityResult is not called.
        if ( requestCode == 113 && resultCode == Activity.RESULT_CANCELED ) {
            cancelVehiclePrepop();
        }
    }

    @Override
    public String getScreenName() {
        return "My Cars - Vehicle Prepop Results";
    }
}
