/*
 * Shows one car's prepaid maintenance plan, reading the "carId" and "servicePlanId" extras from
 * the launching intent and loading the plan through a loader. While the load runs, the progress
 * bar is shown and the content container is hidden. When the response arrives, its detail rows are
 * inflated into a card and its available and redeemed service lists are stored in fields that the
 * pager adapter reads. The adapter is then refreshed and the content crossfades in. The two tab
 * views and the ViewPager stay in step: tapping a tab moves the pager, and swiping the pager
 * changes which tab is marked selected.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmeza.driverconnect.AnalyticsTracking;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.ServicePlanDetail;
import com.elmeza.driverconnect.domainobjects.legacy.ServicePlanItem;
import com.elmeza.driverconnect.network.ServicePlanDetailsRequest;
import com.elmeza.driverconnect.network.ServicePlanDetailsResponse;
import com.elmeza.driverconnect.services.ServicePlanDetailsLoader;
import com.elmeza.driverconnect.ui.fragment.PrepaidMaintenanceServicesFragment;
import com.elmeza.driverconnect.utils.AnimationHelper;
import com.elmeza.driverconnect.utils.MiscUtils;

import java.util.List;

public class PrepaidMaintenanceActivity extends BaseActivity implements AnalyticsTracking {

	/**
	 * Page positions in the pager. PagerAdapter.getItem switches on the literal values 0 and 1 for
	 * the same pages, so these constants must keep those values.
	 */
	private static final int AVAILABLE_SERVICES_TAB_INDEX = 0;
	private static final int REDEEMED_SERVICES_TAB_INDEX = 1;

	private ProgressBar mProgressBar;
	private View mContentContainer;
	private ViewPager mViewPager;
	/**
	 * Both lists stay null until the loader delivers a response. The adapter reports 0 pages while
	 * both are null.
	 */
	private List<ServicePlanItem> mAvailableServices;
	private List<ServicePlanItem> mRedeemedServices;
	private View mAvailableServicesTab;
	private View mRedeemedServicesTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.prepaid_maintenance_activity);
		setActionBarTitle(getString(R.string.prepaid_maint_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mContentContainer = findViewById(R.id.content_container);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new PagerAdapter());

		initViewPager();
		// The loader is started after the views are found, because onCreateLoader calls
		// showProgressBar, which uses mContentContainer and mProgressBar.
		initLoader();
	}

	private void initViewPager() {
		// The tab fields must be assigned before the page listener below can fire, since that
		// listener uses both of them.
		initTabs();

		PagerAdapter adapter = new PagerAdapter();

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(adapter);

		// Puts a 10-pixel gap between pages and fills it with the gray divider resource.
		mViewPager.setPageMargin(10);
		mViewPager.setPageMarginDrawable(R.color.gray_divider);

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Both tabs are set on every change so that only one appears selected. Any
				// position other than 0 or 1 leaves the tabs unchanged.
				switch (position) {
					case AVAILABLE_SERVICES_TAB_INDEX:
						mAvailableServicesTab.setSelected(true);
						mRedeemedServicesTab.setSelected(false);
						break;

					case REDEEMED_SERVICES_TAB_INDEX:
						mAvailableServicesTab.setSelected(false);
						mRedeemedServicesTab.setSelected(true);
						break;
				}
			}
		});
	}

	private void initTabs() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// One listener serves both tabs and tells them apart by identity. Passing true
				// makes the pager animate the scroll.
				if (view == mAvailableServicesTab) {
					mViewPager.setCurrentItem(AVAILABLE_SERVICES_TAB_INDEX, true);

				} else if (view == mRedeemedServicesTab) {
					mViewPager.setCurrentItem(REDEEMED_SERVICES_TAB_INDEX, true);
				}
			}
		};

		mAvailableServicesTab = findViewById(R.id.tab_available_services);
		mRedeemedServicesTab = findViewById(R.id.tab_redeemed_services);

		mAvailableServicesTab.setOnClickListener(clickListener);
		mRedeemedServicesTab.setOnClickListener(clickListener);

		// The pager starts on the first page, and onPageSelected fires only on later changes, so
		// the first tab is marked selected here to match.
		mAvailableServicesTab.setSelected(true);
	}

	private void initLoader() {
		// Id 102 identifies this loader in the activity's loader manager. If a loader with this id
		// already exists, initLoader reuses it and onCreateLoader (which calls showProgressBar) is
		// not called. The check below makes the progress bar visible whenever the loader is
		// started.
		getSupportLoaderManager().initLoader(102, null, mLoaderCallbacks);
		if (getSupportLoaderManager().getLoader(102).isStarted()) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private LoaderManager.LoaderCallbacks<ServicePlanDetailsResponse> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<ServicePlanDetailsResponse>() {
		@Override
		public Loader<ServicePlanDetailsResponse> onCreateLoader(int id, Bundle args) {
			showProgressBar();

			// A missing "servicePlanId" extra becomes 0 and a missing "carId" becomes null. Both
			// values go into the request unchanged.
			int servicePlanId = getIntent().getIntExtra("servicePlanId", 0);
			String carId = getIntent().getStringExtra("carId");
			return new ServicePlanDetailsLoader(PrepaidMaintenanceActivity.this,
					new ServicePlanDetailsRequest(carId, servicePlanId));
		}

		@Override
		public void onLoadFinished(Loader<ServicePlanDetailsResponse> loader,
			ServicePlanDetailsResponse response) {
			
			// Rows are appended to details_container, after anything the container already holds.
			createPlanDetailsList(response.getDetails());
			
			mAvailableServices = response.getAvailableServices();
			mRedeemedServices = response.getRedeemedServices();

			// getCount reads the fields assigned just above, so this notification moves the page
			// count from 0 to 2.
			mViewPager.getAdapter().notifyDataSetChanged();
			showContent();
		}

		@Override
		public void onLoaderReset(Loader<ServicePlanDetailsResponse> loader) {
			// On reset the content is hidden and the progress bar shown until a new result
			// arrives.
			showProgressBar();
		}
	};

	private void showProgressBar() {
		mContentContainer.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	private void showContent() {
		// The pager, tab bar and divider are hidden only when MiscUtils.isEmpty holds for both
		// lists. If either list has items, both tabs are shown, and one page may be empty.
		if (MiscUtils.isEmpty(mAvailableServices) && MiscUtils.isEmpty(mRedeemedServices)) {
			mViewPager.setVisibility(View.GONE);
			findViewById(R.id.tab_bar).setVisibility(View.GONE);
			findViewById(R.id.below_tabs_divider).setVisibility(View.GONE);

		} else {
			mViewPager.setVisibility(View.VISIBLE);
			findViewById(R.id.tab_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.below_tabs_divider).setVisibility(View.VISIBLE);
		}

		// The crossfade runs in both branches, so the plan details card is shown even when there
		// are no services.
		AnimationHelper.crossfade(mContentContainer, mProgressBar,
			425);
	}
	
	
	private void createPlanDetailsList( List<ServicePlanDetail> planDetails ) {

		// Create list of details for the prepaid maintenance card
		LinearLayout detailsLayout = (LinearLayout) findViewById(R.id.details_container);

		// Each row is inflated with attachToRoot set to false, so inflate returns the row itself.
		// Its name and value views are filled before it is added. A divider follows every row,
		// including the last.
		for (ServicePlanDetail detail : planDetails) {
			View view = getLayoutInflater().inflate(R.layout.prepaid_maint_detail_item,
					detailsLayout, false);

			TextView nameText = (TextView) view.findViewById(R.id.name);
			nameText.setText(detail.getKey());

			TextView valueText = (TextView) view.findViewById(R.id.value);
			valueText.setText(detail.getValue());

			detailsLayout.addView(view);
			// The two-argument inflate attaches the divider straight to detailsLayout.
			getLayoutInflater().inflate(R.layout.horizontal_gray_divider, detailsLayout);
		}
		
	}
	
	@Override
	public String getScreenName() {
		return "Prepaid Maintenance";
	}

	/**
	 * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so each
	 * page receives the list field as it stands at that moment.
	 */
	private class PagerAdapter extends FragmentPagerAdapter {
		public PagerAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			// Because default falls through to case 0, any unexpected position returns the
			// available-services page.
			default:
			case 0:
				return PrepaidMaintenanceServicesFragment
						.newInstance(mAvailableServices);

			case 1:
				return PrepaidMaintenanceServicesFragment
						.newInstance(mRedeemedServices);
			}
		}

		@Override
		public int getCount() {
			// The count is 0 until either list is non-null, and 2 from then on.
			return mAvailableServices == null && mRedeemedServices == null ? 0 : 2;
		}
	}
}
