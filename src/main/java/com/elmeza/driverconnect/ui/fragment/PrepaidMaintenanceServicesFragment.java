/*
 * Builds one list tab of prepaid maintenance services from a list passed in the fragment
 * arguments. newInstance stores the list in the Bundle; onViewCreated reads it back and either
 * shows the "no services" text or binds ServicePlanItemAdapter, which fills each row with an
 * item's name and description.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.ServicePlanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a prepaid maintenance plan: its available or its redeemed services. The pager asks
 * for the tabs before the plan has loaded, with null, which shows as no services.
 */
public class PrepaidMaintenanceServicesFragment extends ListFragment {

    private static final String SERVICES_KEY = "services";

    public static PrepaidMaintenanceServicesFragment newInstance(List<ServicePlanItem> services) {
        PrepaidMaintenanceServicesFragment fragment = new PrepaidMaintenanceServicesFragment();

        Bundle args = new Bundle();
        // A Bundle only holds an ArrayList, so any List is copied into one. Null is stored as null
        // and later shows the empty text rather than failing.
        args.putParcelableArrayList(SERVICES_KEY, services != null ? new ArrayList<>(services) : null);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<ServicePlanItem> services = getArguments().getParcelableArrayList(SERVICES_KEY);
        // Null covers the tab requested before the plan loaded, and an empty list from a loaded
        // plan gets the same message.
        if (services == null || services.isEmpty()) {
            showEmptyText(getString(R.string.prepaid_maint_no_services));
        } else {
            setListAdapter(new ServicePlanItemAdapter(getActivity(), services), false);
        }
    }

    @Override
    public String getScreenName() {
        return null;
    }

    private static class ServicePlanItemAdapter extends ArrayAdapter<ServicePlanItem> {

        ServicePlanItemAdapter(Context context, List<ServicePlanItem> services) {
            super(context, R.layout.prepaid_maint_service_item, services);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The list hands back rows for reuse, so inflation happens only for the first views.
            // Every field is set again below, so a reused row never keeps a previous item's text.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.prepaid_maint_service_item, parent, false);
            }

            ServicePlanItem service = getItem(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(service.getName());
            ((TextView) convertView.findViewById(R.id.description)).setText(service.getDescription());

            return convertView;
        }
    }
}
