/*
 * Shows the service history of the one vehicle passed through the fragment arguments.
 * LoadVehicleServicesTask does the loading: it shows the progress bar, calls the web service off
 * the main thread, then copies and sorts the list for VehicleServiceAdapter, or shows error or
 * empty text. Tapping a row and the add action both start the details screen with the request code
 * that onActivityResult checks to reload. The adapter's invoice button calls showInvoice. mVehicle
 * is read once in onCreate and goes to the request and to each screen opened from here.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.UserVehicle;
import com.elmeza.driverconnect.domainobjects.VehicleService;
import com.elmeza.driverconnect.network.JsonListResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.activity.InvoiceActivity;
import com.elmeza.driverconnect.ui.activity.VehicleServiceDetailsActivity;
import com.selbetia.toolkit.utils.iM3Logger;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A car's service history, newest first. A tap opens the service's details, "add" opens a new
 * customer-provided record and a dealer service's invoice opens InvoiceActivity. The history is
 * loaded again when the details screen closes.
 */
public class VehicleServiceFragment extends ListFragment {

    /**
     * The key under which newInstance stores the vehicle and onCreate reads it back.
     */
    private static final String VEHICLE_KEY = "vehicle";
    /**
     * Used for both ways into the details screen (add and row tap), so either one triggers a
     * reload when it closes.
     */
    private static final int VEHICLE_SERVICE_DETAILS_REQUEST = 1;

    /**
     * Read from the arguments in onCreate, so it is restored when the system recreates the
     * fragment.
     */
    private UserVehicle mVehicle;

    /**
     * onCreate reads the vehicle from the arguments set here, so the fragment has to be built
     * through this method.
     */
    public static VehicleServiceFragment newInstance(UserVehicle vehicle) {
        VehicleServiceFragment fragment = new VehicleServiceFragment();

        Bundle args = new Bundle();
        args.putParcelable(VEHICLE_KEY, vehicle);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the add action never appears.
        setHasOptionsMenu(true);
        mVehicle = getArguments().getParcelable(VEHICLE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.service_history_empty));
        new LoadVehicleServicesTask().execute(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.vehicle_service, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add action opens the details screen in create mode with no service attached, under
        // the same request code so the list reloads afterwards.
        if (item.getItemId() == R.id.action_add_service) {
            Intent intent = new Intent(getActivity(), VehicleServiceDetailsActivity.class);
            intent.putExtra("vehicle", mVehicle);
            intent.putExtra("createMode", true);
            startActivityForResult(intent, VEHICLE_SERVICE_DETAILS_REQUEST);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), VehicleServiceDetailsActivity.class);
        intent.putExtra("vehicle", mVehicle);
        // The adapter item at the tapped position is the VehicleService the details screen shows.
        intent.putExtra("vehicleService", (VehicleService) parent.getItemAtPosition(position));
        startActivityForResult(intent, VEHICLE_SERVICE_DETAILS_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request triggers a reload; resultCode and data are ignored, so a reload also
        // follows a cancelled edit.
        if (requestCode == VEHICLE_SERVICE_DETAILS_REQUEST) {
            // the details screen finishes without a result; the record may have been saved
            new LoadVehicleServicesTask().execute(true);
        }
    }

    /**
     * Started without a result, so coming back from the invoice does not reload the list.
     */
    private void showInvoice(VehicleService vehicleService) {
        Intent intent = new Intent(getActivity(), InvoiceActivity.class);
        intent.putExtra("vehicle", mVehicle);
        intent.putExtra("vehicleService", vehicleService);
        startActivity(intent);
    }

    /**
     * Orders by transaction date, newest first; a date that can't be read goes last.
     */
    private static void sortNewestFirst(List<VehicleService> services) {
        // Created once per sort and shared by every comparison; each date is still parsed again on
        // every compare.
        final SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy", Locale.US);
        Collections.sort(services, new Comparator<VehicleService>() {
            @Override
            public int compare(VehicleService lhs, VehicleService rhs) {
                Date lhsDate = parse(format, lhs.getTransactionDate());
                Date rhsDate = parse(format, rhs.getTransactionDate());
                if (lhsDate == null || rhsDate == null) {
                    // An unreadable date sorts after every readable one. A null lhs against a set
                    // rhs gives 1, so lhs goes later. A set lhs against a null rhs gives -1. Two
                    // nulls are equal.
                    return lhsDate == null ? (rhsDate == null ? 0 : 1) : -1;
                }
                // The operands are swapped to get descending order. With lhs 3/1/2015 and rhs
                // 1/5/2015, January compared to March is negative, so the March record comes
                // first.
                return rhsDate.compareTo(lhsDate);
            }
        });
    }

    private static Date parse(SimpleDateFormat format, String date) {
        // Null or empty text counts as unreadable without a parse attempt.
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            // DateFormat.parse(String) reads from the start and may ignore text after a complete
            // date.
            return format.parse(date);
        } catch (ParseException e) {
            // The date is logged and treated as unreadable, so a bad value sorts last instead of
            // making the sort fail.
            iM3Logger.d(e);
            return null;
        }
    }

    @Override
    public String getScreenName() {
        return "My Cars - Service History";
    }

    /**
     * This is an inner class, so it reads mVehicle and calls the fragment's list methods directly.
     */
    private class LoadVehicleServicesTask extends BaseAsyncTask<Void, Void, JsonListResponse<VehicleService>> {

        @Override
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        protected JsonListResponse<VehicleService> doInBackground(Void... params) {
            // Runs on a background thread; the network call blocks here.
            return WebServices.getVehicleServices(mVehicle);
        }

        @Override
        protected void onPostExecute(JsonListResponse<VehicleService> response) {
            // The fragment may have been detached while the request ran, and then there is no
            // screen to update.
            if (getActivity() == null) {
                return;
            }

            // A failed call, or a success with no list, shows the server's error message in place
            // of the list.
            if (!response.isSuccessful() || response.getList() == null) {
                showEmptyText(response.getErrorMessage());
                return;
            }

            // The list is copied so that sorting does not reorder the response's own list.
            List<VehicleService> services = new ArrayList<>(response.getList());
            sortNewestFirst(services);
            // Each load builds a new adapter, which replaces the rows of the previous load.
            setListAdapter(new VehicleServiceAdapter(getActivity(), services), false);

            // A successful but empty answer shows the same text that onViewCreated sets.
            if (services.isEmpty()) {
                showEmptyText(getString(R.string.service_history_empty));
            } else {
                showList();
            }
        }
    }

    private class VehicleServiceAdapter extends ArrayAdapter<VehicleService> {

        VehicleServiceAdapter(Context context, List<VehicleService> services) {
            super(context, R.layout.vehicle_service_item, services);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Every field below is set again on each call, so nothing from the
            // row's previous item remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.vehicle_service_item, parent, false);
            }

            // Declared final so that the click listener below captures this row's service.
            final VehicleService service = getItem(position);
            ((TextView) convertView.findViewById(R.id.date)).setText(service.getTransactionDate());
            ((TextView) convertView.findViewById(R.id.description)).setText(service.getTransactionDescription());
            ((TextView) convertView.findViewById(R.id.mileage)).setText(getString(R.string.service_history_mileage,
                    NumberFormat.getInstance().format(service.getTransactionMileage())));
            ((TextView) convertView.findViewById(R.id.amount)).setText(service.getTransactionAmount());
            ((TextView) convertView.findViewById(R.id.store_name)).setText(service.getStoreName());

            // only a service done at the dealer has an invoice
            View btnInvoice = convertView.findViewById(R.id.btn_view_invoice);
            // This is set on every bind because a recycled row may have hidden the button for an
            // earlier customer-provided item.
            btnInvoice.setVisibility(service.isCustomerProvided() ? View.GONE : View.VISIBLE);
            // A new listener each time replaces the one left from the row's previous item.
            btnInvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInvoice(service);
                }
            });

            return convertView;
        }
    }
}
