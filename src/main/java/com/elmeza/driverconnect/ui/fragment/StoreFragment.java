/*
 * Shows a store screen with a logo and two kinds of content, contact info and directions, whose
 * fragments and layout the subclass supplies. On a two-pane device both fragments go straight into
 * their own containers. Otherwise two tab views drive a ViewPager, and the page-change listener
 * keeps the tabs' selected state in step with the page shown. Tab clicks, the adapter and the
 * listener all work through the same two index constants, so they must agree on them.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elmeza.driverconnect.R;

public abstract class StoreFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Page positions in the ViewPager; position 0 is the page shown first, so contact info is the
	 * default tab.
	 */
	private static final int		CONTACT_INFO_TAB_INDEX	= 0;
	private static final int		DIRECTIONS_TAB_INDEX	= 1;

	private FrameLayout				mTabContactInfo;
	private FrameLayout				mTabDirections;
	private ImageView				mStoreLogo;
	private ViewPager				mViewPager;

	/**
	 * Marks exactly one tab selected for the page swiped or set to; a position other than 0 or 1
	 * leaves the tabs as they are.
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener	= new ViewPager.SimpleOnPageChangeListener()
																{
																	@Override
																	public void onPageSelected(int position)
																	{
																		switch(position)
																		{
																			case CONTACT_INFO_TAB_INDEX:
																			{
																				mTabContactInfo.setSelected(true);
																				mTabDirections.setSelected(false);
																				break;
																			}
																			case DIRECTIONS_TAB_INDEX:
																			{
																				mTabContactInfo.setSelected(false);
																				mTabDirections.setSelected(true);
																				break;
																			}
																		}
																	}
																};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(getLayoutResourceId(), container, false);

		mStoreLogo = (ImageView)rootView.findViewById(R.id.store_logo);

		// Only the one-pane branch looks up the tab views and the pager, so mTabContactInfo,
		// mTabDirections and mViewPager stay null in two-pane mode and only code reached from this
		// branch may use them.
		if(getBaseActivity().hasTwoPanes())
		{
			// Both tab fragments are shown side by side in their own containers.
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.contact_info_container, getContactInfoTabFragment());
			transaction.replace(R.id.directions_container, getDirectionsTabFragment());
			transaction.commit();
		}
		else
		{
			mTabContactInfo = (FrameLayout)rootView.findViewById(R.id.tab_contact_info);
			mTabDirections = (FrameLayout)rootView.findViewById(R.id.tab_directions);
			mTabContactInfo.setOnClickListener(this);
			mTabDirections.setOnClickListener(this);
			initViewPager(rootView);
		}

		return rootView;
	}

	@Override
	public void onClick(View v)
	{
		// Views are compared by identity, so clicks on any other view are ignored; setCurrentItem
		// with smooth scrolling then fires the page listener, which updates the tabs.
		if(v == mTabContactInfo)
		{
			mViewPager.setCurrentItem(CONTACT_INFO_TAB_INDEX, true);
		}
		else if(v == mTabDirections)
		{
			mViewPager.setCurrentItem(DIRECTIONS_TAB_INDEX, true);
		}
	}

	/**
	 * @return Fragment shown in the contact info tab.
	 */
	protected abstract Fragment getContactInfoTabFragment();

	/**
	 * @return Fragment shown in the directions tab.
	 */
	protected abstract Fragment getDirectionsTabFragment();



	/**
	 * The layout must hold store_logo, and either both fragment containers (two panes) or the two
	 * tabs and view_pager (one pane).
	 */
	protected abstract int getLayoutResourceId();

	/**
	 * Valid only after onCreateView, which sets mStoreLogo.
	 */
	protected void setStoreLogoImage(Bitmap storeLogoBitmap)
	{
		mStoreLogo.setImageBitmap(storeLogoBitmap);
	}

	private void initViewPager(View rootView)
	{
		// The child fragment manager makes the tab fragments belong to this fragment rather than
		// to the activity.
		PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());

		mViewPager = (ViewPager)rootView.findViewById(R.id.view_pager);
		mViewPager.setAdapter(adapter);
		// The listener runs only when the page changes, not for the page shown first, so the
		// contact info tab is marked selected by hand right after this setup.
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		mViewPager.setPageMargin(10);
		mViewPager.setPageMarginDrawable(R.color.gray_divider);

		// Initialize tab Views
		mTabContactInfo.setSelected(true);
	}

	private class PagerAdapter extends FragmentPagerAdapter
	{
		private static final int	NUMBER_OF_TABS	= 2;

		public PagerAdapter(FragmentManager fragmentManager)
		{
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment;
			switch(position)
			{
				// Any position but the directions index, including ones out of range, falls
				// through the default to the contact info fragment.
				case DIRECTIONS_TAB_INDEX:
				{
					fragment = getDirectionsTabFragment();
					break;
				}

				case CONTACT_INFO_TAB_INDEX:
				default:
				{
					fragment = getContactInfoTabFragment();
					break;
				}
			}

			return fragment;
		}

		@Override
		public int getCount()
		{
			return NUMBER_OF_TABS;
		}
	}
}
