/*
 * Shows one of the user's vehicles on a single page of the parent My Cars pager, and loads that
 * vehicle's full details, recalls, service plans and stored photo in the background. newInstance
 * packs the car, the total car count and an optional push invoice id into the arguments; onCreate
 * reads the car back, and onCreateView builds the static parts and starts two async tasks. When
 * LoadCarDetailsTask finishes on the UI thread, it replaces mCar, computes the shared recall badge
 * count, refreshes the service buttons and appends the details table rows in a fixed order. The
 * parent fragment can ask about the image, hide the arrows and register a listener that fires once
 * the details are known.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Link;
import com.elmeza.driverconnect.domainobjects.ServiceStatus;
import com.elmeza.driverconnect.domainobjects.Store;
import com.elmeza.driverconnect.domainobjects.UserVehicle;
import com.elmeza.driverconnect.domainobjects.legacy.Recall;
import com.elmeza.driverconnect.domainobjects.legacy.ServicePlanSummary;
import com.elmeza.driverconnect.network.RecallsResponse;
import com.elmeza.driverconnect.network.RequestMethod;
import com.elmeza.driverconnect.network.ServicePlanSummaryResponse;
import com.elmeza.driverconnect.network.UserVehicleDetailsResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.activity.InvoiceActivity;
import com.elmeza.driverconnect.ui.activity.PrepaidMaintenanceActivity;
import com.elmeza.driverconnect.ui.activity.RecallsActivity;
import com.elmeza.driverconnect.ui.activity.VehicleServiceActivity;
import com.elmeza.driverconnect.utils.ContantsHelper;
import com.elmeza.driverconnect.utils.ImageUtils;
import com.elmeza.driverconnect.utils.IntentHelper;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.elmeza.driverconnect.utils.NetHelper;
import com.elmeza.driverconnect.utils.PrefHelper;
import com.elmeza.driverconnect.views.CarServiceBadge;
import com.selbetia.toolkit.utils.iM3FileHelper;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class MyCarsPageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument bundle keys; the push invoice key is present only when newInstance received a
     * non-null id, and the details task tests for it with containsKey.
     */
    private static final String ACCOUNT_CAR_KEY = "accountCar";
    private static final String NUM_ACCOUNT_CARS_KEY = "numAccountCars";
    private static final String PUSH_INVOICE_ID_KEY = "pushInvoiceId";

    /**
     * Starts as the car passed in the arguments and is replaced by the fuller object from the
     * details response when that request succeeds.
     */
    private UserVehicle mCar;
    private View mView;
    private LinearLayout mDetailsTable;
    private ProgressBar mProgressBar;
    private ImageView mCarImage;
    private Button mBtnViewInvoice;
    private Button mBtnCallAdvisor;
    private Button mBtnCallShuttle;
    private List<ServicePlanSummary> mServicePlans;
    private boolean mHideLeftArrowBtn;
    private boolean mHideRightArrowBtn;
    private OnVehicleDetailsLoadedListener mOnVehicleDetailsLoadedListener;
    /**
     * Set on the background thread once the details response succeeds; goToVehicleServiceActivity
     * and setOnVehicleDetailsLoadedListener use it to gate their work.
     */
    private boolean mAreDetailsLoaded;
    private List<Recall> mRecalls;
    private boolean mIsCustomImageSet;
    /**
     * Holds the BadgeView made by the most recent four-argument addDetailItem call that had a
     * listener; addPrepaidMaintenanceSection reads it right after such a call to hide that badge.
     */
    BadgeView badge;
    PrefHelper pref;

    public static MyCarsPageFragment newInstance(final UserVehicle car, int numCars) {
        return newInstance(car, numCars, null);
    }

    /**
     * Adds the invoice id only when it is non-null, so the details task's containsKey check means
     * a push notification asked to open an invoice.
     */
    public static MyCarsPageFragment newInstance(final UserVehicle car, int numCars, String pushInvoiceId) {
        MyCarsPageFragment fragment = new MyCarsPageFragment();
        Bundle args = new Bundle();
        args.putParcelable(ACCOUNT_CAR_KEY, car);
        args.putInt(NUM_ACCOUNT_CARS_KEY, numCars);

        if (pushInvoiceId != null) {
            args.putString(PUSH_INVOICE_ID_KEY, pushInvoiceId);
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // With no invoice links, or just one, the invoice screen opens with only the vehicle; two
        // or more links open a chooser dialog instead.
        if (v == mBtnViewInvoice) {
            List<Link> invoiceLinks = mCar.getInvoiceLinks();
            if (MiscUtils.isEmpty(invoiceLinks) || invoiceLinks.size() <= 1) {
                Intent intent = new Intent(getActivity(), InvoiceActivity.class);
                // car is used to populate the header
                intent.putExtra("vehicle", mCar);
                startActivity(intent);
            } else {
                showSelectInvoiceDialog(invoiceLinks);
            }
        } else if (v == mBtnCallAdvisor) {
            // The call buttons become visible only in refreshServiceStatusUi, and only when the
            // store has that phone number, so a visible button implies a number was present.
            IntentHelper.launchDialerIntent(getActivity(), mCar.getStore().getAdvisorPhone());
        } else if (v == mBtnCallShuttle) {
            IntentHelper.launchDialerIntent(getActivity(), mCar.getStore().getShuttlePhone());
        }
    }

    private void showSelectInvoiceDialog(List<Link> allLinks) {
        // Passes the list to the dialog as an ArrayList together with the car, and shows it under
        // the dialog's tag in this fragment's child manager.
        SelectInvoiceDialog.newInstance((ArrayList<Link>) allLinks, mCar)
                .show(getChildFragmentManager(), SelectInvoiceDialog.TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires creation through newInstance; onCreateView and both tasks read mCar before
        // anything else can set it.
        mCar = getArguments().getParcelable(ACCOUNT_CAR_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creates a new PrefHelper each time the view is built; the recall check in the details
        // task uses PrefHelper's static getString_Recalls instead.
        pref = new PrefHelper();
        mView = inflater.inflate(R.layout.my_cars_page_fragment, container, false);

        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
        mDetailsTable = (LinearLayout) mView.findViewById(R.id.car_details_table);
        mCarImage = (ImageView) mView.findViewById(R.id.car_image);
        mBtnViewInvoice = (Button) mView.findViewById(R.id.btn_view_invoice);
        mBtnCallAdvisor = (Button) mView.findViewById(R.id.btn_call_advisor);
        mBtnCallShuttle = (Button) mView.findViewById(R.id.btn_call_shuttle);
        mBtnViewInvoice.setOnClickListener(this);
        mBtnCallAdvisor.setOnClickListener(this);
        mBtnCallShuttle.setOnClickListener(this);

        // set context menu
        registerForContextMenu(mView.findViewById(R.id.image_container));

        ((TextView) mView.findViewById(R.id.car_name)).setText(mCar.getName());

        // setup page indicator buttons
        initArrowButtons();

        // set service UI
        refreshServiceStatusUi();

        if (NetHelper.hasConnection()) {
            // Both loads start only when a connection is present; otherwise the page keeps the
            // argument car, and the details table is never built because createDetailsTable runs
            // only from the details task.
            new LoadCarDetailsTask().execute(true);
            new LoadCarImageTask().execute(true);
        } else {
            // show error - no network connection
            showToast("Network Unavailable", Toast.LENGTH_SHORT);
        }

        return mView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu is inflated for the registered image container; handling of the chosen item is
        // not done here.
        getActivity().getMenuInflater().inflate(R.menu.common_context_delete, menu);
    }

    /**
     * Reads mHideLeftArrowBtn and mHideRightArrowBtn once, so hideLeftArrow and hideRightArrow
     * take effect only if called before onCreateView.
     */
    private void initArrowButtons() {
        final ImageButton btnLeftArrow = (ImageButton) mView.findViewById(R.id.left_arrow);
        final ImageButton btnRightArrow = (ImageButton) mView.findViewById(R.id.right_arrow);

        // on click listener for page indicator buttons
        View.OnClickListener arrowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page changes go through the parent fragment, which must be a MyCarsFragment or
                // the cast fails.
                if (v == btnLeftArrow) {
                    ((MyCarsFragment) getParentFragment()).goToPrevPage();
                } else if (v == btnRightArrow) {
                    ((MyCarsFragment) getParentFragment()).goToNextPage();
                }
            }
        };

        // With a single car neither arrow is made visible or clickable; with more, each arrow
        // appears unless its hide flag was set.
        if (getArguments().getInt(NUM_ACCOUNT_CARS_KEY) > 1) {
            if (!mHideLeftArrowBtn) {
                btnLeftArrow.setVisibility(View.VISIBLE);
                btnLeftArrow.setOnClickListener(arrowClickListener);
            }
            if (!mHideRightArrowBtn) {
                btnRightArrow.setVisibility(View.VISIBLE);
                btnRightArrow.setOnClickListener(arrowClickListener);
            }
        }
    }

    /**
     * Called once while the view is built and again after the details load, because the argument
     * car may not have a service status yet.
     */
    private void refreshServiceStatusUi() {
        ServiceStatus serviceStatus = mCar.getServiceStatus();

        if (serviceStatus == null) {
            /*
             * No service status yet.
             * This is called again once the car details have been loaded.
             */
            return;
        }

        // set service badge
        CarServiceBadge badge = (CarServiceBadge) mView.findViewById(R.id.service_status_badge);
        badge.setServiceStatus(serviceStatus);

        // In the READY branch each button is only ever made visible, never hidden; other statuses
        // hide all three.
        if (serviceStatus == ServiceStatus.READY) {

            // The invoice button depends on getInvoiceLink, while its click handler looks at
            // getInvoiceLinks to choose between the screen and the chooser.
            if (mCar.getInvoiceLink() != null) {
                // show 'view invoice' button
                mBtnViewInvoice.setVisibility(View.VISIBLE);
            }

            Store store = mCar.getStore();
            if (store != null && !TextUtils.isEmpty(store.getAdvisorPhone())) {
                // show 'call service advisor' button
                mBtnCallAdvisor.setVisibility(View.VISIBLE);
            }

            if (store != null && !TextUtils.isEmpty(store.getShuttlePhone())) {
                // show 'call shuttle' button
                mBtnCallShuttle.setVisibility(View.VISIBLE);
            }

        } else {
            // don't show any action buttons
            mBtnViewInvoice.setVisibility(View.GONE);
            mBtnCallAdvisor.setVisibility(View.GONE);
            mBtnCallShuttle.setVisibility(View.GONE);
        }
    }

    public UserVehicle getCar() {
        return mCar;
    }

    /**
     * Uses View.getHeight, which is 0 until the image view has been laid out.
     */
    public int getCarImageHeight() {
        return mCarImage.getHeight();
    }

    public int getCarImageWidth() {
        return mCarImage.getWidth();
    }

    /**
     * Rebuilds the activity's options menu after the flag changes so the menu can reflect whether
     * a custom image is set.
     */
    public void setCustomCarImage(Bitmap bmp) {
        mCarImage.setImageBitmap(bmp);
        setCustomImageSet(true);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Restores the placeholder drawable and clears the flag, mirroring setCustomCarImage.
     */
    public void clearCustomCarImage() {
        mCarImage.setImageResource(R.drawable.large_placeholder_car);
        setCustomImageSet(false);
        getActivity().invalidateOptionsMenu();
    }

    public boolean isCustomImageSet() {
        return mIsCustomImageSet;
    }

    public void setCustomImageSet(boolean isCustomImageSet) {
        this.mIsCustomImageSet = isCustomImageSet;
    }

    /**
     * Only records the request; initArrowButtons applies it when the view is next created.
     */
    public void hideLeftArrow() {
        mHideLeftArrowBtn = true;
    }

    public void hideRightArrow() {
        mHideRightArrowBtn = true;
    }

    public void goToVehicleServiceActivity() {
        // Does nothing until the details request has succeeded, so the service screen always
        // receives the loaded car.
        if (mCar == null || !mAreDetailsLoaded) {
            return;
        }

        Intent intent = new Intent(getActivity(), VehicleServiceActivity.class);
        intent.putExtra("car", mCar);
        // Started from the parent fragment, so the result with request code 105 goes to the
        // parent, not to this page.
        getParentFragment().startActivityForResult(intent, 105);
    }

    public void setOnVehicleDetailsLoadedListener(OnVehicleDetailsLoadedListener listener) {
        mOnVehicleDetailsLoadedListener = listener;

        // A listener registered after the details arrived is called at once; one registered
        // earlier is called from the task's onPostExecute.
        if (mAreDetailsLoaded) {
            // the details have already been loaded - fire callback
            mOnVehicleDetailsLoadedListener.onVehicleDetailsLoaded(mCar);
        }
    }

    private View addDetailItem(@DrawableRes int leftImgId, String title, String value) {
        return addDetailItem(leftImgId, title, value, null);
    }

    /**
     * A row with a listener gets the right caret and a BadgeView on the recall badge container,
     * whose text is the shared RecallValue1 count; the badge shows only when that count is
     * non-zero. Every row is followed by a divider.
     */
    private View addDetailItem(@DrawableRes int leftImgId, String title, String value, View.OnClickListener listener) {
        View row = buildDetailRow(leftImgId, title, value, R.drawable.list_item_caret_right);
        if (listener != null) {
            row.setClickable(true);
            row.setOnClickListener(listener);
            row.findViewById(R.id.icon_right).setVisibility(View.VISIBLE);
            badge = new BadgeView(getActivity(), row.findViewById(R.id.LL_Recalls_Badging));
            badge.setText(ContantsHelper.RecallValue1+"");
        	badge.setBackground(getResources().getDrawable(R.drawable.circular_badge));
        	// The position value is passed straight to the BadgeView library.
        	badge.setBadgePosition(5); 
        	
        	if(ContantsHelper.RecallValue1!=0)
        	{
        		badge.show();
        	}
        	else
        	{
        		badge.hide();
        	}
        }
        mDetailsTable.addView(row);
        addTableDivider();
        return row;
    }

    /**
     * Used for plan rows with services left: it sets the layout's own badge TextView to the count
     * and always shows it, even for 0, so callers pass only positive counts.
     */
    private View addDetailItem(@DrawableRes int leftImgId, String title, String value, int notificationCount, View.OnClickListener listener) {
        View row = buildDetailRow(leftImgId, title, value, R.drawable.list_item_caret_right);
        if (listener != null) {
            row.setClickable(true);
            row.setOnClickListener(listener);
            row.findViewById(R.id.icon_right).setVisibility(View.VISIBLE);
        }
        TextView badge = (TextView) row.findViewById(R.id.badge);
        badge.setText(Integer.toString(notificationCount));
        badge.setVisibility(View.VISIBLE);
        mDetailsTable.addView(row);
        addTableDivider();
        return row;
    }
     
   
    /**
     * Adds one clickable row per plan; no rows are added when the plan list is null or empty.
     */
    private void addPrepaidMaintenanceSection() {
        if (MiscUtils.isEmpty(mServicePlans)) {
            return;
        }

        for (final ServicePlanSummary plan : mServicePlans) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PrepaidMaintenanceActivity.class);
                    intent.putExtra("servicePlanId", plan.getId());
                    intent.putExtra("carId", mCar.getAccountVehicleId());
                    startActivity(intent);
                }
            };

            View row;

            // The count badge is shown only for an active plan with services left; a plan with 3
            // services that is inactive takes this branch and shows no count.
            if (plan.getAvailableServicesCount() == 0 || !plan.isActive()) {
                // don't show the available services count
                row = addDetailItem(R.drawable.ic_prepaid_maintenance_plan,
                        getString(R.string.prepaid_maint_title), plan.getName(), onClickListener);
                // Hides the recall-style BadgeView that the four-argument addDetailItem just
                // attached to this plan row.
                badge.hide();
            } else {
                row = addDetailItem(R.drawable.ic_prepaid_maintenance_plan,
                        getString(R.string.prepaid_maint_title), plan.getName(),
                        plan.getAvailableServicesCount(), onClickListener);
            }

            // Inactive plans are greyed out but keep their click listener, so they still open the
            // plan screen.
            if (!plan.isActive()) {
                // the plan is not active - disable the row
                row.findViewById(R.id.icon_left).setBackgroundColor(getResources().getColor(R.color.icon_disabled));
                ((TextView) row.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.disabled_text));
                ((TextView) row.findViewById(R.id.value)).setTextColor(getResources().getColor(R.color.disabled_text));
            }
        }
    }

    /**
     * The click handler passes the car id and mRecalls, which stays null when the recalls request
     * failed.
     */
    private void addRecallsSection() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RecallsActivity.class);
                intent.putExtra("carId", mCar.getId());
                intent.putExtra("recallList", (ArrayList<Recall>) mRecalls);
                startActivity(intent);
            }
        };

        // Either a positive recall count on the car or a non-empty fetched list makes the row
        // clickable; the value shown is always the car's recall count, formatted for the locale.
        if (mCar.getRecallsCount() > 0 || !MiscUtils.isEmpty(mRecalls)) {
            addDetailItem(R.drawable.ic_recalls, getString(R.string.my_cars_recalls),
                    NumberFormat.getInstance().format(mCar.getRecallsCount()),
                    onClickListener);

            // The disclaimer is inflated straight into the table, after the divider that
            // addDetailItem appended.
            getActivity().getLayoutInflater().inflate(R.layout.recall_disclaimer_row, mDetailsTable);
        } else {
            addDetailItem(R.drawable.ic_recalls, getString(R.string.my_cars_recalls),
                    getString(R.string.my_cars_no_recalls));
        }
    }

    /**
     * The icon depends on whether a date exists, not on which label is passed; the mileage is
     * locale-formatted, for example 45000 becomes "45,000" in a US locale.
     */
    private void addServiceItem(@StringRes int labelId, String date, int mileage) {
        if (!TextUtils.isEmpty(date)) {
            addDetailItem(R.drawable.ic_last_service,
                    getString(labelId),
                    String.format(getString(R.string.my_cars_service_date_mileage),
                            date, NumberFormat.getInstance().format(mileage)));
        } else {
            addDetailItem(R.drawable.ic_next_service,
                    getString(labelId),
                    getString(R.string.my_cars_service_not_available));
        }
    }

    private void addTableDivider() {
        // Inflating with the table as parent attaches each divider right after the row before it.
        getActivity().getLayoutInflater().inflate(R.layout.horizontal_gray_divider, mDetailsTable);
    }

    /**
     * Row views are inflated without a parent and added by the caller, so this method only fills
     * in icon, title and value.
     */
    @SuppressLint("InflateParams")
    private View buildDetailRow(@DrawableRes int leftImgId, String title, String value, int rightImgId) {
        // inflate without a parent view group so no layout params are applied
        View row = getActivity().getLayoutInflater().inflate(R.layout.car_detail_list_item, null);

        // A zero image id leaves the left icon invisible, not gone, so titles stay aligned with
        // rows that have icons.
        if (leftImgId > 0) {
            ((ImageView) row.findViewById(R.id.icon_left)).setImageResource(leftImgId);
        } else {
            // if no image is set, set it to invisible to keep uniformity
            row.findViewById(R.id.icon_left).setVisibility(View.INVISIBLE);
        }

        // A null title or value removes that text view from the layout; the syncing row passes a
        // null value, so it shows only its title.
        if (title != null) {
            ((TextView) row.findViewById(R.id.title)).setText(title);
        } else {
            row.findViewById(R.id.title).setVisibility(View.GONE);
        }

        if (value != null) {
            ((TextView) row.findViewById(R.id.value)).setText(value);
        } else {
            row.findViewById(R.id.value).setVisibility(View.GONE);
        }

        ((ImageView) row.findViewById(R.id.icon_right)).setImageResource(rightImgId);

        // The right caret image is always set, but only addDetailItem makes it visible, and only
        // for rows with a click listener.
        return row;
    }

    /**
     * Rows are appended in this order: model, VIN, recalls, mileage, syncing, last service, next
     * service, then prepaid plans. The table is never cleared here, so each run of the details
     * task appends another set.
     */
    private void createDetailsTable() {
        if (!TextUtils.isEmpty(mCar.getModel())) {
            addDetailItem(R.drawable.ic_car_model, getString(R.string.common_model_label), mCar.getModel());
        }

        if (!TextUtils.isEmpty(mCar.getVin())) {
            addDetailItem(R.drawable.ic_vin, getString(R.string.my_cars_vin), mCar.getVin());
        }

        // Whether recalls are shown at all is decided app-wide by APP.displayRecalls.
        if (APP.displayRecalls()) {
            addRecallsSection();
        }

        // Zero or negative estimated mileage shows the no-mileage text in place of a number.
        if (mCar.getSystemEstimatedMileage() > 0) {
            addDetailItem(R.drawable.ic_mileage, getString(R.string.my_cars_est_mileage),
                    NumberFormat.getInstance().format(mCar.getSystemEstimatedMileage()));
        } else {
            addDetailItem(R.drawable.ic_mileage, getString(R.string.my_cars_est_mileage),
                    getString(R.string.my_cars_no_mileage));
        }

        if (mCar.isSyncRequired()) {
            // add the "syncing" row
            addDetailItem(R.drawable.ic_syncing, getString(R.string.my_cars_syncing), null);
        }

        addServiceItem(R.string.my_cars_last_service_label, mCar.getLastServiceVisitDate(), mCar.getLastServiceVisitMileage());
        addServiceItem(R.string.my_cars_next_service_label, mCar.getNextServiceVisitDate(), mCar.getNextServiceVisitMileage());

        addPrepaidMaintenanceSection();
    }

    /**
     * Sends the vehicle for the header, plus the invoice id when one is given.
     */
    private void launchInvoice(UserVehicle car, String invoiceId) {
        Intent intent = new Intent(getActivity(), InvoiceActivity.class);
        // car is used to populate the header
        intent.putExtra("vehicle", car);

        if (invoiceId != null) {
            intent.putExtra("invoiceId", invoiceId);
        }

        startActivity(intent);
    }

    /**
     * Runs the network calls off the UI thread and does all view work in onPostExecute; its
     * results reach the fragment through mCar, mRecalls, mServicePlans and mAreDetailsLoaded.
     */
    private class LoadCarDetailsTask extends BaseAsyncTask<Void, Void, Void> {

        private UserVehicleDetailsResponse mCarDetailsResponse;
        private ServicePlanSummaryResponse mServicePlanSummaryResponse;
        private RecallsResponse mRecallsResponse;

        @Override
        protected void onPreExecute() {
            // show loading progress bar
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            mCarDetailsResponse = UserVehicleDetailsResponse
                    .create(WebServices.followLink(RequestMethod.GET, mCar.getDetailsLink()));

            // On failure mCar keeps the argument car, so the recall and plan requests still run
            // for it.
            if (mCarDetailsResponse.isSuccessful()) {
                // update mCar
                mCar = mCarDetailsResponse.getUserVehicle();
                mAreDetailsLoaded = true;
            }

            // load additional data if car successfully loaded
            if (mCar != null) {
                loadAdditionalData();
            }

            return null;
        }

        /**
         * Each response is read without a null check, so both WebServices calls are expected to
         * return an object.
         */
        private void loadAdditionalData() {
            // load recalls for this vehicle
            mRecallsResponse = WebServices.getRecalls(mCar.getAccountVehicleId());

            if (mRecallsResponse.isSuccessful()) {
                // mRecalls changes only on success, while mServicePlans takes whatever getList
                // returns, even on failure.
                mRecalls = mRecallsResponse.getRecallsList();
            }

            // load service plans for this vehicle
            mServicePlanSummaryResponse = WebServices.getServicePlanSummary(mCar.getAccountVehicleId());
            mServicePlans = mServicePlanSummaryResponse.getList();
        }

        @Override
        protected void onPostExecute(Void v) {
            // null check fragment because this thread may finish after activity could be destroyed
            if (getActivity() == null) {
                return;
            }

            // RecallValue1 is a static count shared across the app, and it is reset for every
            // finished load, so the last page to finish sets the badge count.
            ContantsHelper.RecallValue1 = 0;
            // The recall count is computed only for a successful details load with a current user
            // and a non-null recall list.
            if (mCarDetailsResponse.isSuccessful()) {
                int readRecallCount = 0;
                if (APP.getUser_2() != null) {
                    if (mRecallsResponse != null && mRecallsResponse.getRecallsList() != null) {
                        for (int i = 0; i < mRecallsResponse.getRecallsList().size(); i++) {

                            // Each recall's preference key joins the user's first name, last name
                            // and recall id; only keys that pass CheckPreference_Recalls are read.
                            if (MainApp.CheckPreference_Recalls(APP.getUser_2().getFirstName()
                                    + APP.getUser_2().getLastName() + mRecallsResponse
                                    .getRecallsList().get(i).getId())) {
                                // A stored value of "0" counts that recall as read.
                                if (PrefHelper.getString_Recalls((APP.getUser_2().getFirstName()
                                        + APP.getUser_2().getLastName() + mRecallsResponse
                                        .getRecallsList().get(i).getId()))
                                        .equalsIgnoreCase("0")) {
                                    readRecallCount++;
                                } else if (PrefHelper
                                        .getString_Recalls((APP.getUser_2().getFirstName()
                                                + APP.getUser_2().getLastName()
                                                + mRecallsResponse.getRecallsList().get(i)
                                                .getId())).equalsIgnoreCase("1")) {
                                    ContantsHelper.RecallValue1++;
                                }
                            }
                        }
                        // Replaces any value built in the loop: the badge shows the total minus
                        // the read ones, so 4 recalls with one stored "0" give 3, and recalls with
                        // no stored entry count as unread.
                        ContantsHelper.RecallValue1 = mRecallsResponse.getRecallsList().size()
                                - readRecallCount;
                    }
                }
                // The service buttons and the listener use the refreshed car, so they run only
                // after a successful load.
                refreshServiceStatusUi();
                if (mOnVehicleDetailsLoadedListener != null) {
                    mOnVehicleDetailsLoadedListener.onVehicleDetailsLoaded(mCar);
                }
            } else {
                // car details could not be loaded, show error
                showToast(mCarDetailsResponse.getErrorMessage());
            }

            // hide loading progress bar
            mProgressBar.setVisibility(View.GONE);

            // add rows to details table
            createDetailsTable();

            // check if this is from push notification
            if (getArguments().containsKey(PUSH_INVOICE_ID_KEY)) {
                // The invoice opens even if the details failed, using the argument car for the
                // header.
                launchInvoice(mCar, getArguments().getString(PUSH_INVOICE_ID_KEY));
                // remove extra so further calls don't launch the invoice again
                getArguments().remove(PUSH_INVOICE_ID_KEY);
            }
        }
    }

    /**
     * Loads the user's saved photo for this car from local storage and shows it; if no file
     * exists, the layout's image stays as it is.
     */
    private class LoadCarImageTask extends BaseAsyncTask<Void, Void, Bitmap> {

        LoadCarImageTask() {
            super();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The file path is built from the account id and the car id, so each account's car has
            // its own image file.
            String imgFilePath = ImageUtils.getCarImageFilePath(APP,
                    APP.getAccountId(), mCar.getId());
            File file = new File(imgFilePath);
            if (file.exists()) {
                return iM3FileHelper.loadBitmap(APP, imgFilePath);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            // The fragment may be detached by the time this runs; a missing file also returns null
            // and leaves the image unchanged.
            if (getActivity() == null || bmp == null) {
                return;
            }

            mCarImage.setImageBitmap(bmp);
            setCustomImageSet(true);
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Implemented by the parent to receive the refreshed car once the details request succeeds.
     */
    interface OnVehicleDetailsLoadedListener {
        void onVehicleDetailsLoaded(UserVehicle car);
    }

    @Override
    public String getScreenName() {
        return "My Cars - Vehicle Page";
    }

}
