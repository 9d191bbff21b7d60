/*
 * Base for the appointment booking screens. onCreate copies the test-drive flag, appointment,
 * provider and store details from the hosting activity's intent into fields, and subclasses read
 * and change that state. addAppointmentIntentExtras then writes the state back under the same keys
 * onto the intent for the next screen, so each step starts from what the previous one built. The
 * provider has no field of its own and lives inside the appointment. The options menu offers a
 * sales or a service chat item, chosen by the test-drive flag and shown only when the store has a
 * URL for it.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.AppointmentProvider;
import com.elmeza.driverconnect.domainobjects.StoreDetails;
import com.elmeza.driverconnect.domainobjects.legacy.Appointment;
import com.elmeza.driverconnect.utils.IntentHelper;
import com.selbetia.toolkit.utils.iM3Logger;

public abstract class AppointmentFragment extends BaseFragment {

    private boolean mIsTestDrive;
    private Appointment mAppointment;
    private StoreDetails mStoreDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Runs after super.onCreate, so the activity is attached and getActivity() can supply its
        // intent. Subclasses that call super.onCreate first can use the getters right away.
        readAppointmentIntentExtras();
    }

    /**
     * The keys match those read in readAppointmentIntentExtras. The provider goes under its own
     * key and is reattached to the appointment on the receiving side. It is null when there is no
     * appointment.
     */
    protected Intent addAppointmentIntentExtras(Intent intent) {
        intent.putExtra("isTestDrive", isTestDrive());
        intent.putExtra("appointment", getAppointment());
        intent.putExtra("appointmentProvider", getAppointmentProvider());
        intent.putExtra("storeDetails", getStoreDetails());
        return intent;
    }

    /**
     * Each extra is read only when present. A missing one is reported through iM3Logger.w, and its
     * field keeps its current value, which is false or null on a fresh fragment.
     */
    private void readAppointmentIntentExtras() {
        String tag = getClass().getSimpleName();
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("isTestDrive")) {
            mIsTestDrive = intent.getBooleanExtra("isTestDrive", false);
        } else {
            iM3Logger.w(tag, "Activity missing IntentExtra.TEST_DRIVE");
        }

        if (intent.hasExtra("appointment")) {
            mAppointment = intent.getParcelableExtra("appointment");
        } else {
            iM3Logger.w(tag, "Activity missing IntentExtra.APPOINTMENT");
        }

        // Must follow the appointment read above. setAppointmentProvider stores into mAppointment
        // and does nothing while it is null, so the provider is dropped when the appointment extra
        // is missing.
        if (intent.hasExtra("appointmentProvider")) {
            setAppointmentProvider(intent.<AppointmentProvider>getParcelableExtra("appointmentProvider"));
        } else {
            iM3Logger.w(tag, "Activity missing IntentExtra.APPOINTMENT_PROVIDER");
        }

        if (intent.hasExtra("storeDetails")) {
            mStoreDetails = intent.getParcelableExtra("storeDetails");
        } else {
            iM3Logger.w(tag, "Activity missing IntentExtra.STORE_DETAILS");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.common_chat, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Without store details neither chat item is touched, so both keep the visibility set by
        // the menu resource.
        if (getStoreDetails() == null) {
            return;
        }

        String serviceUrl = getStoreDetails().getServiceChatUrl();
        String salesUrl = getStoreDetails().getSalesChatUrl();
        // Only the item for the current mode is changed: test drives use sales chat and everything
        // else uses service chat. The other item keeps its inflated visibility.
        if (isTestDrive()) {
            menu.findItem(R.id.menu_sales_chat).setVisible(!TextUtils.isEmpty(salesUrl));
        } else {
            menu.findItem(R.id.menu_service_chat).setVisible(!TextUtils.isEmpty(serviceUrl));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_service_chat:
                IntentHelper.launchUrlIntent(getActivity(), getStoreDetails().getServiceChatUrl());
                return true;

            case R.id.menu_sales_chat:
                IntentHelper.launchUrlIntent(getActivity(), getStoreDetails().getSalesChatUrl());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected Appointment getAppointment() {
        return mAppointment;
    }

    protected void setAppointment(Appointment appointment) {
        mAppointment = appointment;
    }

    protected AppointmentProvider getAppointmentProvider() {
        return mAppointment != null ? mAppointment.getProvider() : null;
    }

    protected void setAppointmentProvider(AppointmentProvider provider) {
        if (mAppointment != null) {
            mAppointment.setProvider(provider);
        }
    }

    protected StoreDetails getStoreDetails() {
        return mStoreDetails;
    }

    protected void setStoreDetails(StoreDetails storeDetails) {
        mStoreDetails = storeDetails;
    }

    public boolean isTestDrive() {
        return mIsTestDrive;
    }

    public void setTestDrive(boolean isTestDrive) {
        mIsTestDrive = isTestDrive;
    }
}
