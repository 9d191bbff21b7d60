/*
 * Loads the signed-in customer's vehicles and shows each as a page of a swipeable pager. When no
 * one is signed in, or there are no cars, it opens an instructions screen instead. When a push
 * notification opened the screen, that vehicle's page is selected first and receives the invoice
 * id, and a service-history push opens that car's service history once its details load. The
 * options menu follows the current page. Gallery images chosen for a car are saved as JPEG files
 * per account and car, and the context menu can delete them.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elmeza.driverconnect.AppIndexingTracker;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.UserVehicle;
import com.elmeza.driverconnect.network.JsonListResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.receivers.PushNotificationType;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.activity.CarRegistrationActivity;
import com.elmeza.driverconnect.ui.activity.SpecialInstructionsActivity;
import com.elmeza.driverconnect.utils.AppIndexingHelper;
import com.elmeza.driverconnect.utils.ImageUtils;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.selbetia.toolkit.ui.iM3ImageChooser;
import com.selbetia.toolkit.utils.iM3Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The customer's cars, one {@link MyCarsPageFragment} per car in a pager (module "History").
 */
public class MyCarsFragment extends BaseFragment {

    /**
     * Request code that ties the image chooser's result back to onActivityResult.
     */
    private static final int CAR_IMAGE_REQUEST_CODE = 106;
    private static final String IMAGE_CHOOSER_KEY = "imageChooser";

    private ViewPager mViewPager;
    private CarsPagerAdapter mAdapter;
    private View mProgressBar;
    private List<UserVehicle> mCars;
    /**
     * Kept in the saved state and restored in onCreate, because the gallery result may reach a
     * fragment that was rebuilt while the gallery was open.
     */
    private iM3ImageChooser mImageChooser;
    private AppIndexingTracker mAppIndexingTracker;

    // from a push notification: the invoice to open, whether to open the car's service history
    private String mPushInvoiceId;
    /**
     * Cleared in the pager adapter when the pushed car's page is first built.
     */
    private boolean mIsServiceHistoryPush;

    public static MyCarsFragment newInstance() {
        return new MyCarsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            mImageChooser = savedInstanceState.getParcelable(IMAGE_CHOOSER_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_cars_fragment, container, false);

        mProgressBar = view.findViewById(R.id.progress_bar);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page can need a different image action title, so the menu is rebuilt
                // through onPrepareOptionsMenu.
                getActivity().invalidateOptionsMenu();
            }
        });

        if (APP.isLoggedIn()) {
            // The first load opens the first car unless a push names another.
            new LoadCarsTask(0).execute(true);
        } else {
            showInstructions(SpecialInstructionsFragment.InstructionType.LOGIN);
        }

        mAppIndexingTracker = new AppIndexingTracker();
        mAppIndexingTracker.setPageTitle(getString(R.string.app_name) + " - My Cars");
        mAppIndexingTracker.setAppContentUri(Uri.parse(AppIndexingHelper.ContentBaseUrl.MAIN + getString(R.string.app_indexing_path_my_cars)));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setActionBarTitle(APP.getModuleTitle("History"));
        // Each viewing started here is ended in onStop with the same tracker, so every visible
        // stretch of the screen is reported once.
        AppIndexingHelper.startContentViewing(APP.getApiClient(), mAppIndexingTracker);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndexingHelper.endContentViewing(APP.getApiClient(), mAppIndexingTracker);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(IMAGE_CHOOSER_KEY, mImageChooser);
    }

    /**
     * @return the id of the vehicle that a push notification names, or null
     */
    private String readPushExtras() {
        Intent intent = getActivity().getIntent();
        if (!intent.hasExtra("itemIdentifier")) {
            return null;
        }

        // a vehicle id, or "vehicle id|invoice id"
        String[] ids = String.valueOf(intent.getExtras().get("itemIdentifier")).split("\\|");
        // For "12|34" the vehicle id is "12" and the invoice id "34"; for "12" alone the invoice
        // id is null, and any parts after the second are ignored.
        mPushInvoiceId = ids.length > 1 ? ids[1] : null;
        // The type travels as an int extra and is compared with the enum ordinal; a missing type
        // reads as -1 and matches no ordinal.
        mIsServiceHistoryPush = intent.getIntExtra("pushNotificationType", -1) == PushNotificationType.SERVICE_HISTORY.ordinal();

        // Removing the extras makes the push apply once, so later reloads in the same activity,
        // such as after the service history returns, find no vehicle id and keep the requested
        // position.
        intent.removeExtra("itemIdentifier");
        intent.removeExtra("pushNotificationType");
        return ids[0];
    }

    private void showInstructions(SpecialInstructionsFragment.InstructionType type) {
        Intent intent = new Intent(getActivity(), SpecialInstructionsActivity.class);
        intent.putExtra("specialInstructionType", type.ordinal());
        intent.putExtra("isFromLoyaltyRewards", false);
        startActivity(intent);
    }

    private void showCars(List<UserVehicle> cars, int position) {
        mCars = cars;

        String pushVehicleId = readPushExtras();
        for (int i = 0; i < cars.size(); i++) {
            // With no push the id is null and equals never matches, so position stays as passed;
            // the loop does not stop early, so a repeated id selects its last match.
            if (cars.get(i).getId().equals(pushVehicleId)) {
                position = i;
            }
        }

        // Each load replaces the adapter, and setCurrentItem with false jumps to the page without
        // animation.
        mAdapter = new CarsPagerAdapter(getChildFragmentManager(), pushVehicleId);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(position, false);
        // The menu is rebuilt here because getCurrentPage returns a page only once mCars holds
        // cars.
        getActivity().invalidateOptionsMenu();
    }

    public void goToPrevPage() {
        // ViewPager clamps the item to the valid range, so stepping past the first or last page
        // stays put.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
    }

    public void goToNextPage() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
    }

    private MyCarsPageFragment getCurrentPage() {
        if (MiscUtils.isEmpty(mCars)) {
            return null;
        }
        // the pager has already made the current page: this returns it
        return (MyCarsPageFragment) mAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.my_cars, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MyCarsPageFragment page = getCurrentPage();

        // Before any cars load, or with none, getCurrentPage is null and both car actions are
        // hidden.
        menu.findItem(R.id.menu_service_history).setVisible(page != null);
        menu.findItem(R.id.menu_car_image).setVisible(page != null);
        menu.findItem(R.id.menu_car_image).setTitle(page != null && page.isCustomImageSet()
                ? R.string.my_cars_change_car_image : R.string.my_cars_set_car_image);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_car:
                startActivity(new Intent(getActivity(), CarRegistrationActivity.class));
                return true;
            case R.id.menu_service_history:
                getCurrentPage().goToVehicleServiceActivity();
                return true;
            case R.id.menu_car_image:
                MyCarsPageFragment page = getCurrentPage();
                // gallery only: a camera shot needs a file:// output, which Android 7+ refuses to hand
                // to another app (FileUriExposedException)
                mImageChooser = new iM3ImageChooser().setOptions(false, true)
                        .setTargetDimensions(page.getCarImageWidth(), page.getCarImageHeight());
                // The chooser is shown for this fragment, so its result comes back to
                // onActivityResult here under CAR_IMAGE_REQUEST_CODE.
                mImageChooser.showDialog(this, CAR_IMAGE_REQUEST_CODE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the delete item is handled, and only while a page is shown; every other item goes
        // to the base handler.
        if (item.getItemId() != R.id.menu_delete || getCurrentPage() == null) {
            return super.onContextItemSelected(item);
        }

        // delete the custom car image
        MyCarsPageFragment page = getCurrentPage();
        // File.delete returns false when no file exists, and that result is ignored.
        new File(getCarImageFilePath(page.getCar())).delete();
        page.clearCustomCarImage();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 105 reloads the cars and keeps the pager on the same index.
        if (requestCode == 105) {
            // the service history may have changed the car's mileage and services
            new LoadCarsTask(mViewPager.getCurrentItem()).execute(true);
        } else if (requestCode == CAR_IMAGE_REQUEST_CODE && resultCode == android.app.Activity.RESULT_OK) {
            // The page is captured before the image is decoded, so the image goes to the car that
            // was current when the result arrived.
            final MyCarsPageFragment page = getCurrentPage();
            mImageChooser.processActivityResult(getActivity(), data, new iM3ImageChooser.ImageLoadedCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (bitmap == null || page == null) {
                        showToast(R.string.error_displaying_image);
                        return;
                    }
                    saveCarImage(page.getCar(), bitmap);
                    // saveCarImage deletes the file when writing fails, so a missing file here
                    // means the save failed; the page keeps its old image and a toast appears.
                    if (!new File(getCarImageFilePath(page.getCar())).exists()) {
                        showToast(R.string.error_displaying_image);
                        return;
                    }
                    page.setCustomCarImage(bitmap);
                }
            });
        }
    }

    private String getCarImageFilePath(UserVehicle car) {
        // The path is built from the account id and the car id, so each account keeps its own
        // image per car.
        return ImageUtils.getCarImageFilePath(APP, APP.getAccountId(), car.getId());
    }

    private void saveCarImage(UserVehicle car, Bitmap bitmap) {
        File file = new File(getCarImageFilePath(car));
        // Parent directories are made first because FileOutputStream fails when they are missing;
        // the mkdirs result is not checked, since the write itself reports failure.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false result from compress is turned into an exception so it takes the same delete
            // path as an I/O error; 90 is the JPEG quality on a 0 to 100 scale.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Car image not written");
            }
        } catch (Exception e) {
            iM3Logger.e(e);
            file.delete();
        }
    }

    /**
     * FragmentStatePagerAdapter can destroy pages out of view and call getItem again when they
     * return, so getItem must be able to rebuild any page.
     */
    private class CarsPagerAdapter extends FragmentStatePagerAdapter {
        private final String mPushVehicleId;

        CarsPagerAdapter(FragmentManager fm, String pushVehicleId) {
            super(fm);
            mPushVehicleId = pushVehicleId;
        }

        @Override
        public Fragment getItem(int position) {
            UserVehicle car = mCars.get(position);
            // Only the pushed car's page receives the invoice id; every other page gets null.
            boolean isPushCar = car.getId().equals(mPushVehicleId);
            final MyCarsPageFragment page = MyCarsPageFragment.newInstance(car, mCars.size(),
                    isPushCar ? mPushInvoiceId : null);

            // A single car is both first and last, so both of its arrows are hidden.
            if (position == 0) {
                page.hideLeftArrow();
            }
            if (position == mCars.size() - 1) {
                page.hideRightArrow();
            }

            if (isPushCar && mIsServiceHistoryPush) {
                // The flag is cleared before the listener is set, so a page rebuilt after being
                // destroyed does not open the service history a second time.
                mIsServiceHistoryPush = false;
                page.setOnVehicleDetailsLoadedListener(new MyCarsPageFragment.OnVehicleDetailsLoadedListener() {
                    @Override
                    public void onVehicleDetailsLoaded(UserVehicle car) {
                        page.goToVehicleServiceActivity();
                    }
                });
            }

            return page;
        }

        @Override
        public int getCount() {
            return mCars.size();
        }
    }

    private class LoadCarsTask extends BaseAsyncTask<Void, Void, JsonListResponse<UserVehicle>> {
        private final int mPosition;

        LoadCarsTask(int position) {
            mPosition = position;
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected JsonListResponse<UserVehicle> doInBackground(Void... params) {
            return WebServices.getUserVehicles();
        }

        @Override
        protected void onPostExecute(JsonListResponse<UserVehicle> response) {
            // no view: the page has been left (or replaced) meanwhile
            if (getActivity() == null || getView() == null) {
                return;
            }

            mProgressBar.setVisibility(View.GONE);

            // A failed load shows only its error, and any pages already shown stay.
            if (!response.isSuccessful()) {
                showToast(response.getErrorMessage());
            } else if (MiscUtils.isEmpty(response.getList())) {
                // An empty list opens the add-car instructions instead of an empty pager.
                showInstructions(SpecialInstructionsFragment.InstructionType.ADD_CAR);
            } else {
                showCars(response.getList(), mPosition);
            }
        }
    }

    @Override
    public String getScreenName() {
        return "My Cars";
    }
}
