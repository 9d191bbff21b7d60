/*
 * The contact-info tab of a store (StoreFragment): name, address, call and website buttons, and
 * each department with its phone and business hours. A plain Store from the stores list has no
 * departments, so its details are loaded first; the preferred store arrives as StoreDetails.
 * With allowChoosing the customer can make the store the preferred one: its details and logo are
 * loaded and stored in MainApp (which sets its geofences), and the host finishes (returning
 * RESULT_OK when it is SelectPreferredStoreActivity).
 */
package com.elmeza.driverconnect.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Department;
import com.elmeza.driverconnect.domainobjects.Store;
import com.elmeza.driverconnect.domainobjects.StoreDetails;
import com.elmeza.driverconnect.domainobjects.legacy.BusinessHours;
import com.elmeza.driverconnect.domainobjects.legacy.User;
import com.elmeza.driverconnect.network.StoreDetailsResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.utils.FormatHelper;
import com.elmeza.driverconnect.utils.IntentHelper;
import com.elmeza.driverconnect.views.HeaderView;
import com.elmeza.driverconnect.views.ProgressDialog;

/**
 * Serves as the click listener for the three buttons; onClick tells them apart by identity.
 */
public class StoreContactInfoFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Argument keys; the Bundle keeps both values when the framework recreates the fragment.
	 */
	private static final String STORE_KEY = "store";
	private static final String ALLOW_CHOOSING_KEY = "allowChoosing";

	/**
	 * Read from the arguments in onCreate. It may be a plain Store or a StoreDetails.
	 */
	private Store mStore;
	private boolean mAllowChoosing;
	/** The store with its departments and URLs; null until loaded. */
	private StoreDetails mStoreDetails;

	/**
	 * Cleared and refilled by showStoreDetails, with one inflated card per department.
	 */
	private ViewGroup mDepartmentsContainer;
	private View mProgressBar;
	private Button mBtnCall;
	private Button mBtnWeb;
	private Button mBtnChooseStore;

	/**
	 * @param store         the store to show
	 * @param allowChoosing whether the customer may make this store the preferred one
	 */
	public static StoreContactInfoFragment newInstance(Store store, boolean allowChoosing) {
		// Values go into the arguments rather than fields, so they survive recreation through the
		// default constructor.
		StoreContactInfoFragment f = new StoreContactInfoFragment();

		Bundle args = new Bundle();
		args.putParcelable(STORE_KEY, store);
		args.putBoolean(ALLOW_CHOOSING_KEY, allowChoosing);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStore = getArguments().getParcelable(STORE_KEY);
		mAllowChoosing = getArguments().getBoolean(ALLOW_CHOOSING_KEY);
		// A StoreDetails passed in is used as is, so no details request is made for it.
		if (mStore instanceof StoreDetails) {
			mStoreDetails = (StoreDetails) mStore;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.store_contact_info_fragment, container, false);

		((TextView) view.findViewById(R.id.store_name)).setText(mStore.getName());
		((TextView) view.findViewById(R.id.store_address)).setText(mStore.getAddress());
		((TextView) view.findViewById(R.id.store_city_state_zip)).setText(mStore.getCityStateZip());

		mDepartmentsContainer = (ViewGroup) view.findViewById(R.id.departments_container);
		mProgressBar = view.findViewById(R.id.progress_bar);

		mBtnCall = (Button) view.findViewById(R.id.btn_call);
		// The call button's label is the store's phone number, formatted.
		mBtnCall.setText(FormatHelper.formatPhoneNumber(mStore.getPhone()));
		mBtnCall.setOnClickListener(this);

		mBtnWeb = (Button) view.findViewById(R.id.btn_web);
		// Its visibility is set only in showStoreDetails, from the loaded URLs.
		mBtnWeb.setOnClickListener(this);

		mBtnChooseStore = (Button) view.findViewById(R.id.btn_choose_store);
		// Hidden entirely when choosing is not allowed, so ChooseStoreTask can only start when the
		// flag is set.
		mBtnChooseStore.setVisibility(mAllowChoosing ? View.VISIBLE : View.GONE);
		mBtnChooseStore.setOnClickListener(this);

		// Only a plain Store triggers the details request; otherwise the details are drawn at
		// once.
		if (mStoreDetails != null) {
			showStoreDetails();
		} else {
			new LoadStoreDetailsTask().execute(true);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnCall) {
			IntentHelper.launchDialerIntent(getActivity(), mStore.getPhone());
		} else if (v == mBtnWeb) {
			// Reads the web URL from the loaded details, not from mStore.
			IntentHelper.launchUrlIntent(getActivity(), mStoreDetails.getUrls().getWeb());
		} else if (v == mBtnChooseStore) {
			// Starts the work of making this store the preferred one.
			new ChooseStoreTask().execute(true);
		}
	}

	private void showStoreDetails() {
		// Shown only when the details carry both a URLs object and a web URL.
		mBtnWeb.setVisibility(mStoreDetails.getUrls() != null && mStoreDetails.getUrls().getWeb() != null
				? View.VISIBLE : View.GONE);

		// Clearing first means a second call does not duplicate the department cards.
		mDepartmentsContainer.removeAllViews();
		// Null departments leave the container empty.
		if (mStoreDetails.getDepartments() == null) {
			return;
		}
		for (Department dept : mStoreDetails.getDepartments()) {
			mDepartmentsContainer.addView(createDepartmentView(dept));
		}
	}

	/**
	 * Builds one department card: a header with the name, one row per business-hours entry, and a
	 * phone row only when a phone exists.
	 */
	private View createDepartmentView(final Department dept) {
		// Inflated with the container's layout params but not attached; showStoreDetails adds it.
		View deptView = getLayoutInflater().inflate(R.layout.store_department_info_item, mDepartmentsContainer, false);

		((HeaderView) deptView.findViewById(R.id.header)).setText(dept.getName());

		ViewGroup layoutHours = (ViewGroup) deptView.findViewById(R.id.service_days_container);
		// Null hours leave the hours container empty.
		if (dept.getBusinessHours() != null) {
			for (BusinessHours hours : dept.getBusinessHours()) {
				View dayView = getLayoutInflater().inflate(R.layout.service_day_item, layoutHours, false);
				((TextView) dayView.findViewById(R.id.days)).setText(hours.getDays());
				((TextView) dayView.findViewById(R.id.times)).setText(hours.getTimes());
				layoutHours.addView(dayView);
			}
		}

		Button callBtn = (Button) deptView.findViewById(R.id.btn_call);
		// An empty or null phone hides both the number and its call button.
		if (!TextUtils.isEmpty(dept.getPhone())) {
			((TextView) deptView.findViewById(R.id.phone_number)).setText(FormatHelper.formatPhoneNumber(dept.getPhone()));
			callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dept is final so this listener can dial the phone of its own department.
					IntentHelper.launchDialerIntent(getActivity(), dept.getPhone());
				}
			});
		} else {
			deptView.findViewById(R.id.phone_number).setVisibility(View.GONE);
			callBtn.setVisibility(View.GONE);
		}

		return deptView;
	}

	@Override
	public String getScreenName() {
		return "Store Contact Info";
	}

	private class LoadStoreDetailsTask extends BaseAsyncTask<Void, Void, StoreDetailsResponse> {

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected StoreDetailsResponse doInBackground(Void... params) {
			return WebServices.getStoreDetails(mStore.getId());
		}

		@Override
		protected void onPostExecute(StoreDetailsResponse response) {
			// Results are dropped once the fragment is no longer added to its activity.
			if (!isAdded()) {
				return;
			}
			mProgressBar.setVisibility(View.GONE);
			if (response.isSuccessful()) {
				// Stored before drawing, so the web button handler later reads these same details.
				mStoreDetails = response.getStoreDetails();
				showStoreDetails();
			} else {
				showToast(response.getErrorMessage());
			}
		}
	}

	/**
	 * Makes the store the preferred one: its details (with the geofences) and its logo.
	 */
	private class ChooseStoreTask extends BaseAsyncTask<Void, Void, StoreDetailsResponse> {

		@Override
		protected void onPreExecute() {
			// A blocking dialog stays up until onPostExecute dismisses it.
			ProgressDialog.show(getActivity(), R.string.common_loading);
		}

		@Override
		protected StoreDetailsResponse doInBackground(Void... params) {
			// The details are requested again even if already loaded, so the stored preferred
			// store holds the server's current data.
			StoreDetailsResponse response = WebServices.getStoreDetails(mStore.getId());
			if (response.isSuccessful()) {
				// The logo is fetched only after the details call succeeds.
				Bitmap logo = WebServices.getStoreLogo(mStore.getId());
				// The store is saved as preferred before the logo is replaced.
				APP.setPreferredStore(response.getStoreDetails());
				// The last store's logo must not stay when the new one has none.
				APP.clearStoreLogo();
				APP.setStoreLogo(logo);
				if (APP.isLoggedIn()) {
					User user = APP.getUser_2();
					// The store id is kept as a String, so it is parsed to the int the user record
					// holds.
					user.setPreferredStoreId(Integer.parseInt(mStore.getId()));
					APP.setUser(user);
					// The local user is saved first and then sent to the server.
					WebServices.updateUser(user);
				}
			}
			// Returned unchanged, so a failed details call shows its error message in
			// onPostExecute.
			return response;
		}

		@Override
		protected void onPostExecute(StoreDetailsResponse response) {
			if (!isAdded()) {
				return;
			}
			// Dismissed before either branch, so the dialog goes away on failure too.
			ProgressDialog.dismiss(getActivity());
			if (response.isSuccessful()) {
				// SelectPreferredStoreActivity answers RESULT_OK once a preferred store is set.
				getActivity().finish();
			} else {
				showToast(response.getErrorMessage());
			}
		}
	}
}
