/*
 * Builds a vehicle registration form whose fields depend on options fetched from the server, then
 * hands the entered data to the search screen. onCreate wires the cancel and continue buttons and
 * starts GetRegistrationOptionsTask, which shows a progress bar, fetches the options off the main
 * thread, and either builds the rows or finishes with a toast. Rows are inserted just before the
 * spacer view, and text fields are tagged with their label string resource, which getField later
 * uses to find them. Continue runs every validator registered in mForm and, on success, starts
 * CarRegistrationSearchActivity with CarRegistrationData merged from the form and the stored user
 * profile.
 */
package com.elmeza.driverconnect.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmeza.driverconnect.AnalyticsTracking;
import com.elmeza.driverconnect.PrivacyPolicyManager;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.CarRegistrationData;
import com.elmeza.driverconnect.domainobjects.legacy.CarRegistrationOption;
import com.elmeza.driverconnect.network.VehicleRegistrationModulesResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.ui.form.Form;
import com.elmeza.driverconnect.ui.form.NotEmptyValidator;
import com.elmeza.driverconnect.ui.form.YearMakeModelFormView;
import com.elmeza.driverconnect.utils.ActivityHelper;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selbetia.toolkit.threading.iM3AsyncTask;
import com.selbetia.toolkit.ui.form.iM3FormEditText;
import com.selbetia.toolkit.ui.form.iM3FormValidator;

import java.util.List;

/**
 * An Activity that supports registration of a unique vehicle.
 */
public class CarRegistrationActivity extends BaseActivity implements AnalyticsTracking {
	// text field labels
	private static final int INVOICE_NUMBER_LABEL = R.string.car_registration_invoice_number_label;
	/**
	 * Each label id also serves as the view tag of its field, which is how getField finds a row;
	 * VIN_LABEL matches the R.string.my_cars_vin tag set in addVinOption.
	 */
	private static final int LAST_NAME_LABEL = R.string.account_last_name;
	private static final int LICENSE_PLATE_LABEL = R.string.car_registration_license_plate_label;
	private static final int VIN_LABEL = R.string.my_cars_vin;

	/**
	 * Collects every validated input added by the row builders, so validateAll in onContinueClick
	 * checks all of them together.
	 */
	private Form mForm = new Form();
	/**
	 * Null until addYearMakeModelOption runs, which happens only after the options arrive.
	 */
	private YearMakeModelFormView mYearMakeModelForm;

	/**
	 * Holds the form rows and the spacer that marks where new rows go; fields are looked up inside
	 * it by tag.
	 */
	private LinearLayout mContentContainer;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.car_registration_activity);
		setActionBarTitle(getString(R.string.car_registration_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// One listener serves both buttons by switching on the view id; cancel reports
		// RESULT_CANCELED to the caller before finishing.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_continue:
						onContinueClick();
						break;
					case R.id.btn_cancel:
						setResult(RESULT_CANCELED);
						finish();
						break;
				}
			}
		};

		mContentContainer = (LinearLayout) findViewById(R.id.content_container);
		findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
		findViewById(R.id.btn_continue).setOnClickListener(clickListener);

		// When reached from vehicle prefill, the instructions are swapped for the post-prefill
		// text; otherwise the layout's default text stays.
		if (getIntent().getBooleanExtra("isFromPrepop", false))
			((TextView) findViewById(R.id.instructions))
					.setText(R.string.car_registration_post_prepop_instructions);

		// The privacy policy link is wired only when PrivacyPolicyManager says to show it for the
		// ADD_VEHICLE_BY_NAME key.
		if (PrivacyPolicyManager.getInstance().showLink("ADD_VEHICLE_BY_NAME")) {
			PrivacyPolicyManager.setupLink(this, findViewById(R.id.privacy_policy_link));
		}

		// The form has no rows until this task completes; it shows the progress bar first and then
		// fills or closes the screen.
		new GetRegistrationOptionsTask(this).execute();
	}

	/**
	 * If any registered field fails validation nothing is started; otherwise the built data is
	 * sent as the carRegistrationData extra, the key CarRegistrationSearchActivity reads.
	 */
	private void onContinueClick() {
		if (mForm.validateAll()) {
			Intent intent = new Intent(this, CarRegistrationSearchActivity.class);
			intent.putExtra("carRegistrationData", buildRegistrationData());
			startActivity(intent);
		}
	}

	/**
	 * Mixes typed values with the stored user's email, phones and address; last name is read from
	 * the form, where showRegistrationOptions prefilled it from the profile. Fields for options
	 * the server did not offer resolve to null through getFieldValue.
	 */
	private CarRegistrationData buildRegistrationData() {
		CarRegistrationData data = new CarRegistrationData();

		data.setEmail(APP.getUser_2().getEmail());
		data.setLastName(getFieldValue(LAST_NAME_LABEL));
		data.setHomePhone(APP.getUser_2().getHomePhone());
		data.setMobilePhone(APP.getUser_2().getMobilePhone());
		data.setWorkPhone(APP.getUser_2().getWorkPhone());
		data.setStreet(APP.getUser_2().getStreet());
		data.setCity(APP.getUser_2().getCity());
		data.setState(APP.getUser_2().getState());
		data.setZip(APP.getUser_2().getZipCode());

		data.setVin(getFieldValue(VIN_LABEL));
		data.setLicensePlate(getFieldValue(LICENSE_PLATE_LABEL));
		data.setInvoiceNumber(getFieldValue(INVOICE_NUMBER_LABEL));
		data.setYear(mYearMakeModelForm.getSelectedYear());
		data.setMake(mYearMakeModelForm.getSelectedMake());
		data.setModel(mYearMakeModelForm.getSelectedModel());

		return data;
	}

	/**
	 * Returns null both when no row with this tag was added and when the field is empty, so an
	 * empty string never reaches CarRegistrationData; for example an untouched plate field yields
	 * null.
	 */
	private String getFieldValue(@StringRes int label) {
		iM3FormEditText field = getField(label);
		if (field != null && !TextUtils.isEmpty(field.getValue())) {
			return field.getValue();
		} else {
			return null;
		}
	}

	/**
	 * Finds the field by its label tag; returns null when that option was not offered.
	 */
	private iM3FormEditText getField(@StringRes int label) {
		return (iM3FormEditText) mContentContainer.findViewWithTag(label);
	}

	/**
	 * Hides the form while the options request runs; showRegistrationOptions reverses both
	 * visibilities.
	 */
	private void showProgressBar() {
		findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
		mContentContainer.setVisibility(View.GONE);
	}

	/**
	 * Adds rows in the order the server lists the options, so the screen follows the response
	 * order; keys other than the three handled here add nothing.
	 */
	private void showRegistrationOptions(List<CarRegistrationOption> options) {
		findViewById(R.id.progress_bar).setVisibility(View.GONE);
		mContentContainer.setVisibility(View.VISIBLE);

		for (CarRegistrationOption option : options) {
			switch (option.getKey()) {
				case VIN:
					addVinOption();
					break;
				case LICENSE_PLATE:
					addEditTextRow(LICENSE_PLATE_LABEL, false);
					break;
				case INVOICE_NUMBER:
					addEditTextRow(INVOICE_NUMBER_LABEL, false);
					break;
			}
		}

		// Each insert lands just before the spacer, so rows appear in the order added and these
		// two always follow the optional ones.
		addEditTextRow(LAST_NAME_LABEL, true);
		addYearMakeModelOption();

		// Pressing Next on the last-name keyboard hides the keyboard, marks the year spinner as
		// last touched and opens it, moving straight on to the spinners.
		getField(LAST_NAME_LABEL).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					ActivityHelper.hideSoftKeyboard(CarRegistrationActivity.this, v);
					mYearMakeModelForm.setLastTouchedSpinner(mYearMakeModelForm.getYearSpinner());
					mYearMakeModelForm.getYearSpinner().performClick();
					return true;
				}

				return false;
			}
		});

		// Prefilled from the stored user profile after the listener is attached; the user can
		// still edit it.
		getField(LAST_NAME_LABEL).setValue(APP.getUser_2().getLastName());
	}

	/**
	 * Inflates a label-plus-field row, tags the field with the label id for later lookup,
	 * registers it in mForm and inserts it with a divider before the spacer. Required fields get a
	 * hint and a NotEmptyValidator; optional ones get no validator.
	 */
	private void addEditTextRow(@StringRes int label, boolean requiredField) {
		LayoutInflater inflater = getLayoutInflater();
		View editTextRow = inflater.inflate(R.layout.form_edittext_list_item,
				mContentContainer, false);

		((TextView) editTextRow.findViewById(R.id.label)).setText(label);

		iM3FormEditText field = ((iM3FormEditText) editTextRow.findViewById(R.id.field));
		field.setTag(label);
		if (requiredField) {
			field.setHint(R.string.common_required_hint);
			field.addValidator(new NotEmptyValidator());
		}
		field.setOnFocusChangeListener(mFocusableFieldFocusChangedListener);
		mForm.addItem(field);
		mContentContainer.addView(editTextRow, getRowInsertionIndex());

		addDivider();
	}

	/**
	 * Builds the VIN row with a barcode scanner button; the VIN is optional but, when filled, must
	 * be exactly 17 characters.
	 */
	private void addVinOption() {
		LayoutInflater inflater = getLayoutInflater();
		View vinEntryRow = inflater.inflate(R.layout.vin_entry_list_item, mContentContainer, false);
		iM3FormEditText vinField = ((iM3FormEditText) vinEntryRow.findViewById(R.id.vin_field));
		vinField.setTag(R.string.my_cars_vin);

		vinField.addValidator(new iM3FormValidator() {
			@Override
			public boolean isValid(String value) {
				// For example an empty value passes, a 17-character VIN passes, and 16 or 18
				// characters fail with the invalid-VIN message.
				return TextUtils.isEmpty(value) || 17 == value.length();
			}

			@Override
			public String getMessage() {
				return getString(R.string.car_registration_invalid_vin);
			}
		});

		mForm.addItem(vinField);

		vinField.setOnFocusChangeListener(mFocusableFieldFocusChangedListener);

		vinEntryRow.findViewById(R.id.btn_scanner).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a ZXing scan limited to one-dimensional barcode formats; the result comes
				// back through onActivityResult.
				new IntentIntegrator(CarRegistrationActivity.this)
						.initiateScan(IntentIntegrator.ONE_D_CODE_TYPES);
			}
		});

		mContentContainer.addView(vinEntryRow, getRowInsertionIndex());

		addDivider();
	}

	/**
	 * Focusing any text field clears the year/make/model form's record of which spinner was last
	 * touched and which was last auto-set.
	 */
	private View.OnFocusChangeListener mFocusableFieldFocusChangedListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				mYearMakeModelForm.setLastTouchedSpinner(null);
				mYearMakeModelForm.setLastAutoSetSpinner(null);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// parseActivityResult returns null for results that did not come from a scan, so other
		// results are ignored, and a cancelled scan is skipped as well.
		IntentResult scanResult = IntentIntegrator
				.parseActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED && scanResult != null) {
			String contents = scanResult.getContents();
			// The VIN row exists only if the server offered the VIN option, so the scanned text is
			// written only when the field is found.
			EditText vinField = (EditText) mContentContainer.findViewWithTag(R.string.my_cars_vin);
			if (vinField != null) {
				vinField.setText(contents);
			}
		}
	}

	/**
	 * Adds the year/make/model spinners as one block before the spacer and registers their items
	 * with mForm so validateAll covers them too.
	 */
	private void addYearMakeModelOption() {
		mYearMakeModelForm = new YearMakeModelFormView(this);
		mYearMakeModelForm.setBackgroundColor(getResources().getColor(R.color.gray_bg_normal));
		mContentContainer.addView(mYearMakeModelForm, getRowInsertionIndex());
		mForm.addItems(mYearMakeModelForm.getItems());

		// Touching a spinner drops focus and the keyboard from any text field, records it as last
		// touched, clears the auto-set marker and opens it; returning true consumes the touch,
		// leaving performClick as what opens it.
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getCurrentFocus() != null) {
					hideFocus();
				}
				mYearMakeModelForm.setLastTouchedSpinner((Spinner) v);
				mYearMakeModelForm.setLastAutoSetSpinner(null);
				v.performClick();
				return true;
			}
		};

		mYearMakeModelForm.getYearSpinner().setOnTouchListener(touchListener);
		mYearMakeModelForm.getMakeSpinner().setOnTouchListener(touchListener);
		mYearMakeModelForm.getModelSpinner().setOnTouchListener(touchListener);

		// Choosing an item also clears text-field focus and hides the keyboard.
		mYearMakeModelForm.setOnSpinnerItemSelectedListener(
				new YearMakeModelFormView.OnSpinnerItemSelectedListener() {
					@Override
					public void onSpinnerItemSelected() {
						hideFocus();
					}
				});
	}

	private void addDivider() {
		View divider = getLayoutInflater().inflate(R.layout.horizontal_gray_divider,
				mContentContainer, false);
		mContentContainer.addView(divider, getRowInsertionIndex());
	}

	/**
	 * New rows go at the spacer's current index, placing them directly before it; that index grows
	 * by one with each insertion.
	 */
	private int getRowInsertionIndex() {
		return mContentContainer.indexOfChild(findViewById(R.id.spacer));
	}

	/**
	 * Hides the keyboard and clears focus, and does nothing when no view has focus.
	 */
	private void hideFocus() {
		if (getCurrentFocus() != null) {
			ActivityHelper.hideSoftKeyboard(this, getCurrentFocus());
			getCurrentFocus().clearFocus();
		}
	}

	/**
	 * Static, so it holds no implicit reference to the activity; the activity is reached through
	 * getActivity from the iM3AsyncTask base.
	 */
	private static class GetRegistrationOptionsTask
			extends iM3AsyncTask<Void, Void, VehicleRegistrationModulesResponse> {
		public GetRegistrationOptionsTask(FragmentActivity activity) {
			super(activity, GetRegistrationOptionsTask.class.getSimpleName());
		}

		@Override
		public CarRegistrationActivity getActivity() {
			return (CarRegistrationActivity) super.getActivity();
		}

		@Override
		protected void onPreExecute() {
			// Runs before the request, so the form stays hidden until a response arrives.
			getActivity().showProgressBar();
		}

		@Override
		protected VehicleRegistrationModulesResponse doInBackground(Void... params) {
			// Runs off the main thread; the network call itself is made by WebServices.
			return WebServices.getCarRegistrationOptions();
		}

		@Override
		protected void onPostExecute(VehicleRegistrationModulesResponse result) {
			// The activity may be gone by the time the response arrives; the result is then
			// dropped.
			if (getActivity() == null) {
				return;
			}
			// Options are shown only when the call succeeded and returned at least one; an empty
			// list counts as a failure, shows a toast and closes the screen.
			if (result.isSuccessful() && !MiscUtils.isEmpty(result.getRegistrationOptions())) {
				getActivity().showRegistrationOptions(result.getRegistrationOptions());
			} else {
				getActivity().showToast(R.string.car_registration_error_loading_options);
				getActivity().finish();
			}
		}
	}

	/**
	 * Screen name reported for analytics through AnalyticsTracking.
	 */
	@Override
	public String getScreenName() {
		return "My Cars - Add Vehicle";
	}
}
