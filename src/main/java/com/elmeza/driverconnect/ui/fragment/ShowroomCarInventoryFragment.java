/*
 * Lists in-stock vehicles for either a showroom model or a special offer, depending on which
 * newInstance set the arguments. LoadInventoryTask starts when the view is created and fetches the
 * matching list. Its result is kept in mCars, ordered by sortList with the current order and
 * direction, and copied into the adapter. The sort dialog hands its choice back to sortList, and a
 * tap opens ShowroomDetailsActivity with the tapped vehicle.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.StoreDetails;
import com.elmeza.driverconnect.constants.Defaults;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.network.InventoryListResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.ShowroomCarAdapter;
import com.elmeza.driverconnect.ui.activity.ShowroomDetailsActivity;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.elmeza.driverconnect.utils.SortHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the vehicles in stock for one model of the showroom, or for a special offer, sortable
 * like the search results; a tap opens the vehicle's details.
 */
public class ShowroomCarInventoryFragment extends ListFragment {

    private static final String CAR_KEY = "car";
    private static final String SPECIAL_OFFER_ID_KEY = "specialOfferId";

    private ShowroomCarAdapter mAdapter;
    /**
     * Null until a successful load; it holds the cars in their current order and is the list
     * sortList reorders.
     */
    private List<ShowroomCar> mCars;
    /**
     * The order and direction last applied, starting from the app defaults. They preselect the
     * sort dialog and order freshly loaded results.
     */
    private ShowroomCar.SortOrder mSortOrder = Defaults.SHOWROOM_SORT_ORDER;
    private SortHelper.SortDirection mSortDirection = Defaults.SHOWROOM_SORT_DIRECTION;

    public static ShowroomCarInventoryFragment newInstance(ShowroomCar car) {
        Bundle args = new Bundle();
        args.putParcelable(CAR_KEY, car);

        ShowroomCarInventoryFragment fragment = new ShowroomCarInventoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ShowroomCarInventoryFragment newInstance(String specialOfferId) {
        Bundle args = new Bundle();
        args.putString(SPECIAL_OFFER_ID_KEY, specialOfferId);

        ShowroomCarInventoryFragment fragment = new ShowroomCarInventoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // a special offer's cars can be opened before the customer has chosen a store
        StoreDetails store = APP.getPreferredStore();
        // Prices show when there is no preferred store or the store allows inventory prices.
        mAdapter = new ShowroomCarAdapter(getActivity(), true, store == null || store.displayInventoryPrice());
        setListAdapter(mAdapter);
        setEmptyText(getString(R.string.showroom_list_empty_text));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgressBar();
        new LoadInventoryTask().execute(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.common_sort, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Visibility follows MiscUtils.isEmpty(mCars). The load task invalidates the menu after
        // setting mCars, so this is evaluated again once the cars are in.
        menu.findItem(R.id.menu_sort).setVisible(!MiscUtils.isEmpty(mCars));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sort) {
            showSortDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ShowroomDetailsActivity.class);
        intent.putExtra("car", mAdapter.getItem(position));
        startActivity(intent);
    }

    private void showSortDialog() {
        ShowroomSortDialog dialog = ShowroomSortDialog.newInstance(mSortOrder, mSortDirection);
        dialog.setEventListener(new ShowroomSortDialog.EventListener() {
            @Override
            public void onSortOrderSelected(ShowroomCar.SortOrder sortOrder, SortHelper.SortDirection sortDirection) {
                sortList(sortOrder, sortDirection);
            }
        });
        dialog.show(getFragmentManager(), ShowroomSortDialog.TAG);
    }

    private void sortList(ShowroomCar.SortOrder sortOrder, SortHelper.SortDirection sortDirection) {
        // The sort works on mCars itself; the adapter is then emptied and refilled from it, so the
        // list and mCars stay in the same order.
        SortHelper.sort(mCars, sortOrder, sortDirection);
        mAdapter.clear();
        mAdapter.addAll(mCars);
        mAdapter.notifyDataSetChanged();

        // Saved only after sorting, so the dialog reopens with the choice just applied.
        mSortOrder = sortOrder;
        mSortDirection = sortDirection;
    }

    private class LoadInventoryTask extends BaseAsyncTask<Void, Void, InventoryListResponse> {

        @Override
        protected InventoryListResponse doInBackground(Void... params) {
            // A special offer id takes precedence; the car argument is read only when no offer id
            // was given.
            if (getArguments().containsKey(SPECIAL_OFFER_ID_KEY)) {
                return WebServices.getSpecialOfferInventoryList(getArguments().getString(SPECIAL_OFFER_ID_KEY));
            }
            ShowroomCar car = getArguments().getParcelable(CAR_KEY);
            return WebServices.getInventoryDetail(car.getStoreId(), car.getMake(), car.getModel(), car.getCondition());
        }

        @Override
        protected void onPostExecute(InventoryListResponse response) {
            // The view can be gone by the time the request returns, and the result is then
            // dropped.
            if (getView() == null) {
                return;
            }

            if (!response.isSuccessful()) {
                // A failed request shows its error message as the list's empty text instead of a
                // toast.
                showEmptyText(response.getErrorMessage());
                return;
            }

            // A null car list is treated as empty, so sortList and the menu check always get a
            // list.
            mCars = response.getCars() != null ? response.getCars() : new ArrayList<ShowroomCar>();
            sortList(mSortOrder, mSortDirection);
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public String getScreenName() {
        return "Showroom - Inventory";
    }
}
