/*
 * Showroom home. The search tab shows the inventory search form, which shares a ListView with the
 * signed-in customer's saved searches; tab_new shows the new models and any other tab the
 * certified used ones. onCreateView builds the form as the list's header, applies the checked tab
 * and starts LoadCountsTask; once counts arrive, a model tab shows ShowroomListFragment with that
 * condition's preferred and other vehicles. The form's spinners load in a chain for the preferred
 * store: the condition picks the makes and the make picks the models, while mCondition and mMake
 * mark the latest request so late responses are dropped. Searching and running a saved search go
 * through SearchTask, and saving or deleting a search ends in a reload of the saved list.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.KeyValuePair;
import com.elmeza.driverconnect.domainobjects.VehicleMake;
import com.elmeza.driverconnect.domainobjects.VehicleModel;
import com.elmeza.driverconnect.domainobjects.legacy.Car;
import com.elmeza.driverconnect.domainobjects.legacy.CarCondition;
import com.elmeza.driverconnect.domainobjects.legacy.SearchCriteria;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.network.BaseResponse;
import com.elmeza.driverconnect.network.CarColorsResponse;
import com.elmeza.driverconnect.network.InventoryCountsResponse;
import com.elmeza.driverconnect.network.InventoryListResponse;
import com.elmeza.driverconnect.network.InventorySearchCriteriaResponse;
import com.elmeza.driverconnect.network.VehicleMakesResponse;
import com.elmeza.driverconnect.network.VehicleModelsResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.network.legacy.SearchInventoryRequest;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.IntegerRangeAdapter;
import com.elmeza.driverconnect.ui.SavedSearchAdapter;
import com.elmeza.driverconnect.ui.SpinnerLoadingAdapter;
import com.elmeza.driverconnect.ui.activity.ShowroomSearchResultsActivity;
import com.elmeza.driverconnect.utils.LocationHelper;
import com.google.android.gms.maps.model.LatLng;
import com.selbetia.toolkit.utils.iM3LocationHelper;
import com.selbetia.toolkit.utils.iM3Logger;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The showroom: the preferred store's new and certified used models (preferred makes first), the
 * inventory search form and, for a signed-in customer, the saved searches.
 */
public class ShowroomFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener {

    /** Search radii in miles; 0 searches the preferred store only. */
    private static final int[] DISTANCES = {0, 10, 25, 50, 100};

    private View mProgressBar;
    private View mListContainer;
    private ListView mSavedSearchList;
    private Spinner mConditionSpinner;
    private Spinner mMakeSpinner;
    private Spinner mModelSpinner;
    private Spinner mMinYearSpinner;
    private Spinner mMaxYearSpinner;
    private EditText mMinPriceField;
    private EditText mMaxPriceField;
    private Spinner mColorSpinner;
    private Spinner mDistanceSpinner;
    private Button mBtnEditSavedSearches;

    /**
     * Null until LoadCountsTask succeeds; until then the model tabs stay empty.
     */
    private InventoryCountsResponse mCounts;
    private SavedSearchAdapter mSavedSearchAdapter;
    /**
     * The condition whose makes were last requested. loadMakes sets it; a makes response is
     * dropped if it changed meanwhile, and the condition listener skips a reload while the
     * selection still matches it.
     */
    private CarCondition mCondition;
    /**
     * The make whose models were last requested, or null after the make list was reset; it guards
     * the models the same way.
     */
    private String mMake;

    public static ShowroomFragment newInstance() {
        return new ShowroomFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.showroom_fragment, container, false);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mListContainer = view.findViewById(R.id.list_container);
        mSavedSearchList = (ListView) view.findViewById(R.id.search_list);

        // The search form is the list's non-selectable header, so saved searches scroll below it
        // and list positions start after it.
        View form = inflater.inflate(R.layout.showroom_search_form, mSavedSearchList, false);
        mSavedSearchList.addHeaderView(form, null, false);
        mSavedSearchAdapter = new SavedSearchAdapter(getActivity());
        mSavedSearchList.setAdapter(mSavedSearchAdapter);
        mSavedSearchList.setOnItemClickListener(this);
        initSearchForm(form);

        RadioGroup tabs = (RadioGroup) view.findViewById(R.id.tabs);
        tabs.setOnCheckedChangeListener(this);
        // Applies the initially checked tab by hand, because the listener only fires on later
        // changes. mCounts is still null here, so a model tab stays empty until LoadCountsTask
        // calls this again.
        onCheckedChanged(tabs, tabs.getCheckedRadioButtonId());

        new LoadCountsTask().execute(true);
        return view;
    }

    private void initSearchForm(View form) {
        mConditionSpinner = (Spinner) form.findViewById(R.id.condition_spinner);
        mMakeSpinner = (Spinner) form.findViewById(R.id.make_spinner);
        mModelSpinner = (Spinner) form.findViewById(R.id.model_spinner);
        mMinYearSpinner = (Spinner) form.findViewById(R.id.min_year_spinner);
        mMaxYearSpinner = (Spinner) form.findViewById(R.id.max_year_spinner);
        mMinPriceField = (EditText) form.findViewById(R.id.min_price_field);
        mMaxPriceField = (EditText) form.findViewById(R.id.max_price_field);
        mColorSpinner = (Spinner) form.findViewById(R.id.color_spinner);
        mDistanceSpinner = (Spinner) form.findViewById(R.id.distance_spinner);

        // The positions of these two labels index CarCondition.values(), so they must stay in the
        // enum's declaration order.
        mConditionSpinner.setAdapter(createAdapter(getString(R.string.showroom_tab_new),
                getString(R.string.showroom_tab_certified_used)));
        mConditionSpinner.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports the selection it already has, for example right after
                // setup; comparing with mCondition keeps that from starting a second makes
                // request.
                if (CarCondition.values()[position] != mCondition) {
                    loadMakes();
                }
            }
        });
        mMakeSpinner.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String make = getSelection(mMakeSpinner);
                // Replacing the make adapter puts position 0 back, which getSelection reads as
                // null. That equals the reset mMake, so no models request goes out until a real
                // make is picked.
                if (!TextUtils.equals(make, mMake)) {
                    loadModels(make);
                }
            }
        });

        // next year's models (Car.MAX_YEAR) go on sale during this year
        for (Spinner spinner : new Spinner[] {mMinYearSpinner, mMaxYearSpinner}) {
            IntegerRangeAdapter years = new IntegerRangeAdapter(getActivity());
            years.setRange(Car.MIN_YEAR, Car.MAX_YEAR);
            spinner.setAdapter(years);
        }
        // The max year starts at the last entry, Car.MAX_YEAR, and the min year at the first, so a
        // new form covers the whole range.
        mMaxYearSpinner.setSelection(mMaxYearSpinner.getCount() - 1);

        List<String> distances = new ArrayList<>();
        distances.add(getString(R.string.showroom_search_any_label));
        // Starts at 1 because DISTANCES[0] is shown by the "any" label added above. Spinner
        // position p then maps to DISTANCES[p]; for example, the third entry is 25 miles.
        for (int i = 1; i < DISTANCES.length; i++) {
            distances.add(getString(R.string.common_num_miles, Integer.toString(DISTANCES[i])));
        }
        mDistanceSpinner.setAdapter(createAdapter(distances.toArray(new String[distances.size()])));
        // In single-store mode the row is hidden and its spinner stays on position 0, so no
        // distance is sent.
        form.findViewById(R.id.distance_row).setVisibility(APP.isSingleStoreMode() ? View.GONE : View.VISIBLE);

        form.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SearchTask().execute(true, createCriteria());
            }
        });

        form.findViewById(R.id.saved_searches).setVisibility(APP.isLoggedIn() ? View.VISIBLE : View.GONE);
        form.findViewById(R.id.btn_save_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveSearchDialog();
            }
        });
        mBtnEditSavedSearches = (Button) form.findViewById(R.id.btn_edit_saved_searches);
        mBtnEditSavedSearches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditSavedSearchesClick();
            }
        });

        // Makes and colors load as soon as the form is built. Saved searches load only for a
        // signed-in customer, matching the section's visibility above.
        loadMakes();
        loadColors();
        if (APP.isLoggedIn()) {
            new LoadSavedSearchesTask().execute(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id picks the view: search shows the form list, and anything else shows the
        // container for ShowroomListFragment.
        boolean isSearch = checkedId == R.id.tab_search;
        mSavedSearchList.setVisibility(isSearch ? View.VISIBLE : View.GONE);
        mListContainer.setVisibility(isSearch ? View.GONE : View.VISIBLE);
        if (!isSearch && mCounts != null) {
            // Any model tab other than tab_new shows the used lists.
            showModels(checkedId == R.id.tab_new);
        }
    }

    private void showModels(boolean isNew) {
        List<ShowroomCar> preferred = isNew ? mCounts.getNewPreferredVehicles() : mCounts.getPreferredVehicles();
        List<ShowroomCar> others = isNew ? mCounts.getNewVehicles() : mCounts.getVehicles();
        // commitAllowingStateLoss lets this run from the counts callback even after the activity
        // has saved its state, where commit would throw.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.list_container, ShowroomListFragment.newInstance(toArrayList(preferred), toArrayList(others)))
                .commitAllowingStateLoss();
    }

    private static ArrayList<ShowroomCar> toArrayList(List<ShowroomCar> cars) {
        // Copied into ArrayLists for the fragment's arguments; a missing list stays null.
        return cars != null ? new ArrayList<>(cars) : null;
    }

    /**
     * A tap on a saved search runs it again, or selects it while the list is being edited.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header form, so with one header a tap at position 1 is saved
        // search 0.
        int index = position - mSavedSearchList.getHeaderViewsCount();
        // The edit button's selected state is the edit-mode flag.
        if (mBtnEditSavedSearches.isSelected()) {
            mSavedSearchAdapter.setItemSelected(index);
        } else {
            new SearchTask().execute(true, mSavedSearchAdapter.getItem(index));
        }
    }

    /**
     * Edit shows the check boxes; pressed again it deletes the selected search, if any.
     */
    private void onEditSavedSearchesClick() {
        boolean isEditing = mBtnEditSavedSearches.isSelected();
        // On the second press, if a search is checked, that search is deleted on the server; the
        // list reloads once the delete returns.
        if (isEditing && mSavedSearchAdapter.getItemSelected() != SavedSearchAdapter.NO_SELECTION) {
            new DeleteSearchTask().execute(true, mSavedSearchAdapter.getItem(mSavedSearchAdapter.getItemSelected()));
        }
        // Entering edit mode relabels the button for deleting and shows the check boxes; leaving
        // it does the reverse.
        mBtnEditSavedSearches.setSelected(!isEditing);
        mBtnEditSavedSearches.setText(isEditing
                ? R.string.showroom_saved_searches_edit : R.string.showroom_saved_searches_delete);
        mSavedSearchAdapter.hideCheckbox(isEditing);
    }

    private void showSaveSearchDialog() {
        final EditText nameField = new EditText(getActivity());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.showroom_search_save_title)
                .setView(nameField)
                .setPositiveButton(R.string.common_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The criteria are read from the form when Save is pressed, not when the
                        // dialog opened. The typed name goes in as it is, even if empty.
                        SearchCriteria criteria = createCriteria();
                        criteria.setSearchCriteriaName(nameField.getText().toString());
                        new SaveSearchTask().execute(true, criteria);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The form's values; "any" is left null.
     */
    private SearchCriteria createCriteria() {
        SearchCriteria criteria = new SearchCriteria();
        criteria.setAccountId(APP.getAccountId());
        // The preferred store id must be numeric text, or parseInt throws here.
        criteria.setStoreId(Integer.parseInt(APP.getPreferredStoreId()));
        // The spinner position indexes CarCondition.values(), and the enum constant's name is what
        // the server receives.
        criteria.setNewUsed(CarCondition.values()[mConditionSpinner.getSelectedItemPosition()].name());
        criteria.setStdMake(getSelection(mMakeSpinner));
        criteria.setStdModel(getSelection(mModelSpinner));
        // The year spinners hold numbers, which are sent as text.
        criteria.setMinYear(String.valueOf(mMinYearSpinner.getSelectedItem()));
        criteria.setMaxYear(String.valueOf(mMaxYearSpinner.getSelectedItem()));
        criteria.setMinPrice(getText(mMinPriceField));
        criteria.setMaxPrice(getText(mMaxPriceField));
        criteria.setColor(getSelection(mColorSpinner));

        // For example, position 3 gives 50. With a last known location the criteria carry 50 and
        // the coordinates; without one they carry no distance, and the search falls back to the
        // preferred store.
        int distance = DISTANCES[mDistanceSpinner.getSelectedItemPosition()];
        Location location = iM3LocationHelper.getLastKnownLocation(getActivity());
        // Distance 0 ("any") adds nothing, leaving distance, latitude and longitude null.
        if (distance > 0 && location != null) {
            criteria.setDistance(Integer.toString(distance));
            criteria.setLatitude(Double.toString(location.getLatitude()));
            criteria.setLongitude(Double.toString(location.getLongitude()));
        }
        return criteria;
    }

    private static String getText(EditText field) {
        String text = field.getText().toString().trim();
        // Whitespace-only input counts as empty and becomes null.
        return text.isEmpty() ? null : text;
    }

    /**
     * The selected text of a spinner whose first item is "any" (or "loading"): null for that item.
     */
    private static String getSelection(Spinner spinner) {
        return spinner.getSelectedItemPosition() > 0 ? (String) spinner.getSelectedItem() : null;
    }

    private ArrayAdapter<String> createAdapter(String... items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.common_spinner_selected_item_right);
        adapter.setDropDownViewResource(R.layout.common_spinner_dropdown_item);
        adapter.addAll(items);
        return adapter;
    }

    private void setOptions(Spinner spinner, List<String> options) {
        // Inserts into the caller's list, which must be modifiable; every list passed here is a
        // fresh ArrayList.
        options.add(0, getString(R.string.showroom_search_any_label));
        spinner.setAdapter(createAdapter(options.toArray(new String[options.size()])));
    }

    private void loadMakes() {
        // Captured so onPostExecute can tell whether the condition changed while the request ran.
        final CarCondition condition = CarCondition.values()[mConditionSpinner.getSelectedItemPosition()];
        mCondition = condition;
        mMakeSpinner.setAdapter(new SpinnerLoadingAdapter(getActivity()));
        // The models are reset along with the makes, since the old models belong to the previous
        // condition.
        loadModels(null);
        new BaseAsyncTask<CarCondition, Void, VehicleMakesResponse>() {
            @Override
            protected VehicleMakesResponse doInBackground(CarCondition... params) {
                return WebServices.getMakes(APP.getPreferredStoreId(), params[0].name());
            }

            @Override
            protected void onPostExecute(VehicleMakesResponse response) {
                // A response for an older condition is dropped, and the newer request fills the
                // spinner.
                if (getView() == null || condition != mCondition) {
                    return;
                }
                List<String> makes = new ArrayList<>();
                // A failed or empty response still replaces the loading item, leaving the spinner
                // with only "any".
                if (response.isSuccessful() && response.getMakes() != null) {
                    for (VehicleMake make : response.getMakes()) {
                        makes.add(make.getName());
                    }
                }
                setOptions(mMakeSpinner, makes);
            }
        }.execute(true, mCondition);
    }

    private void loadModels(final String make) {
        mMake = make;
        // No make means "any": the model spinner gets only the "any" entry and no request is sent.
        if (make == null) {
            setOptions(mModelSpinner, new ArrayList<String>());
            return;
        }

        mModelSpinner.setAdapter(new SpinnerLoadingAdapter(getActivity()));
        new BaseAsyncTask<Void, Void, VehicleModelsResponse>() {
            @Override
            protected VehicleModelsResponse doInBackground(Void... params) {
                // mCondition is read when the request runs, not when it was started.
                return WebServices.getModels(APP.getPreferredStoreId(), make, mCondition.name());
            }

            @Override
            protected void onPostExecute(VehicleModelsResponse response) {
                // Dropped if another make was chosen since; mMake holds the newest one.
                if (getView() == null || !make.equals(mMake)) {
                    return;
                }
                List<String> models = new ArrayList<>();
                if (response.isSuccessful() && response.getModels() != null) {
                    for (VehicleModel model : response.getModels()) {
                        models.add(model.getName());
                    }
                }
                setOptions(mModelSpinner, models);
            }
        }.execute(true);
    }

    private void loadColors() {
        mColorSpinner.setAdapter(new SpinnerLoadingAdapter(getActivity()));
        new BaseAsyncTask<Void, Void, CarColorsResponse>() {
            @Override
            protected CarColorsResponse doInBackground(Void... params) {
                return WebServices.getCarColors();
            }

            @Override
            protected void onPostExecute(CarColorsResponse response) {
                if (getView() == null) {
                    return;
                }
                List<String> colors = new ArrayList<>();
                if (response.isSuccessful() && response.getColors() != null) {
                    for (KeyValuePair color : response.getColors()) {
                        // The spinner shows each pair's value text, and that text is what a search
                        // sends as the color.
                        colors.add(color.getValue());
                    }
                }
                setOptions(mColorSpinner, colors);
            }
        }.execute(true);
    }

    private class LoadCountsTask extends BaseAsyncTask<Void, Void, InventoryCountsResponse> {

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected InventoryCountsResponse doInBackground(Void... params) {
            return WebServices.getInventoryCounts(APP.getPreferredStoreId());
        }

        @Override
        protected void onPostExecute(InventoryCountsResponse response) {
            if (getView() == null) {
                return;
            }

            // The progress bar is hidden before the failure check, so a failure doesn't leave it
            // spinning; the model tabs then stay empty.
            mProgressBar.setVisibility(View.GONE);
            if (!response.isSuccessful()) {
                showToast(response.getErrorMessage());
                return;
            }

            mCounts = response;
            RadioGroup tabs = (RadioGroup) getView().findViewById(R.id.tabs);
            // Re-applies the checked tab now that counts exist, so an open model tab fills in.
            onCheckedChanged(tabs, tabs.getCheckedRadioButtonId());
        }
    }

    /**
     * Searches the inventory with the given criteria and shows the results.
     */
    private class SearchTask extends BaseAsyncTask<SearchCriteria, Void, InventoryListResponse> {

        private ProgressDialog mProgressDialog;
        private Location mLocation;

        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.common_loading));
            // The location is taken once, on the UI thread, and used after the search to give each
            // car its distance from the customer.
            mLocation = iM3LocationHelper.getLastKnownLocation(getActivity());
        }

        @Override
        protected InventoryListResponse doInBackground(SearchCriteria... params) {
            SearchCriteria criteria = params[0];
            SearchInventoryRequest request = new SearchInventoryRequest();
            // a search by distance looks at every store near the customer
            request.setStoreId(criteria.getDistance() == null ? APP.getPreferredStoreId() : null);
            request.setDistance(criteria.getDistance());
            request.setLatitude(criteria.getLatitude());
            request.setLongitude(criteria.getLongitude());
            request.setMake(criteria.getStdMake());
            request.setModel(criteria.getStdModel());
            request.setMinYear(criteria.getMinYear());
            request.setMaxYear(criteria.getMaxYear());
            request.setMinPrice(criteria.getMinPrice());
            request.setMaxPrice(criteria.getMaxPrice());
            request.setColor(criteria.getColor());
            request.setCondition(criteria.getNewUsed());
            return WebServices.searchInventory(request);
        }

        @Override
        protected void onPostExecute(InventoryListResponse response) {
            dismissDialog(mProgressDialog);

            if (getActivity() == null) {
                return;
            }
            if (!response.isSuccessful()) {
                showToast(response.getErrorMessage());
                return;
            }

            ArrayList<ShowroomCar> cars = new ArrayList<>();
            if (response.getCars() != null) {
                cars.addAll(response.getCars());
            }
            if (mLocation != null) {
                LatLng user = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                for (ShowroomCar car : cars) {
                    // Each car's latitude and longitude arrive as text and are parsed here.
                    // Distances are computed only when a location was known at the start.
                    car.setDistanceFromUser(LocationHelper.getDistance(user,
                            new LatLng(Double.parseDouble(car.getLatitude()), Double.parseDouble(car.getLongitude()))));
                }
            }

            Intent intent = new Intent(getActivity(), ShowroomSearchResultsActivity.class);
            intent.putParcelableArrayListExtra("searchResults", cars);
            startActivity(intent);
        }
    }

    private class LoadSavedSearchesTask extends BaseAsyncTask<Void, Void, InventorySearchCriteriaResponse> {

        @Override
        protected InventorySearchCriteriaResponse doInBackground(Void... params) {
            return WebServices.getInventorySearchCriteria();
        }

        @Override
        protected void onPostExecute(InventorySearchCriteriaResponse response) {
            if (getView() == null) {
                return;
            }

            // The adapter is emptied before the result is checked. A failed reload therefore
            // leaves the list empty with a toast, and a successful response without a list leaves
            // it empty without one.
            mSavedSearchAdapter.clear();
            if (response.isSuccessful() && response.getSearchCriteriaList() != null) {
                mSavedSearchAdapter.addAll(response.getSearchCriteriaList());
            } else if (!response.isSuccessful()) {
                showToast(response.getErrorMessage());
            }
        }
    }

    private class SaveSearchTask extends BaseAsyncTask<SearchCriteria, Void, BaseResponse> {

        @Override
        protected BaseResponse doInBackground(SearchCriteria... params) {
            try {
                return WebServices.createInventorySearchCriteria(params[0]);
            } catch (JSONException e) {
                iM3Logger.e(e);
                // A JSON error while building the request becomes a null response, which
                // onSavedSearchesChanged reports with the generic error text.
                return null;
            }
        }

        @Override
        protected void onPostExecute(BaseResponse response) {
            onSavedSearchesChanged(response);
        }
    }

    private class DeleteSearchTask extends BaseAsyncTask<SearchCriteria, Void, BaseResponse> {

        @Override
        protected BaseResponse doInBackground(SearchCriteria... params) {
            // Deletes by the saved search's own key.
            return WebServices.deleteInventorySearchCriteria(params[0].getInventorySearchCriteriaWk());
        }

        @Override
        protected void onPostExecute(BaseResponse response) {
            onSavedSearchesChanged(response);
        }
    }

    private void onSavedSearchesChanged(BaseResponse response) {
        if (getView() == null) {
            return;
        }

        // Success reloads the whole saved list from the server instead of patching the adapter.
        if (response != null && response.isSuccessful()) {
            new LoadSavedSearchesTask().execute(true);
        } else {
            showToast(response != null ? response.getErrorMessage() : getString(R.string.error_unknown));
        }
    }

    /**
     * Lets the anonymous spinner listeners above implement only onItemSelected.
     */
    private abstract static class SpinnerListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    @Override
    public String getScreenName() {
        return "Showroom";
    }
}
