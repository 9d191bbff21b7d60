/*
 * Hosts a two-page swipeable pager for one customer's loyalty program: page 0 shows details for
 * the customer id read from the arguments, and page 1 shows a rewards message list. Clicking
 * either tab view moves the pager, and the page-change listener then updates which tab is marked
 * selected, so tabs and pager stay in step whichever one the user touches. A badge container shows
 * the reward count from the shared static ContantsHelper.RewardValue; it is refreshed on create
 * and on every resume, and the rewards list child also calls setBadgeValue here. Create it through
 * newInstance so onCreateView finds the customer id.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.driverconnect.BuildConfig;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.utils.ContantsHelper;
import com.elmeza.driverconnect.utils.NewRelicUtils;
import com.readystatesoftware.viewbadger.BadgeView;

public class LoyaltyRewardsFragment extends BaseFragment implements View.OnClickListener {

   /**
    * Key written by newInstance and read back in onCreateView; both must use the same string.
    */
   private static final String CUSTOMER_ID_KEY = "customerId";

   /**
    * Page positions shared by onClick, the page-change listener and the adapter, whose getCount of
    * 2 matches exactly these two pages.
    */
   private static final int LOYALTY_DETAILS_INDEX = 0;
   private static final int LOYALTY_REWARDS_INDEX = 1;

   private int mCustomerId;
   private View mTabDetails;
   private View mTabRewards;
   private ViewPager mViewPager;

   private LinearLayout LL_Badge;
   private TextView TXT_Badge_Value;
   private TextView TXT_LoyaltyDetails;

   private BadgeView badge;

   /**
    * Keeping the id in the arguments rather than only in a field lets it survive the framework
    * recreating the fragment through its no-argument constructor.
    */
   public static LoyaltyRewardsFragment newInstance(int customerId) {
      LoyaltyRewardsFragment fragment = new LoyaltyRewardsFragment();
      final Bundle extras = new Bundle();
      extras.putInt(CUSTOMER_ID_KEY, customerId);
      fragment.setArguments(extras);
      return fragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      NewRelicUtils.newRelic();

      final Bundle extras = getArguments();
      // Arguments must be present, so a fragment created without newInstance has null from
      // getArguments() and fails here.
      mCustomerId = extras.getInt(CUSTOMER_ID_KEY);

      View rootView = inflater
              .inflate(R.layout.loyalty_rewards_fragment, container, false);

      // Set up tabs
      mTabDetails = rootView.findViewById(R.id.tab_loyalty_details);
      mTabRewards = rootView.findViewById(R.id.tab_loyalty_rewards);


      LL_Badge      = (LinearLayout)rootView.findViewById(R.id.LL_Badge);
      TXT_Badge_Value = (TextView)rootView.findViewById(R.id.TXT_Badge_Value);

      // The badge is anchored to the same LL_Badge container whose visibility setBadgeValue
      // switches.
      badge = new BadgeView(getActivity(), (View)rootView.findViewById(R.id.LL_Badge));
      badge.setGravity(Gravity.LEFT);

      badge.setBackground(getResources().getDrawable(R.drawable.circular_badge));

      mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

      TXT_LoyaltyDetails = (TextView)rootView.findViewById(R.id.TXT_LoyaltyDetails);

      // Only this one build flavor, matched case-insensitively, relabels the details heading;
      // every other flavor keeps the layout's text.
      if(BuildConfig.FLAVOR.equalsIgnoreCase("DCLithia")){

      TXT_LoyaltyDetails.setText("Program Details");

      }

      // Bind callbacks
      mTabDetails.setOnClickListener(this);
      mTabRewards.setOnClickListener(this);
      // Reads the shared static reward count; onResume repeats this so a value changed while the
      // fragment was paused is picked up.
      setBadgeValue(ContantsHelper.RewardValue);

      // Initialize the ViewPager and set an adapter
      initViewPager(rootView);

      return rootView;
   }

   public boolean isTablet(Context context) {
      // Masks the screen-size bits of the configuration; the result is true when those bits equal
      // 4 or equal SCREENLAYOUT_SIZE_LARGE, and false for any smaller size.
      boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
      boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
      return (xlarge || large);
   }

   @Override
   public void onResume() {
      super.onResume();
      setBadgeValue(ContantsHelper.RewardValue);
      }


   /**
    * The count text is always written, but the text and its container are shown only when value is
    * above zero and the user is logged in; for example 3 while logged in shows "3", while 3 logged
    * out, 0 or a negative value hides both views.
    */
   public void setBadgeValue(int value){
      TXT_Badge_Value.setText(value+"");
        if(value>0){
           if(APP.isLoggedIn()) {
              TXT_Badge_Value.setVisibility(View.VISIBLE);
              LL_Badge.setVisibility(View.VISIBLE);
           }
           else{
              TXT_Badge_Value.setVisibility(View.GONE);
              LL_Badge.setVisibility(View.GONE);

           }
        }
      else{
           TXT_Badge_Value.setVisibility(View.GONE);
           LL_Badge.setVisibility(View.GONE);
        }

   }

   @Override
   public void onClick(View v) {
      // Matches the clicked view by identity against the two tabs and scrolls smoothly; the
      // page-change listener then moves the selected state.
      if (v == mTabDetails) {
         mViewPager.setCurrentItem(LOYALTY_DETAILS_INDEX, true);
      } else if (v == mTabRewards) {
         mViewPager.setCurrentItem(LOYALTY_REWARDS_INDEX, true);
      }
   }

   @Override
   public String getScreenName() {
      return null;
   }

   /**
    * The child fragment manager makes the page fragments children of this one, which the rewards
    * list relies on when it casts getParentFragment().
    */
   private void initViewPager(View rootView) {
      PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());

      mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
      mViewPager.setAdapter(adapter);
      mViewPager.addOnPageChangeListener(mPageChangeListener);
      mViewPager.setPageMargin(10);
      mViewPager.setPageMarginDrawable(R.color.gray_divider);

      // The pager starts on page 0 and onPageSelected does not fire for that first page, so the
      // details tab is marked selected here by hand.
      mTabDetails.setSelected(true);
   }

   private ViewPager.SimpleOnPageChangeListener mPageChangeListener =
      new ViewPager.SimpleOnPageChangeListener() {

         @Override
         public void onPageSelected(int position) {

            // Any position other than the two constants leaves the tab selection unchanged.
            switch (position) {
               case LOYALTY_DETAILS_INDEX:
                  mTabDetails.setSelected(true);
                  mTabRewards.setSelected(false);
                  break;
               case LOYALTY_REWARDS_INDEX:
                  mTabDetails.setSelected(false);
                  mTabRewards.setSelected(true);
                  break;
            }

         }
      };

   private class PagerAdapter extends FragmentPagerAdapter {

      public PagerAdapter(FragmentManager fm) {
         super(fm);
      }

      @Override
      public Fragment getItem(int position) {

         Fragment fragment = null;
         // Position 1 and every other value fall through to the rewards list, so getItem never
         // returns null; FragmentPagerAdapter calls getItem only the first time a page is needed
         // and reuses the fragment from the manager after that.
         switch (position) {
            case LOYALTY_DETAILS_INDEX:
               fragment = LoyaltyDetailsFragment.newInstance(mCustomerId);
               break;
            case LOYALTY_REWARDS_INDEX:
            default:
               fragment = LoyaltyRewardsListFragment.newInstance();
         }

         return fragment;
      }

      @Override
      public int getCount() {
         return 2;
      }
   }


}
