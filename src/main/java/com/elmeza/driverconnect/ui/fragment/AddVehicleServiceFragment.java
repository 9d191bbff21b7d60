/*
 * Adds a service-history record to a user's vehicle. newInstance stores the vehicle in the
 * fragment arguments, and onSaveClick validates the inherited form before starting
 * CreateVehicleServiceTask. The task builds the request on the UI thread and posts it in the
 * background. It then either closes the hosting activity or shows the server's error message.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.UserVehicle;
import com.elmeza.driverconnect.domainobjects.VehicleService;
import com.elmeza.driverconnect.network.BaseResponse;
import com.elmeza.driverconnect.network.VehicleServiceRequest;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;

public class AddVehicleServiceFragment extends VehicleServiceDetailsFragment
        implements View.OnClickListener {

    public static AddVehicleServiceFragment newInstance(UserVehicle vehicle) {
        AddVehicleServiceFragment fragment = new AddVehicleServiceFragment();

        Bundle args = new Bundle();
        // The key "vehicle" must match the one read back in onPreExecute.
        args.putParcelable("vehicle", vehicle);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getScreenName() {
        return "My Cars - Add Service History";
    }

    @Override
    protected void onSaveClick() {
        if (validateForm()) {
            new CreateVehicleServiceTask().execute();
        }
    }

    private class CreateVehicleServiceTask
            extends BaseAsyncTask<Void, Void, BaseResponse> {
        private ProgressDialog mProgressDialog;
        private VehicleServiceRequest mRequest;

        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressDialog.show(getActivity(), null,
                    getString(R.string.service_history_creating));
            // The request is built here on the UI thread, so doInBackground makes only the network
            // call.
            mRequest = new VehicleServiceRequest();
            mRequest.setVehicle((UserVehicle) getArguments().getParcelable("vehicle"));

            VehicleService vehicleService = buildVehicleService();
            // Every record added through this screen is flagged as customer provided.
            vehicleService.setCustomerProvided(true);
            mRequest.setVehicleService(vehicleService);
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            return WebServices.createVehicleService(mRequest);
        }

        @Override
        protected void onPostExecute(BaseResponse response) {
            // The dialog is dismissed before the detached check, so it closes even when the
            // fragment has lost its activity.
            dismissDialog(mProgressDialog);

            // If the user left the screen during the upload, there is no activity to finish, so
            // the result is dropped.
            if (getActivity() == null) {
                return;
            }

            if (response.isSuccessful()) {
                showToast(R.string.service_history_created);
                // Finishing the host activity returns the user to the previous screen once the
                // record is saved.
                getActivity().finish();
            } else {
                showToast(response.getErrorMessage());
            }
        }
    }
}
