/*
 * Runs two background requests in turn: on creation SearchTask sends the registration data kept in
 * the arguments and fills a multiple-choice list with the matches, then Submit sends the vehicle
 * keys of the checked rows with SubmitTask. The progress bar and the submit button are shared by
 * both tasks. The search hides the bar and enables Submit only when results came back, while the
 * submit shows the bar and disables the button until the server answers. A failed or empty search
 * finishes the host activity; a successful submit opens the main screen.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.CarRegistrationData;
import com.elmeza.driverconnect.domainobjects.CarRegistrationSearchResult;
import com.elmeza.driverconnect.network.BaseResponse;
import com.elmeza.driverconnect.network.CarRegistrationSearchRequest;
import com.elmeza.driverconnect.network.CarRegistrationSubmitRequest;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.network.legacy.CarRegistrationSearchResponse;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.utils.ActivityHelper;
import com.elmeza.driverconnect.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the dealer's records for the vehicles matching the registration data; the customer
 * ticks theirs and they are added to the account.
 */
public class CarRegistrationSearchFragment extends BaseDialogFragment {

    /**
     * Argument key for the parcelable data written in initArguments and read back in onCreateView.
     */
    private static final String REGISTRATION_DATA_KEY = "carRegistrationData";

    private ListView mListView;
    private View mProgressBar;
    private View mBtnSubmit;
    private ArrayAdapter<CarRegistrationSearchResult> mAdapter;

    public static CarRegistrationSearchFragment newInstance(CarRegistrationData registrationData) {
        CarRegistrationSearchFragment fragment = new CarRegistrationSearchFragment();
        fragment.initArguments(registrationData);
        return fragment;
    }

    /**
     * Kept as a fragment argument, so the data survives the fragment being recreated and is there
     * when onCreateView starts the search.
     */
    protected void initArguments(CarRegistrationData registrationData) {
        Bundle args = new Bundle();
        args.putParcelable(REGISTRATION_DATA_KEY, registrationData);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_registration_search_fragment, container, false);

        mListView = (ListView) view.findViewById(R.id.list);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mBtnSubmit = view.findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SubmitTask(getCheckedVehicleKeys()).execute(true);
            }
        });

        mAdapter = new ArrayAdapter<CarRegistrationSearchResult>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                CarRegistrationSearchResult result = getItem(position);
                // A result without a VIN shows the car name alone; with one, the row shows the
                // name and then the VIN on a second line.
                view.setText(result.getVin() == null
                        ? result.getCarName() : result.getCarName() + "\n" + result.getVin());
                return view;
            }
        };
        mListView.setAdapter(mAdapter);

        // The search starts from onCreateView, so every recreated view searches again.
        new SearchTask((CarRegistrationData) getArguments().getParcelable(REGISTRATION_DATA_KEY)).execute(true);

        return view;
    }

    private List<String> getCheckedVehicleKeys() {
        List<String> keys = new ArrayList<>();
        // Positions missing from the array read as false, so only rows the list records as checked
        // give keys; with nothing checked the list is empty and is still submitted.
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (checked.get(i)) {
                // Each key is sent as its text form.
                keys.add(String.valueOf(mAdapter.getItem(i).getVehicleRegistrationVehicleKey()));
            }
        }
        return keys;
    }

    /**
     * Called when the search found no vehicle: says so and goes back to the registration form.
     */
    protected void onNoResultsFound() {
        showToast(R.string.car_registration_no_results);
        getActivity().finish();
    }

    private class SearchTask extends BaseAsyncTask<Void, Void, CarRegistrationSearchResponse> {
        private final CarRegistrationData mData;

        SearchTask(CarRegistrationData data) {
            mData = data;
        }

        @Override
        protected CarRegistrationSearchResponse doInBackground(Void... params) {
            return WebServices.carRegistrationSearch(new CarRegistrationSearchRequest(mData));
        }

        @Override
        protected void onPostExecute(CarRegistrationSearchResponse response) {
            if (getActivity() == null) {
                return;
            }

            // Hidden whatever the outcome, since the search is over.
            mProgressBar.setVisibility(View.GONE);

            if (!response.isSuccessful()) {
                showToast(response.getErrorMessage());
                // A failure and an empty result both end the host activity, after a toast saying
                // why.
                getActivity().finish();
            } else if (MiscUtils.isEmpty(response.getResults())) {
                onNoResultsFound();
            } else {
                mAdapter.addAll(response.getResults());
                // This is the only path that enables Submit, once there are rows to check.
                mBtnSubmit.setEnabled(true);
            }
        }
    }

    private class SubmitTask extends BaseAsyncTask<Void, Void, BaseResponse> {
        private final List<String> mVehicleKeys;

        SubmitTask(List<String> vehicleKeys) {
            mVehicleKeys = vehicleKeys;
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
            // Disabled while the request runs, so a second tap can't send the same keys again.
            mBtnSubmit.setEnabled(false);
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            return WebServices.submitCarRegistration(new CarRegistrationSubmitRequest(mVehicleKeys));
        }

        @Override
        protected void onPostExecute(BaseResponse response) {
            if (getActivity() == null) {
                return;
            }

            mProgressBar.setVisibility(View.GONE);
            // Re-enabled on both outcomes, so the customer can retry after an error.
            mBtnSubmit.setEnabled(true);

            // On success the main screen opens on its "History" entry, passed as a plain string.
            if (response.isSuccessful()) {
                // show the added cars
                ActivityHelper.startMainActivity(getActivity(), "History");
            } else {
                showToast(response.getErrorMessage());
            }
        }
    }

    @Override
    public String getScreenName() {
        return "My Cars - Vehicle Registration Results";
    }
}
