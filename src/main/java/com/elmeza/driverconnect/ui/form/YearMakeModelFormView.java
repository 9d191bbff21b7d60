/*
 * Builds the year, make and model picker and chains its three spinners. Makes are fetched once in
 * the background. Each change of make fetches that make's models, and results for a make that is
 * no longer chosen are dropped. Every adapter swap marks its spinner, so the selection callback
 * the swap causes is not passed on as a user choice. A choice on the spinner marked as last
 * touched opens the next spinner.
 */
package com.elmeza.driverconnect.ui.form;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.VehicleMake;
import com.elmeza.driverconnect.domainobjects.VehicleModel;
import com.elmeza.driverconnect.domainobjects.legacy.Car;
import com.elmeza.driverconnect.network.VehicleMakesResponse;
import com.elmeza.driverconnect.network.VehicleModelsResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.IntegerRangeAdapter;
import com.elmeza.driverconnect.ui.SpinnerLoadingAdapter;
import com.selbetia.toolkit.ui.form.iM3FormItem;
import com.selbetia.toolkit.ui.form.iM3SimpleFormSpinner;
import com.selbetia.toolkit.utils.iM3Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Year, make and model form view
 * <p/>
 * Three form spinners: the makes are loaded first, then the models of the chosen make. The make
 * and model lists start with an empty entry (nothing chosen). Once the user has chosen in the
 * spinner last touched, the next spinner opens.
 */
public class YearMakeModelFormView extends LinearLayout implements AdapterView.OnItemSelectedListener {
    private iM3SimpleFormSpinner mYearSpinner;

    private iM3SimpleFormSpinner mMakeSpinner;

    private iM3SimpleFormSpinner mModelSpinner;

    /**
     * Set from outside. When this spinner reports a selection, the view opens the next spinner and
     * moves the mark along: year to make, make to model, then model to none.
     */
    private Spinner mLastTouchedSpinner;

    /**
     * The spinner whose adapter this view replaced most recently. Its next selection callback is
     * swallowed once, and the mark is then cleared.
     */
    private Spinner mLastAutoSetSpinner;

    /**
     * The make that the model list belongs to or is loading for; null when no make is chosen.
     */
    private String mModelsMake;

    private OnSpinnerItemSelectedListener mOnSpinnerItemSelectedListener;

    public YearMakeModelFormView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.year_make_model_form, this);

        mYearSpinner = (iM3SimpleFormSpinner) findViewById(R.id.year_spinner);
        mMakeSpinner = (iM3SimpleFormSpinner) findViewById(R.id.make_spinner);
        mModelSpinner = (iM3SimpleFormSpinner) findViewById(R.id.model_spinner);

        // model years run a year ahead (Car.MAX_YEAR); the current year is chosen by default
        IntegerRangeAdapter yearAdapter = new IntegerRangeAdapter(context);
        yearAdapter.setRange(Car.MIN_YEAR, Car.MAX_YEAR);
        mYearSpinner.setAdapter(yearAdapter);
        // Assuming Car.MIN_YEAR sits at position 0, this is the index of Car.MAX_YEAR - 1. For
        // example, MIN_YEAR 2000 and MAX_YEAR 2021 give position 20, which is the year 2020.
        mYearSpinner.setSelection(Car.MAX_YEAR - 1 - Car.MIN_YEAR);

        // The loading adapter stays until LoadMakesTask replaces it, and getSelectedMake returns
        // null during that time.
        mMakeSpinner.setAdapter(new SpinnerLoadingAdapter(context));
        mModelSpinner.setAdapter(createAdapter(new ArrayList<String>()));

        mYearSpinner.setOnItemSelectedListener(this);
        mMakeSpinner.setOnItemSelectedListener(this);
        mModelSpinner.setOnItemSelectedListener(this);

        new LoadMakesTask().execute(true);
    }

    /**
     * Returns a new list each call, holding the three spinners as form items in year, make, model
     * order.
     */
    public List<iM3FormItem> getItems() {
        List<iM3FormItem> items = new ArrayList<>();
        items.add(mYearSpinner);
        items.add(mMakeSpinner);
        items.add(mModelSpinner);
        return items;
    }

    public Spinner getYearSpinner() {
        return mYearSpinner;
    }

    public Spinner getMakeSpinner() {
        return mMakeSpinner;
    }

    public Spinner getModelSpinner() {
        return mModelSpinner;
    }

    public void setLastTouchedSpinner(Spinner spinner) {
        mLastTouchedSpinner = spinner;
    }

    public void setLastAutoSetSpinner(Spinner spinner) {
        mLastAutoSetSpinner = spinner;
    }

    public String getSelectedYear() {
        return getSelectedValue(mYearSpinner);
    }

    public String getSelectedMake() {
        return getSelectedValue(mMakeSpinner);
    }

    public String getSelectedModel() {
        return getSelectedValue(mModelSpinner);
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        mOnSpinnerItemSelectedListener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // This check runs even for callbacks caused by an adapter swap. The make is null both on
        // the empty entry and while the list is loading, so TextUtils.equals(null, null) stops
        // those cases from reloading. Picking "Ford" while mModelsMake is null starts a load.
        if (parent == mMakeSpinner && !TextUtils.equals(mModelsMake, getSelectedMake())) {
            loadModels();
        }

        if (parent == mLastAutoSetSpinner) {
            // the selection was made by this view, not the user
            mLastAutoSetSpinner = null;
            return;
        }

        if (mOnSpinnerItemSelectedListener != null) {
            mOnSpinnerItemSelectedListener.onSpinnerItemSelected();
        }

        if (parent == mLastTouchedSpinner) {
            // move on to the next spinner
            Spinner next = parent == mYearSpinner ? mMakeSpinner : parent == mMakeSpinner ? mModelSpinner : null;
            mLastTouchedSpinner = next;
            if (next != null) {
                // performClick opens the spinner's drop-down as if the user had tapped it.
                next.performClick();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void loadModels() {
        mModelsMake = getSelectedMake();
        // Both adapter swaps below may fire a selection callback on the model spinner, and
        // onItemSelected must not treat that as the user's choice. The mark is set again when the
        // loaded models arrive.
        mLastAutoSetSpinner = mModelSpinner;

        if (mModelsMake == null) {
            // With no make chosen, the model list holds only the empty entry.
            mModelSpinner.setAdapter(createAdapter(new ArrayList<String>()));
        } else {
            mModelSpinner.setAdapter(new SpinnerLoadingAdapter(getContext()));
            new LoadModelsTask(mModelsMake).execute(true);
        }
    }

    private String getSelectedValue(iM3SimpleFormSpinner spinner) {
        // Returns null while the loading adapter is shown or the empty entry is chosen, so callers
        // get null rather than an empty string.
        if (spinner.getAdapter() instanceof SpinnerLoadingAdapter || TextUtils.isEmpty(spinner.getValue())) {
            return null;
        }
        return spinner.getValue();
    }

    private ArrayAdapter<String> createAdapter(List<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.common_spinner_selected_item_right);
        adapter.setDropDownViewResource(R.layout.common_spinner_dropdown_item);
        // the empty entry stands for "nothing chosen"
        adapter.add("");
        // The names follow the empty entry, so a fresh adapter starts on position 0 with nothing
        // chosen, and real names begin at position 1.
        adapter.addAll(names);
        return adapter;
    }

    public interface OnSpinnerItemSelectedListener {
        void onSpinnerItemSelected();
    }

    private class LoadMakesTask extends BaseAsyncTask<Void, Void, VehicleMakesResponse> {
        @Override
        protected VehicleMakesResponse doInBackground(Void... params) {
            return WebServices.getMakes(null);
        }

        @Override
        protected void onPostExecute(VehicleMakesResponse response) {
            List<String> names = new ArrayList<>();
            if (response.isSuccessful() && response.getMakes() != null) {
                for (VehicleMake make : response.getMakes()) {
                    names.add(make.getName());
                }
            } else {
                iM3Logger.w(response.getErrorMessage());
            }

            // Marked before the swap so the callback it may cause is skipped. On failure the list
            // holds only the empty entry, which still replaces the loading adapter.
            mLastAutoSetSpinner = mMakeSpinner;
            mMakeSpinner.setAdapter(createAdapter(names));
        }
    }

    private class LoadModelsTask extends BaseAsyncTask<Void, Void, VehicleModelsResponse> {
        private final String mMake;

        LoadModelsTask(String make) {
            mMake = make;
        }

        @Override
        protected VehicleModelsResponse doInBackground(Void... params) {
            return WebServices.getModels(null, mMake);
        }

        @Override
        protected void onPostExecute(VehicleModelsResponse response) {
            // For example, the user picks "Ford" and then "Toyota" before the Ford models arrive.
            // mModelsMake is now "Toyota", so the Ford result is discarded. Switching back to the
            // empty entry sets mModelsMake to null, and that result is discarded too.
            if (!mMake.equals(mModelsMake)) {
                // another make has been chosen since
                return;
            }

            List<String> names = new ArrayList<>();
            if (response.isSuccessful() && response.getModels() != null) {
                for (VehicleModel model : response.getModels()) {
                    names.add(model.getName());
                }
            } else {
                iM3Logger.w(response.getErrorMessage());
            }

            mLastAutoSetSpinner = mModelSpinner;
            mModelSpinner.setAdapter(createAdapter(names));
        }
    }
}
