/*
 * Detail screen for one inventory vehicle, reached either with a ShowroomCar or with a special
 * offer id. onCreateView builds the list with a header, wires the quote and test-drive buttons and
 * starts LoadCarTask, which fetches the full vehicle record from the server. showCar then stores
 * the record in mCar, fills the header and hands it to ShowroomDetailsAdapter; the quote, gallery
 * and test-drive actions read that loaded mCar rather than the argument. The static sUrlText is
 * refreshed from the preferred store each time a vehicle is shown.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.StoreDetails;
import com.elmeza.driverconnect.domainobjects.legacy.Appointment;
import com.elmeza.driverconnect.domainobjects.legacy.PricingItem;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.network.AppointmentProviderResponse;
import com.elmeza.driverconnect.network.InventoryItemResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.ListItem;
import com.elmeza.driverconnect.ui.ShowroomDetailsAdapter;
import com.elmeza.driverconnect.ui.activity.AppointmentContactInfoActivity;
import com.elmeza.driverconnect.ui.activity.ImageGalleryActivity;
import com.elmeza.driverconnect.ui.activity.RequestQuoteActivity;
import com.elmeza.driverconnect.utils.FormatHelper;
import com.elmeza.driverconnect.utils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows one vehicle of the inventory (price breakdown, details, specifications, features and
 * disclaimers) with its image gallery, a quote request and, where the store offers them, a test
 * drive.
 */
public class ShowroomDetailsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String CAR_KEY = "car";
    private static final String SPECIAL_OFFER_ID_KEY = "specialOfferId";

    /**
     * The store's certified pre-owned page, linked from the details list.
     */
    public static String sUrlText;

    /**
     * Null until LoadCarTask succeeds; the button handlers and the gallery click read it.
     */
    private ShowroomCar mCar;
    private ListView mListView;
    private View mProgressBar;
    private View mButtons;
    private View mHeader;

    public static ShowroomDetailsFragment newInstance(ShowroomCar car) {
        Bundle args = new Bundle();
        args.putParcelable(CAR_KEY, car);

        ShowroomDetailsFragment fragment = new ShowroomDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ShowroomDetailsFragment newInstance(String specialOfferId) {
        Bundle args = new Bundle();
        args.putString(SPECIAL_OFFER_ID_KEY, specialOfferId);

        ShowroomDetailsFragment fragment = new ShowroomDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.showroom_details_fragment, container, false);
        mListView = (ListView) view.findViewById(R.id.list);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mButtons = view.findViewById(R.id.buttons);
        // Inflated with the list as parent for its layout params but not attached. addHeaderView
        // adds it as a non-selectable header, and parent.getItemAtPosition in onItemClick accounts
        // for it.
        mHeader = inflater.inflate(R.layout.showroom_details_header, mListView, false);
        mListView.addHeaderView(mHeader, null, false);
        mListView.setOnItemClickListener(this);

        view.findViewById(R.id.btn_request_quote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RequestQuoteActivity.class);
                // Passes the loaded mCar, the full record from the server, rather than the car the
                // screen was opened with.
                intent.putExtra("car", mCar);
                startActivity(intent);
            }
        });

        View testDrive = view.findViewById(R.id.btn_test_drive);
        // a special offer's car can be opened before the customer has chosen a store
        StoreDetails store = APP.getPreferredStore();
        // Hidden unless a preferred store exists and offers test drives, so the button is only
        // offered when TestDriveTask has a preferred store to query.
        testDrive.setVisibility(store != null && store.isTestDriveAvailable() ? View.VISIBLE : View.GONE);
        testDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TestDriveTask().execute(true);
            }
        });

        // A new request runs each time the view is created, for example after returning from the
        // back stack.
        new LoadCarTask().execute(true);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListItem item = (ListItem) parent.getItemAtPosition(position);
        // Only a clickable detail row whose title matches the gallery label opens the gallery;
        // other rows and item types are ignored.
        if (item.isClickable() && item.getData() instanceof ShowroomDetailsAdapter.DetailRow
                && getString(R.string.showroom_details_image_gallery)
                .equals(((ShowroomDetailsAdapter.DetailRow) item.getData()).getTitle())) {
            Intent intent = new Intent(getActivity(), ImageGalleryActivity.class);
            // The image list is copied into an ArrayList, the type this intent extra takes.
            intent.putParcelableArrayListExtra("imageList", new ArrayList<>(mCar.getImageUrlList()));
            startActivity(intent);
        }
    }

    private void showCar(ShowroomCar car) {
        mCar = car;
        StoreDetails store = APP.getPreferredStore();
        // With no preferred store the link is cleared rather than left over from a previous
        // vehicle.
        sUrlText = store != null ? store.getUrls().getCertifiedPreownedUrl() : null;

        ImageLoader.getInstance().displayImage(car.getImageUrl(), (ImageView) mHeader.findViewById(R.id.image),
                ImageLoaderHelper.getDefaultDisplayOptions(R.drawable.large_placeholder_car, R.drawable.image_not_found));
        ((TextView) mHeader.findViewById(R.id.title)).setText(car.getName());

        PricingItem price = car.getDisplayPrice();
        // The price block is filled only when the car has a display price and no preferred store
        // forbids inventory prices; otherwise the header keeps its layout text.
        if (price != null && (store == null || store.displayInventoryPrice())) {
            ((TextView) mHeader.findViewById(R.id.price_header)).setText(car.getDisplayPriceHeader());
            ((TextView) mHeader.findViewById(R.id.price)).setText(FormatHelper.formatCurrency(price.getValue(), 0));
            ((TextView) mHeader.findViewById(R.id.price_footer)).setText(car.getDisplayPriceFooter());
        }

        // A fresh adapter is made for each vehicle, and setData runs before it is attached, so the
        // list draws the full rows at once.
        ShowroomDetailsAdapter adapter = new ShowroomDetailsAdapter(getActivity());
        adapter.setData(car);
        mListView.setAdapter(adapter);
        // The action buttons become visible here, once mCar is set.
        mButtons.setVisibility(View.VISIBLE);
    }

    private class LoadCarTask extends BaseAsyncTask<Void, Void, InventoryItemResponse> {

        @Override
        protected InventoryItemResponse doInBackground(Void... params) {
            // The special offer id wins; otherwise the vehicle is looked up by the argument car's
            // stock number and store id.
            if (getArguments().containsKey(SPECIAL_OFFER_ID_KEY)) {
                return WebServices.getSpecialOfferInventoryItem(getArguments().getString(SPECIAL_OFFER_ID_KEY));
            }
            ShowroomCar car = getArguments().getParcelable(CAR_KEY);
            return WebServices.getInventoryItem(car.getStockNumber(), car.getStoreId());
        }

        @Override
        protected void onPostExecute(InventoryItemResponse response) {
            if (getView() == null) {
                return;
            }

            // The spinner goes away whether or not the load worked; on failure the screen stays
            // without vehicle details and a toast shows the error.
            mProgressBar.setVisibility(View.GONE);
            // A successful response without a vehicle is treated like a failure.
            if (response.isSuccessful() && response.getVehicle() != null) {
                showCar(response.getVehicle());
            } else {
                showToast(response.getErrorMessage());
            }
        }
    }

    /**
     * Starts the test-drive appointment for this vehicle at the preferred store.
     */
    private class TestDriveTask extends BaseAsyncTask<Void, Void, AppointmentProviderResponse> {

        @Override
        protected AppointmentProviderResponse doInBackground(Void... params) {
            // Asks which appointment provider the preferred store uses before any booking screen
            // opens.
            return WebServices.getAppointmentProvider(APP.getPreferredStoreId());
        }

        @Override
        protected void onPostExecute(AppointmentProviderResponse response) {
            if (getActivity() == null) {
                return;
            }

            if (!response.isSuccessful()) {
                showToast(response.getErrorMessage());
                return;
            }

            // A new appointment that carries only this vehicle. The contact-info screen receives
            // it along with the provider, the preferred store and the test-drive flag.
            Appointment appointment = new Appointment();
            appointment.setCar(mCar);

            Intent intent = new Intent(getActivity(), AppointmentContactInfoActivity.class);
            intent.putExtra("isTestDrive", true);
            intent.putExtra("appointment", appointment);
            intent.putExtra("appointmentProvider", response.getAppointmentProvider());
            intent.putExtra("storeDetails", APP.getPreferredStore());
            startActivity(intent);
        }
    }

    @Override
    public String getScreenName() {
        return "Showroom - Details";
    }
}
