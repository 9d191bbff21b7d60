/*
 * Shows the account screen: a ViewPager of child pages for account info, password and, for some
 * users, loyalty, under a row of tab views that stay in step with the pager. Tab clicks move the
 * pager, and the page-change listener then sets tab selection, the update section and the privacy
 * link. The update button forwards to the current child page, found by the tag
 * FragmentPagerAdapter gives it, but only when there is a network connection. Loyalty visibility
 * is set when the view is created and can be switched on later by the info page. App indexing
 * viewing starts in onStart and ends in onStop.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.elmeza.driverconnect.AppIndexingTracker;
import com.elmeza.driverconnect.PrivacyPolicyManager;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.SessionManager;
import com.elmeza.driverconnect.utils.AppIndexingHelper;
import com.elmeza.driverconnect.utils.NetHelper;
import com.elmeza.driverconnect.utils.NewRelicUtils;

public class MyAccountFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Page positions shared by the adapter, the page listener and onClick; they must match the
	 * order in which getItem creates the pages.
	 */
	private static final int MY_INFO_TAB_INDEX = 0;
	private static final int PASSWORD_TAB_INDEX = 1;
	private static final int LOYALTY_TAB_INDEX = 2;

	private View mTabMyInfo;
	private View mTabPassword;
	private View mTabLoyalty;
	private View mUpdateSection;
	private Button mBtnUpdate;
	private ViewPager mViewPager;
	private View mLoyaltyDivider;
	private View mLinkPrivacyPolicy;

	private AppIndexingTracker mAppIndexingTracker;
	
	/**
	 * Called for tab clicks and swipes alike, so it keeps exactly one tab selected. The update
	 * section is hidden on the loyalty page because onClick has no update branch for that page.
	 */
	private ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			switch(position) {
				case MY_INFO_TAB_INDEX:
					showPrivacyPolicyLink();
					mTabMyInfo.setSelected(true);
					mTabPassword.setSelected(false);
					mTabLoyalty.setSelected(false);
					mUpdateSection.setVisibility(View.VISIBLE);
					break;
				case PASSWORD_TAB_INDEX:
					hidePrivacyPolicyLink();
					mTabMyInfo.setSelected(false);
					mTabPassword.setSelected(true);
					mTabLoyalty.setSelected(false);
					mUpdateSection.setVisibility(View.VISIBLE);
					break;
				case LOYALTY_TAB_INDEX:
					hidePrivacyPolicyLink();
					mTabMyInfo.setSelected(false);
					mTabPassword.setSelected(false);
					mTabLoyalty.setSelected(true);
					mUpdateSection.setVisibility(View.GONE);
					break;
			}
		}
	};

	public static MyAccountFragment newInstance() {
		return new MyAccountFragment();
	}

	@Override public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		NewRelicUtils.newRelic();
		View mainView = inflater.inflate(R.layout.my_account_fragment, container, false);
		
		mTabMyInfo = mainView.findViewById(R.id.tab_my_info);
		mTabPassword = mainView.findViewById(R.id.tab_password);
		mTabLoyalty = mainView.findViewById(R.id.tab_loyalty);
		mUpdateSection = mainView.findViewById(R.id.update_section);
		
		mBtnUpdate = (Button) mainView.findViewById(R.id.btn_update);
		mLoyaltyDivider = mainView.findViewById(R.id.loyalty_divider);
		mLinkPrivacyPolicy = mainView.findViewById(R.id.privacy_policy_link);
		
		mTabMyInfo.setOnClickListener(this);
		mTabPassword.setOnClickListener(this);
		mTabLoyalty.setOnClickListener(this);
		mBtnUpdate.setOnClickListener(this);
		
		// The loyalty tab is hidden here when there is no user or the user has no loyalty, but the
		// info page's callback in getItem can still reveal it later.
		if (APP.getUser_2() != null && APP.getUser_2().hasLoyalty()) {
			mTabLoyalty.setVisibility(View.VISIBLE);
			mLoyaltyDivider.setVisibility(View.VISIBLE);
		}
		else {
			mTabLoyalty.setVisibility(View.GONE);
			mLoyaltyDivider.setVisibility(View.GONE);
		}
		
		initViewPager(mainView);
		
		// showPrivacyPolicyLink tests the same condition before it makes the link visible.
		if (PrivacyPolicyManager.getInstance().showLink("MY_ACCOUNT")) {
			PrivacyPolicyManager.setupLink(getActivity(), mLinkPrivacyPolicy);
		}
		
		mAppIndexingTracker = new AppIndexingTracker();
		mAppIndexingTracker.setPageTitle(getString(R.string.app_name) + " - My Account - Create an account, update your account information and view loyalty points");
		mAppIndexingTracker.setAppContentUri(Uri.parse(AppIndexingHelper.ContentBaseUrl.MAIN + getString(R.string.app_indexing_path_my_account)));
		
		// Needed so onCreateOptionsMenu adds the log-out menu.
		setHasOptionsMenu(true);
	   	
		return mainView;
	}
	@Override public void onStart() {
		super.onStart();
		setActionBarTitle(APP.getModuleTitle("MyAccount"));
		// Paired with endContentViewing in onStop, which uses the same tracker.
		AppIndexingHelper.startContentViewing(APP.getApiClient(), mAppIndexingTracker);
	}
	@Override public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
		super.onCreateOptionsMenu(menu,inflater);
		
		inflater.inflate(R.menu.my_account,menu);
	}
	@Override public void onStop() {
		AppIndexingHelper.endContentViewing(APP.getApiClient(), mAppIndexingTracker);
		super.onStop();
	}
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.menu_log_out:
				// After logging out, the visit count is reset and preferences are cleared.
				// Returning true marks the item as handled.
				SessionManager.getInstance().logOutUser(getActivity());
				showToast(R.string.my_account_log_out_successful);
				APP.setAppVisitCount(0);
				APP.ClearPreference();
				
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == mTabMyInfo) {
			mViewPager.setCurrentItem(MY_INFO_TAB_INDEX, true);
		}
		else if (v == mTabPassword) {
			mViewPager.setCurrentItem(PASSWORD_TAB_INDEX, true);
		}
		else if (v == mBtnUpdate) {
			// Only the info and password pages have an update action, so a click on the loyalty
			// page does nothing.
			if (mViewPager.getCurrentItem() == MY_INFO_TAB_INDEX) {
				if (NetHelper.hasConnection())
					getAccountInfoFragment().update();
				else
					showToast(R.string.error_network_unavailable, Toast.LENGTH_SHORT);
			}
			else if (mViewPager.getCurrentItem() == PASSWORD_TAB_INDEX) {
				if (NetHelper.hasConnection())
					getAccountPasswordFragment().update();
				else
					showToast(R.string.error_network_unavailable, Toast.LENGTH_SHORT);
			}
		}
		else if (v == mTabLoyalty) {
			mViewPager.setCurrentItem(LOYALTY_TAB_INDEX, true);
		}
	}
	
	/**
	 * Pages are added through the child fragment manager, and the tag lookups in
	 * getAccountInfoFragment and getAccountPasswordFragment search that same manager. The info tab
	 * is selected by hand because the listener is only attached after the adapter is set.
	 */
	private void initViewPager(View container) {
		PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
		
		mViewPager = (ViewPager)container.findViewById(R.id.view_pager);
	    mViewPager.setAdapter(adapter);
	    mViewPager.addOnPageChangeListener(mPageChangeListener);
	    
	    // Pages are 10 pixels apart, and the gray divider drawable fills the gap.
	    mViewPager.setPageMargin(10);
	    mViewPager.setPageMarginDrawable(R.color.gray_divider);
	    
	    mTabMyInfo.setSelected(true);
	}
	
	/**
	 * Starts with two pages and grows to three once the user has loyalty. It never shrinks back.
	 */
	private class PagerAdapter extends FragmentPagerAdapter {
		private int mOldCount;
		private int mNewCount;

		public PagerAdapter(FragmentManager fm) {
			super(fm);
			mNewCount = mOldCount = 2;
		}

		@Override
		public Fragment getItem(int position) {
			
			// The default branch covers position 0 and any unknown position, so both return a new
			// info page. Its callback can reveal the loyalty tab, but it never hides it.
			switch(position) {
				default:
					AccountInfoFragment infoFragment = AccountInfoFragment.newInstance();
					infoFragment.setOnLoyaltyLoadedListener(new AccountInfoFragment.OnLoyaltyLoadedListener() {
						@Override
						public void onLoyaltyLoaded(boolean hasLoyalty) {
							if (hasLoyalty) {
								mTabLoyalty.setVisibility(View.VISIBLE);
								mLoyaltyDivider.setVisibility(View.VISIBLE);
							}
						}
					});
					return infoFragment;
				case PASSWORD_TAB_INDEX:
					return AccountPasswordFragment.newInstance();
				case LOYALTY_TAB_INDEX:
					return AccountLoyaltySummaryFragment.newInstance();
			}
		}
		
	    @Override
	    public int getCount() {
	    	// Example: the count starts at 2, and when the user gains loyalty mNewCount becomes 3.
	    	// Because 3 differs from mOldCount (2), mOldCount is set to 3 before
	    	// notifyDataSetChanged. Any getCount call that the pager makes during that refresh
	    	// then sees equal counts and does not notify again.
	    	if (APP.getUser_2() != null && APP.getUser_2().hasLoyalty()) {
	    		mNewCount = 3;
	    	}
	    	
	    	if (mNewCount != mOldCount) {
	    		mOldCount = mNewCount;
	    		notifyDataSetChanged();
	    	}
	    	
	        return mNewCount;
	    }
	}
	
	private AccountInfoFragment getAccountInfoFragment()
	{
		// Uses FragmentPagerAdapter's tag format "android:switcher:<pager id>:<position>", here
		// with position 0. findFragmentByTag returns null if no fragment has that tag.
		return (AccountInfoFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + MY_INFO_TAB_INDEX);
	}
	
	private AccountPasswordFragment getAccountPasswordFragment()
	{
		return (AccountPasswordFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + PASSWORD_TAB_INDEX);
	}
	
	private void showPrivacyPolicyLink() {
		if (PrivacyPolicyManager.getInstance().showLink("MY_ACCOUNT")) {
			mLinkPrivacyPolicy.setVisibility(View.VISIBLE);
		}
	}
	
	private void hidePrivacyPolicyLink() {
		// INVISIBLE keeps the link's layout space, so the layout does not shift when the user
		// switches pages.
		mLinkPrivacyPolicy.setVisibility(View.INVISIBLE);
	}

	@Override
	public String getScreenName() {
		// A fixed name is returned for this screen.
		return "My Account";
	}
}
