/*
 * Lists what is on the appointment as label/value rows, then on Submit sends the appointment, the
 * preferred store id and the test-drive flag to the server in a background task. showSummary runs
 * with each onCreateView and relies on addRow, which skips empty values. Test drives show only
 * vehicle, contact, date and time, without mileage, services or notes. A successful response opens
 * a non-cancelable confirmation whose OK goes to the main screen on My Cars; a failure shows the
 * server's error message.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.KeyValuePair;
import com.elmeza.driverconnect.domainobjects.legacy.Appointment;
import com.elmeza.driverconnect.domainobjects.legacy.PersonContactInfo;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.network.AppointmentResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.utils.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The last step: shows what the previous steps put on the appointment (car, contact, services,
 * notes, date and time) and books it with the preferred store; a confirmation then leads back to
 * the main screen.
 */
public class AppointmentSummaryFragment extends AppointmentFragment implements View.OnClickListener {

    private LinearLayout mSummaryContainer;

    public static AppointmentSummaryFragment newInstance() {
        return new AppointmentSummaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.appointment_summary_fragment, container, false);
        if (APP.getStoreLogo() != null) {
            ((ImageView) root.findViewById(R.id.store_logo)).setImageBitmap(APP.getStoreLogo());
        }

        mSummaryContainer = (LinearLayout) root.findViewById(R.id.summary_container);
        root.findViewById(R.id.btn_submit).setOnClickListener(this);
        showSummary();

        return root;
    }

    private void showSummary() {
        Appointment appointment = getAppointment();
        // Rows are appended in call order, so the order of these calls is the order on screen.
        addRow(R.string.appointment_summary_vehicle, appointment.getCar().getName());
        if (!isTestDrive()) {
            addRow(R.string.appointment_current_mileage, String.valueOf(appointment.getCar().getMileage()));
        }

        PersonContactInfo contactInfo = appointment.getContactInfo();
        // The name row joins first and last name with a space, so it is never empty and always
        // shows.
        addRow(R.string.appointment_summary_name, contactInfo.getFirstName() + " " + contactInfo.getLastName());
        addRow(R.string.appointment_summary_phone, contactInfo.getPhoneNumber());
        addRow(R.string.appointment_summary_email, contactInfo.getEmail());

        if (!isTestDrive()) {
            List<String> services = new ArrayList<String>();
            for (KeyValuePair service : appointment.getRepairServices()) {
                services.add(service.getValue());
            }
            // Service names are joined with ", ": two services, Oil Change and Tire Rotation,
            // become "Oil Change, Tire Rotation"; with no services the joined text is empty and
            // addRow drops the row.
            addRow(R.string.appointment_summary_services, TextUtils.join(", ", services));
            addRow(R.string.appointment_summary_customer_service, appointment.getCustomerService().getValue());
            addRow(R.string.appointment_maintenance_notes, appointment.getMaintenanceNotes());
            addRow(R.string.appointment_service_notes, appointment.getServiceNotes());
        }

        addRow(R.string.appointment_summary_date, appointment.getDate());
        addRow(R.string.appointment_summary_time, appointment.getTime());
    }

    /**
     * Adds a label and its value; an empty value (no phone, no notes) leaves the row out.
     */
    private void addRow(@StringRes int label, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        // Inflated with the container as parent but not attached, so the row gets LinearLayout
        // layout params and is attached once by addView.
        View row = getLayoutInflater().inflate(R.layout.common_key_value_list_item, mSummaryContainer, false);
        ((TextView) row.findViewById(R.id.key)).setText(label);
        ((TextView) row.findViewById(R.id.value)).setText(value);
        mSummaryContainer.addView(row);
    }

    @Override
    public void onClick(View v) {
        new CreateAppointmentTask().execute(true);
    }

    private void showConfirmation(int appointmentWk) {
        Appointment appointment = getAppointment();
        // The date, the time and the server's appointment number fill the format arguments of the
        // string chosen for a test drive or a service visit.
        String message = getString(isTestDrive() ? R.string.appointment_test_drive_confirmed : R.string.appointment_confirmed,
                appointment.getDate(), appointment.getTime(), appointmentWk);

        // Not cancelable, so the dialog closes only through OK, which leaves the appointment flow
        // for the main screen.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.appointment_confirmed_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityHelper.startMainActivity(getActivity(), SubModule.MY_CARS);
                    }
                })
                .show();
    }

    @Override
    public String getScreenName() {
        return "Appointment - Summary";
    }

    private class CreateAppointmentTask extends BaseAsyncTask<Void, Void, AppointmentResponse> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.appointment_submitting));
        }

        @Override
        protected AppointmentResponse doInBackground(Void... params) {
            // The appointment built by the earlier steps is sent as is, with the store from the
            // app's preferred store setting.
            return WebServices.createAppointment(getAppointment(), APP.getPreferredStoreId(), isTestDrive());
        }

        @Override
        protected void onPostExecute(AppointmentResponse response) {
            // The progress dialog is dismissed before the activity check, so it does not stay up
            // when the fragment has been detached.
            dismissDialog(mProgressDialog);

            if (getActivity() == null) {
                return;
            }

            // On success the number the server gave the appointment goes into the confirmation
            // text; otherwise the server's message is shown.
            if (response.isSuccessful()) {
                showConfirmation(response.getAppointmentWk());
            } else {
                showAlertDialog(getString(R.string.common_error), response.getErrorMessage());
            }
        }
    }
}
