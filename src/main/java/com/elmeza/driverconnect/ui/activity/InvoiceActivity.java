/*
 * Shows one invoice for a vehicle passed in the launching intent. If an invoice also comes with
 * the intent it is drawn at once; otherwise a loader fetches it, taking its source from
 * "invoiceId", then "vehicleService", then the vehicle's own invoice links. When loading finishes,
 * the first response becomes mInvoice, and displayInvoice rebuilds the list header (total,
 * technician notes, service breakdown) and the price list. showProgressBar and showContent switch
 * between spinner and content, and showContent also reveals call buttons for the store's phones,
 * which onClick turns into dialer intents. The refresh item, visible only when the invoice allows
 * payment, restarts the loader.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.driverconnect.AnalyticsTracking;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Invoice;
import com.elmeza.driverconnect.domainobjects.KeyValuePair;
import com.elmeza.driverconnect.domainobjects.Link;
import com.elmeza.driverconnect.domainobjects.ServiceBreakdown;
import com.elmeza.driverconnect.domainobjects.Store;
import com.elmeza.driverconnect.domainobjects.UserVehicle;
import com.elmeza.driverconnect.domainobjects.VehicleService;
import com.elmeza.driverconnect.network.InvoiceDetailsResponse;
import com.elmeza.driverconnect.services.InvoiceDetailsLoader;
import com.elmeza.driverconnect.ui.KeyValuePairAdapter;
import com.elmeza.driverconnect.utils.ActivityHelper;
import com.elmeza.driverconnect.utils.IntentHelper;
import com.elmeza.driverconnect.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener, AnalyticsTracking {

    private View mContentContainer;
    /**
     * Kept so displayInvoice can remove the header it added earlier before adding a fresh one
     * after a reload.
     */
    private View mListHeader;
    private ProgressBar mProgressBar;
    private UserVehicle mVehicle;
    private Invoice mInvoice;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.invoice_title);
        setContentView(R.layout.invoice_activity);
        mContentContainer = findViewById(R.id.content_container);
        mProgressBar = (ProgressBar)findViewById(R.id.progress_bar);
        mListView = (ListView)findViewById(R.id.list);
        mVehicle = getIntent().getParcelableExtra("vehicle");
        mInvoice = getIntent().getParcelableExtra("invoice");
        // Nothing is loaded or shown without a vehicle, since the loader, showContent and onClick
        // all read mVehicle.
        if (mVehicle == null) {
            ActivityHelper.showToast(R.string.error_vehicle_for_invoice_missing, Toast.LENGTH_LONG);
        } else {
            // An invoice handed over in the intent is shown as it is, with no network load.
            if (mInvoice == null) {
                initLoader();
            } else {
                displayInvoice();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_refresh, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hidden until an invoice exists; onLoadFinished calls invalidateOptionsMenu so this check
        // runs again once one has loaded.
        menu.findItem(R.id.action_refresh).setVisible(mInvoice != null && mInvoice.isPaymentAllowed());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // restartLoader drops the current loader and builds a new one through onCreateLoader,
            // under the same id as initLoader, so onLoadFinished replaces mInvoice and redraws.
            getSupportLoaderManager().restartLoader(103, null, mLoaderCallbacks);
        }
        // Every item, refresh included, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private LoaderManager.LoaderCallbacks<List<InvoiceDetailsResponse>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<InvoiceDetailsResponse>>() {

        @Override
        public Loader<List<InvoiceDetailsResponse>> onCreateLoader(int i, Bundle bundle) {
            // Runs for each new loader, so both the first load and each refresh show the spinner.
            showProgressBar();
            // The source is chosen in order: an explicit invoice id, then the service's own link,
            // then all of the vehicle's invoice links.
            if (getIntent().hasExtra("invoiceId")) {
                String invoiceId = getIntent().getStringExtra("invoiceId");
                return new InvoiceDetailsLoader(InvoiceActivity.this, mVehicle.getId(), invoiceId);
            } else if (getIntent().hasExtra("vehicleService")) {
                VehicleService vehicleService = getIntent().getParcelableExtra("vehicleService");
                Link invoiceLink = vehicleService.getSelfLink();
                // The single link is wrapped in a list so the same list-based loader constructor
                // serves this case and the fallback.
                ArrayList<Link> links = new ArrayList<Link>();
                links.add(invoiceLink);
                return new InvoiceDetailsLoader(InvoiceActivity.this, links);
            }
            List<Link> invoiceLinks = mVehicle.getInvoiceLinks();
            return new InvoiceDetailsLoader(InvoiceActivity.this, invoiceLinks);
        }

        @Override
        public void onLoadFinished(Loader<List<InvoiceDetailsResponse>> listLoader, List<InvoiceDetailsResponse> invoiceDetailsResponses) {
            // A load that yields no responses closes the screen without a message.
            if (!MiscUtils.isEmpty(invoiceDetailsResponses)) {
                // Only the first response is used, even when several invoice links were requested.
                InvoiceDetailsResponse res = invoiceDetailsResponses.get(0);
                // A missing service breakdown is treated like a failure because
                // buildServiceBreakdownHeader iterates over it.
                if (!res.isSuccessful() || res.getInvoice() == null || res.getInvoice().getServiceBreakdown() == null) {
                    showToast(res.getErrorMessage());
                    finish();
                } else {
                    mInvoice = invoiceDetailsResponses.get(0).getInvoice();
                    displayInvoice();
                }
            } else {
                finish();
            }
            // Re-runs onPrepareOptionsMenu so the refresh item matches the newly loaded invoice.
            invalidateOptionsMenu();
        }

        @Override
        public void onLoaderReset(Loader<List<InvoiceDetailsResponse>> listLoader) {
            showProgressBar();
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_call_advisor) {
            // These buttons get this listener only in showContent, and only when the matching
            // store phone is non-empty.
            IntentHelper.launchDialerIntent(this, mVehicle.getStore().getAdvisorPhone());
        } else if (view.getId() == R.id.btn_call_shuttle) {
            IntentHelper.launchDialerIntent(this, mVehicle.getStore().getShuttlePhone());
        }
    }

    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
        mContentContainer.setVisibility(View.GONE);
        // The button bar is hidden here; showContent shows it again only if the store has at least
        // one phone number.
        findViewById(R.id.bottom_button_bar).setVisibility(View.GONE);
    }

    private void showContent() {
        mProgressBar.setVisibility(View.GONE);
        mContentContainer.setVisibility(View.VISIBLE);
        Store store = mVehicle.getStore();
        // Either phone alone makes the bar visible, and each button is revealed on its own, so a
        // store with only a shuttle number shows just the shuttle button.
        if (store != null && !TextUtils.isEmpty(store.getAdvisorPhone())) {
            findViewById(R.id.bottom_button_bar).setVisibility(View.VISIBLE);
            Button advisorButton = (Button)findViewById(R.id.btn_call_advisor);
            advisorButton.setVisibility(View.VISIBLE);
            advisorButton.setOnClickListener(this);
        }
        if (store != null && !TextUtils.isEmpty(store.getShuttlePhone())) {
            findViewById(R.id.bottom_button_bar).setVisibility(View.VISIBLE);
            Button shuttleButton = (Button)findViewById(R.id.btn_call_shuttle);
            shuttleButton.setVisibility(View.VISIBLE);
            shuttleButton.setOnClickListener(this);
        }
    }

    private void displayInvoice() {
        setActionBarTitle(String.format(getString(R.string.invoice_number), mInvoice.getProviderInvoiceId()));
        showContent();
        TextView carName = (TextView)findViewById(R.id.car_name);
        carName.setText(mVehicle.getName());
        // On the first display mListHeader is still null, as no header has been added yet.
        mListView.removeHeaderView(mListHeader);
        mListHeader = buildServiceBreakdownHeader();
        // The header is added as not selectable, and before setAdapter, so it scrolls with the
        // price rows.
        mListView.addHeaderView(mListHeader, null, false);
        // Stays null when the invoice has no price breakdown, and the adapter is then given null.
        ArrayList<KeyValuePair> priceBreakdown = null;
        if (mInvoice.getPriceBreakdown() != null) {
            // The rows are copied so that appending subtotal and tax leaves the invoice's own list
            // untouched; for example, three price rows become five, with subtotal then sales tax
            // last.
            priceBreakdown = new ArrayList<KeyValuePair>(mInvoice.getPriceBreakdown());
            KeyValuePair subTotalItem = new KeyValuePair(getString(R.string.invoice_subtotal), mInvoice.getSubTotal());
            priceBreakdown.add(subTotalItem);
            KeyValuePair salesTaxItem = new KeyValuePair(getString(R.string.invoice_sales_tax), mInvoice.getSalesTax());
            priceBreakdown.add(salesTaxItem);
        }
        KeyValuePairAdapter adapter = new KeyValuePairAdapter(this, R.layout.common_key_value_list_item, priceBreakdown);
        mListView.setAdapter(adapter);
    }

    private View buildServiceBreakdownHeader() {
        // Inflated without a parent because the ListView attaches it as a header.
        View header = getLayoutInflater().inflate(R.layout.invoice_details_header, null);
        TextView price = (TextView)header.findViewById(R.id.price);
        price.setText(mInvoice.getTotal());
        TextView technicianNotesDetail = (TextView)header.findViewById(R.id.technician_notes_detail);
        TextView technicianNotesLabel = (TextView)header.findViewById(R.id.technician_notes_label);
        // The technician section has no divider, so null is passed and the listener skips it.
        ExpandableSectionOnClickListener technicianSectionListener = new ExpandableSectionOnClickListener(technicianNotesLabel,
                null, technicianNotesDetail);
        technicianNotesLabel.setOnClickListener(technicianSectionListener);
        // Only makes the label visible when notes exist; the detail view's visibility is left to
        // the layout and the toggle.
        populateTechnicianNotes(technicianNotesLabel, technicianNotesDetail);
        LinearLayout breakdownItemContainer = (LinearLayout)header.findViewById(R.id.breakdown_items_container);
        // Each item is followed by a divider inflated straight into the container, so the last
        // item also gets a trailing divider.
        for (ServiceBreakdown serviceBreakdown : mInvoice.getServiceBreakdown()) {
            View breakdownItem = createServiceBreakdownItem(breakdownItemContainer, serviceBreakdown);
            breakdownItemContainer.addView(breakdownItem);
            getLayoutInflater().inflate(R.layout.horizontal_dark_gray_divider, breakdownItemContainer);
        }
        TextView breakdownLabel = (TextView)header.findViewById(R.id.service_breakdown_label);
        // This section's toggle hides or shows the item container together with its divider.
        ExpandableSectionOnClickListener breakdownSectionListener = new ExpandableSectionOnClickListener(breakdownLabel,
                header.findViewById(R.id.service_breakdown_divider), breakdownItemContainer);
        breakdownLabel.setOnClickListener(breakdownSectionListener);
        return header;
    }

    /**
     * Toggles a section open or shut on each click and swaps the caret drawn to the right of the
     * header between right-pointing and down-pointing.
     */
    private class ExpandableSectionOnClickListener implements View.OnClickListener {

        private View mContent;
        private View mDivider;
        private TextView mHeader;

        public ExpandableSectionOnClickListener(TextView headerView, View divider, View contentView) {
            mHeader = headerView;
            mDivider = divider;
            mContent = contentView;
        }

        @Override
        public void onClick(View view) {
            // The open state is read from the content's visibility rather than stored, so the
            // starting state comes from the layout.
            if (mContent.getVisibility() == View.VISIBLE) {
                mContent.setVisibility(View.GONE);
                if (mDivider != null) {
                    mDivider.setVisibility(View.GONE);
                }
                mHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_caret_right_dark, 0);
            } else {
                mContent.setVisibility(View.VISIBLE);
                if (mDivider != null) {
                    mDivider.setVisibility(View.VISIBLE);
                }
                mHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_caret_down_dark, 0);
            }
        }
    }

    private void populateTechnicianNotes(View technicianNotesLabel, TextView technicianNotesDetail) {
        if (!MiscUtils.isEmpty(mInvoice.getTechnicianNotes())) {
            technicianNotesLabel.setVisibility(View.VISIBLE);
            // Notes are joined with a dashed separator between them but not after the last:
            // ["A","B","C"] becomes "A \n---\n B \n---\n C".
            String combinedTechnicianNotes = "";
            List<String> technicianNotes = mInvoice.getTechnicianNotes();
            for (int i = 0; i < technicianNotes.size(); i++) {
                combinedTechnicianNotes += technicianNotes.get(i);
                if (i < technicianNotes.size() - 1) {
                    combinedTechnicianNotes += " \n---\n ";
                }
            }
            technicianNotesDetail.setText(combinedTechnicianNotes);
        }
    }

    private View createServiceBreakdownItem(LinearLayout breakdownContainer, ServiceBreakdown serviceBreakdown) {
        // Inflated against the container for its layout params but not attached; the caller adds
        // it.
        View breakdownItem = getLayoutInflater().inflate(R.layout.service_breakdown_item, breakdownContainer, false);
        TextView name = (TextView)breakdownItem.findViewById(R.id.name);
        name.setText(serviceBreakdown.getName());
        TextView description = (TextView)breakdownItem.findViewById(R.id.description);
        description.setText(serviceBreakdown.getDescription());
        // Only each line item's key is shown; its value is not used here.
        if (serviceBreakdown.getLineItems() != null) {
            LinearLayout lineItemContainer = (LinearLayout)breakdownItem.findViewById(R.id.line_items_container);
            for (KeyValuePair lineItem : serviceBreakdown.getLineItems()) {
                TextView lineItemText = (TextView)getLayoutInflater().inflate(R.layout.service_breakdown_line_item, lineItemContainer, false);
                lineItemText.setText(lineItem.getKey());
                lineItemContainer.addView(lineItemText);
            }
        }
        return breakdownItem;
    }

    /**
     * initLoader reuses an existing loader with this id, for example after a configuration change,
     * in which case onCreateLoader does not run, so the spinner is shown here when that loader is
     * already started.
     */
    private void initLoader() {
        getSupportLoaderManager().initLoader(103, null, mLoaderCallbacks);
        Loader loader = getSupportLoaderManager().getLoader(103);
        if (loader.isStarted()) {
            showProgressBar();
        }
    }

    @Override
    public String getScreenName() {
        // Screen name reported for analytics tracking.
        return "My Cars - Invoice";
    }
}
