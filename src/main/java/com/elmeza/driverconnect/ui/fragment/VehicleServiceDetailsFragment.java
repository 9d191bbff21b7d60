/*
 * Shows one vehicle service record in a form and sends edits back to the web service. The record
 * is read-only unless it is customer-provided. newInstance packs the vehicle and service into the
 * arguments, onCreate reads the service into mService, and onCreateView binds the fields, builds
 * the validation form and fills the fields from mService. Saving runs from the button or the
 * keyboard action on the store field. It validates the form, then UpdateVehicleServiceTask copies
 * the field values into mService, posts it off the UI thread and closes the activity on success.
 * The date field opens a picker capped at today, and MileageTextWatcher regroups the mileage
 * digits as the user types.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.UserVehicle;
import com.elmeza.driverconnect.domainobjects.VehicleService;
import com.elmeza.driverconnect.network.BaseResponse;
import com.elmeza.driverconnect.network.VehicleServiceRequest;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.form.NotEmptyValidator;
import com.selbetia.toolkit.ui.form.iM3Form;
import com.selbetia.toolkit.ui.form.iM3FormEditText;
import com.selbetia.toolkit.ui.iM3CurrencyTextWatcher;
import com.selbetia.toolkit.utils.iM3Logger;
import com.selbetia.toolkit.utils.iM3StringFormatter;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fragment for viewing/editing vehicle service details.
 */
public class VehicleServiceDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key for the UserVehicle argument; it is protected, so subclasses can read the same
     * entry.
     */
    protected static final String VEHICLE_KEY = "vehicle";
    private static final String VEHICLE_SERVICE_KEY = "vehicleService";
    /**
     * Replaced by a new form each time initForm runs, so it only holds the fields of the current
     * view.
     */
    private iM3Form mForm = new iM3Form();
    private iM3FormEditText mDateField;
    private iM3FormEditText mMileageField;
    private iM3FormEditText mDescriptionField;
    private iM3FormEditText mInvoiceNumberField;
    private iM3FormEditText mAmountField;
    private iM3FormEditText mStoreField;
    private Button mBtnSave;

    /**
     * The record from the arguments; updateVehicleService writes the field values into this same
     * object before upload.
     */
    private VehicleService mService;

    public static VehicleServiceDetailsFragment newInstance(UserVehicle userVehicle, VehicleService vehicleService) {

        VehicleServiceDetailsFragment fragment = new VehicleServiceDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(VEHICLE_KEY, userVehicle);
        bundle.putParcelable(VEHICLE_SERVICE_KEY, vehicleService);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps mService and any running update task across configuration
        // changes.
        setRetainInstance(true);
        // Arguments must be set, as newInstance does; a missing bundle throws here.
        mService = getArguments().getParcelable(VEHICLE_SERVICE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vehicle_service_details_fragment, container, false);

        mDateField = (iM3FormEditText) v.findViewById(R.id.date_field);
        mMileageField = (iM3FormEditText) v.findViewById(R.id.mileage_field);
        mDescriptionField = (iM3FormEditText) v.findViewById(R.id.description_field);
        mInvoiceNumberField = (iM3FormEditText) v.findViewById(R.id.invoice_number_field);
        mAmountField = (iM3FormEditText) v.findViewById(R.id.amount_field);
        mStoreField = (iM3FormEditText) v.findViewById(R.id.store_field);
        mBtnSave = (Button) v.findViewById(R.id.btn_save);

        initForm();

        // Only the exact class fills the fields and reads mService.isCustomerProvided();
        // subclasses get an empty form that is always editable.
        if (getClass() == VehicleServiceDetailsFragment.class) {
            populateFields();
            setFormEditable(mService.isCustomerProvided(), v);
        } else {
            setFormEditable(true, v);
        }

        mDateField.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);

        // Attached after populateFields, so the stored amount is shown as given and only later
        // edits are formatted, capped at 99999.99 in US currency style.
        mAmountField.addTextChangedListener(new iM3CurrencyTextWatcher(mAmountField, Locale.US, new BigDecimal("99999.99"), true));

        return v;
    }

    private void initForm() {
        mForm = new iM3Form();
        // Date, mileage and description get NotEmptyValidator; the last three fields are added
        // without a validator.
        mForm.addItem(mDateField, new NotEmptyValidator());
        mForm.addItem(mMileageField, new NotEmptyValidator());
        mForm.addItem(mDescriptionField, new NotEmptyValidator());
        mForm.addItem(mInvoiceNumberField);
        mForm.addItem(mAmountField);
        mForm.addItem(mStoreField);

        // Added before populateFields runs, so a stored mileage of 12345 is regrouped at once, to
        // "12,345" in a US locale.
        mMileageField.addTextChangedListener(new MileageTextWatcher());

        // This will validate the form and persist the data if the "Done" (Save) action is pressed on the software keyboard.
        final int btnSaveImeId = 6;
        mStoreField.setImeActionLabel(getString(R.string.common_save), btnSaveImeId);
        mStoreField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == btnSaveImeId) {
                    onSaveClick();
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs after the save attempt.
                return false;
            }
        });
    }

    private void setFormEditable(boolean isEditable, View v) {
        if (isEditable) {
            // In the editable case the fields keep their inflated enabled state and only gain the
            // required hint.
            mDateField.setHint(R.string.common_required_hint);
            mMileageField.setHint(R.string.common_required_hint);
            mDescriptionField.setHint(R.string.common_required_hint);
        } else {
            mDateField.setEnabled(false);
            mMileageField.setEnabled(false);
            mDescriptionField.setEnabled(false);
            mInvoiceNumberField.setEnabled(false);
            mAmountField.setEnabled(false);
            mStoreField.setEnabled(false);

            // With the store field also disabled, neither the button nor the keyboard action can
            // start a save.
            v.findViewById(R.id.save_button_container).setVisibility(View.GONE);
        }
    }

    protected boolean validateForm() {
        return mForm.validateAll();
    }

    private void populateFields() {
        // Values are written back as text through the same fields that updateVehicleService later
        // reads.
        mDateField.setText(mService.getTransactionDate());
        mMileageField.setText(Integer.toString(mService.getTransactionMileage()));
        mDescriptionField.setText(mService.getTransactionDescription());
        mInvoiceNumberField.setText(mService.getTransactionNumber());
        mAmountField.setText(mService.getTransactionAmount());
        mStoreField.setText(mService.getStoreName());
    }

    @Override
    public void onClick(View v) {
        if (v == mDateField) {
            showDatePickerDialog();
        } else if (v == mBtnSave) {
            onSaveClick();
        }
    }

    protected void onSaveClick() {
        if (validateForm()) {
            new UpdateVehicleServiceTask().execute();
        }
    }

    private void showDatePickerDialog() {
        DatePickerDialog datePicker;
        // Expects the M/D/YYYY text that onDateSet writes. For example, month 3 and day 7 give
        // parts[0]="3" and parts[1]="7", and the Calendar month index becomes 2 because Calendar
        // months start at 0.
        String rawValue = mDateField.getValue();
        if (rawValue.length() > 0) {
            String[] parts = rawValue.split("/");
            int day = Integer.parseInt(parts[1]);
            int month = Integer.parseInt(parts[0]) - 1;
            int year = Integer.parseInt(parts[2]);
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);
            datePicker = DatePickerDialog.newInstance(calendar);
        } else {
            datePicker = DatePickerDialog.newInstance();
        }
        datePicker.setOnDateSetListener(new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is zero-based, so 1 is added back to match the format parsed
                // above.
                mDateField.setText((month + 1) + "/" + day + "/" + year);
                mMileageField.requestFocus();
            }
        });

        // The limit is today at its last millisecond, so any part of today can be picked but no
        // later day.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getActualMaximum(Calendar.MILLISECOND));

        datePicker.setMaxDate(calendar);

        datePicker.show(getFragmentManager(), "datePickerDialog");
    }

    /**
     * Fills a new VehicleService from the current fields and leaves mService untouched.
     */
    protected VehicleService buildVehicleService() {
        return updateVehicleService(new VehicleService());
    }

    /**
     * Writes the field values into the given object and returns that same object.
     */
    private VehicleService updateVehicleService(VehicleService vehicleService) {

        vehicleService.setTransactionDate(mDateField.getValue());
        vehicleService.setTransactionDescription(mDescriptionField.getValue());
        vehicleService.setTransactionNumber(mInvoiceNumberField.getValue());
        vehicleService.setStoreName(mStoreField.getValue());

        try {
            // The default-locale NumberFormat strips the grouping that MileageTextWatcher adds, so
            // "12,345" in a US locale gives 12345. A ParseException skips both the mileage and the
            // amount update and is only logged.
            Number mileageNumber = NumberFormat.getInstance(Locale.getDefault()).parse(mMileageField.getValue());
            vehicleService.setTransactionMileage(mileageNumber.intValue());
            vehicleService.setTransactionAmount(mAmountField.getValue());
        } catch (ParseException e) {
            iM3Logger.e(e);
        }

        return vehicleService;
    }

    @Override
    public String getScreenName() {
        return "My Cars - Service History Details";
    }

    /**
     * Shows a progress dialog, builds the request on the UI thread, sends it in the background and
     * reports the result.
     */
    private class UpdateVehicleServiceTask extends BaseAsyncTask<Void, Void, BaseResponse> {

        private ProgressDialog mProgressDialog;
        private VehicleServiceRequest mRequest;

        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.service_history_updating));
            mRequest = new VehicleServiceRequest();
            // mService is modified in place here, before the background call starts.
            mRequest.setVehicleService(updateVehicleService(mService));
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            return WebServices.updateVehicleService(mRequest);
        }

        @Override
        protected void onPostExecute(BaseResponse response) {
            // The dialog is dismissed first, even when the fragment has lost its activity.
            dismissDialog(mProgressDialog);

            // If the fragment was detached while the call ran, there is no activity to show a
            // toast or finish.
            if (getActivity() == null) {
                return;
            }
            if (response.isSuccessful()) {
                showToast(R.string.service_history_updated);
                // On success the hosting activity is closed; on failure it stays open with the
                // server's message.
                getActivity().finish();
            } else {
                showToast(response.getErrorMessage());
            }
        }
    }

    /**
     * Rewrites the mileage text with locale digit grouping. Each setText re-enters onTextChanged,
     * so mIsPerformingAutoFormat marks that nested call; it then restores the cursor instead of
     * formatting again.
     */
    private class MileageTextWatcher implements TextWatcher {

        /**
         * Cursor position saved just before the formatted text is set, used to restore the cursor
         * in the nested call.
         */
        private int mSelectionBeforeAutoFormat = -1;
        private boolean mIsPerformingAutoFormat;
        /**
         * Set in beforeTextChanged when the first removed character is not a digit, such as a
         * grouping separator.
         */
        private boolean mDidDeleteNonNumericCharacter;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            // count < before means text was removed; only the first removed character is checked.
            // Deleting the comma of "1,234" gives "," and sets the flag.
            if (!mIsPerformingAutoFormat && count < before) {
                String deletedText = charSequence.subSequence(start, start + 1).toString();
                mDidDeleteNonNumericCharacter = !TextUtils.isDigitsOnly(deletedText);
            } else {
                mDidDeleteNonNumericCharacter = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (TextUtils.isEmpty(charSequence)) {
                return;
            }

            int mileage;
            try {
                // Throws when no digits remain or the number exceeds int range. For example,
                // adding a digit to "2,147,483,647" overflows, and the catch block removes the
                // character at start.
                mileage = Integer.parseInt(iM3StringFormatter.stripNonNumericChars(mMileageField.getValue()));
            } catch (NumberFormatException ex) {
                iM3Logger.d(ex);

                String currentMileageRaw = charSequence.toString();
                if (start == 0) {
                    // The change was at the front, so the first character is dropped.
                    currentMileageRaw = currentMileageRaw.substring(1);
                    mMileageField.setText(currentMileageRaw);
                } else if (start == currentMileageRaw.length() - 1) {
                    // The change was the last character, so the text is cut at start.
                    currentMileageRaw = currentMileageRaw.substring(0, start);
                    mMileageField.setText(currentMileageRaw);
                } else {
                    String firstSubstring = currentMileageRaw.substring(0, start);
                    if (start < currentMileageRaw.length() - 1) {
                        // The character at start is cut out of the middle, and the cursor moves
                        // one place after the new text is set.
                        String secondSubstring = currentMileageRaw.substring(start + 1, charSequence.toString().length());
                        currentMileageRaw = firstSubstring + secondSubstring;
                    } else {
                        currentMileageRaw = firstSubstring;
                    }
                    mMileageField.setText(currentMileageRaw);
                    mMileageField.setSelection(mMileageField.getSelectionStart() + 1);
                }
                return;
            }

            // A deleted separator also removes the digit before it. "12,345" with the comma
            // deleted reaches here as "12345" with start 2, and becomes "1" + "345" = "1345". With
            // start 1, "1,234" becomes "234".
            if (mDidDeleteNonNumericCharacter) {
                String substitutionText;
                if (start == 1) {
                    substitutionText = charSequence.subSequence(start, charSequence.length()).toString();
                } else {
                    substitutionText = charSequence.subSequence(0, start - 1).toString() + charSequence.subSequence(start, charSequence.length()).toString();
                }
                // The flag is set before setText, so the nested call treats the new text as an
                // auto-format and regroups it.
                mIsPerformingAutoFormat = true;
                mMileageField.setText(substitutionText);
                mMileageField.setSelection(start);
                return;
            }

            // Groups by the default locale, such as 12345 to "12,345" in a US locale.
            String formattedMileage = NumberFormat.getInstance(Locale.getDefault()).format(mileage);
            if (mMileageField.getValue().equalsIgnoreCase(formattedMileage)) {
                // The text is already formatted, so this call came from the auto-format; restore the selection here without triggering another set call.
                if (mIsPerformingAutoFormat) {
                    // count - before is the length change from the nested setText. Typing into
                    // "999" saves cursor 4, then "9,999" replaces 4 characters with 5, so the
                    // cursor goes to 4 + 1 = 5. It is clamped at 0.
                    final int negativeFactor = count - before;
                    int selection = mSelectionBeforeAutoFormat + negativeFactor;
                    if (selection < 0) {
                        selection = 0;
                    }
                    mMileageField.setSelection(selection);
                }

                mIsPerformingAutoFormat = false;
                return;
            } else {
                mIsPerformingAutoFormat = true;
            }

            // The cursor is saved here because setText moves it; the nested call reads this value
            // back.
            mSelectionBeforeAutoFormat = mMileageField.getSelectionStart();
            mMileageField.setText(formattedMileage);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            //Don't need to do anything here, will change in onTextChanged method above.
        }
    }
}
