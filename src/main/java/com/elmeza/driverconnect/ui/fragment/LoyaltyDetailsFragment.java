/*
 * Shows one customer's loyalty account, loaded by the customer id kept in the fragment arguments.
 * onCreateView binds the views and starts two background loads: the account details always, and
 * the tier benefits only when a preferred store is set. Each result comes back through
 * onPostExecute on the main thread, which drops it once the fragment has no activity. The details
 * fill the text views and replace the progress bar with the content. The benefits fill a pager
 * with one page per tier and reveal it with its header. The details object kept after a successful
 * load is what the points history button passes on.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.LoyaltyDetails;
import com.elmeza.driverconnect.network.LoyaltyDetailsResponse;
import com.elmeza.driverconnect.network.TierBenefitsResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.network.legacy.TierBenefits;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.activity.PointsHistoryActivity;
import com.elmeza.driverconnect.utils.HexaColorValidator;
import com.elmeza.driverconnect.utils.MiscUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One loyalty account: its points and how far the next reward is, the current and the next tier,
 * the benefits of the preferred store's tiers and the way to the points history.
 */
public class LoyaltyDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the customer id and onCreateView reads it back.
     */
    private static final String CUSTOMER_ID_KEY = "customerId";

    /**
     * Set only when the details load succeeds; onClick reads the point history from here.
     */
    private LoyaltyDetails mLoyaltyDetails;

    private View mContent;
    private View mProgressBar;
    private TextView mProgramName;
    private TextView mPoints;
    private TextView mNextReward;
    private TextView mCurrentTier;
    private TextView mNextTier;
    private TextView mNextTierHeading;
    private View mTierBenefitsHeader;
    private ViewPager mTierBenefitsPager;

    public static LoyaltyDetailsFragment newInstance(int customerId) {
        LoyaltyDetailsFragment fragment = new LoyaltyDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(CUSTOMER_ID_KEY, customerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loyalty_details_fragment, container, false);

        mContent = view.findViewById(R.id.details_content);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mProgramName = (TextView) view.findViewById(R.id.program_name);
        mPoints = (TextView) view.findViewById(R.id.points);
        mNextReward = (TextView) view.findViewById(R.id.next_reward);
        mCurrentTier = (TextView) view.findViewById(R.id.current_tier);
        mNextTier = (TextView) view.findViewById(R.id.next_tier);
        mNextTierHeading = (TextView) view.findViewById(R.id.next_tier_heading);
        mTierBenefitsHeader = view.findViewById(R.id.tier_benefits_header);
        mTierBenefitsPager = (ViewPager) view.findViewById(R.id.tier_benefits_pager);
        view.findViewById(R.id.btn_points_history).setOnClickListener(this);

        new LoadLoyaltyDetailsTask(getArguments().getInt(CUSTOMER_ID_KEY)).execute(true);
        if (APP.isPreferredStoreSet()) {
            new LoadTierBenefitsTask().execute(true);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), PointsHistoryActivity.class);
        // The point history is copied into a new ArrayList because putParcelableArrayListExtra
        // takes an ArrayList, and it travels under the "Data" extra key.
        intent.putParcelableArrayListExtra("Data", new ArrayList<>(mLoyaltyDetails.getPointHistory()));
        startActivity(intent);
    }

    private void showDetails(LoyaltyDetails details) {
        // NumberFormat.getInstance follows the device's default locale, so 1234 points shows as
        // "1,234" in an English locale and "1.234" in a German one.
        NumberFormat numberFormat = NumberFormat.getInstance();

        mProgramName.setText(details.getmProgramName());
        mPoints.setText(numberFormat.format(details.getPoints()));
        mNextReward.setText(getString(R.string.loyalty_details_next_reward,
                numberFormat.format(details.getmPointsToNextRedemption()),
                numberFormat.format(details.getRedemptionThreshold())));

        // An empty or null tier name hides the line, so the format string is never shown with a
        // blank name.
        if (TextUtils.isEmpty(details.getmCurrentTierName())) {
            mCurrentTier.setVisibility(View.GONE);
        } else {
            mCurrentTier.setText(getString(R.string.loyalty_details_current_tier, details.getmCurrentTierName()));
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, so the
            // color is applied only after the validator accepts it; otherwise the layout's text
            // color stays.
            if (new HexaColorValidator().validate(details.getmCurrentTierColor())) {
                mCurrentTier.setTextColor(Color.parseColor(details.getmCurrentTierColor()));
            }
        }

        if (TextUtils.isEmpty(details.getmNextTierName())) {
            mNextTier.setVisibility(View.GONE);
        } else {
            // The format arguments are, in order, the visits still needed, the formatted points
            // still needed and the next tier's name.
            mNextTier.setText(getString(R.string.loyalty_details_next_tier, details.getmVisitsToNextTier(),
                    numberFormat.format(details.getmPointsToNextTier()), details.getmNextTierName()));
        }
        mNextTierHeading.setText(details.getmNextTierCouponHeading());

        // Swapping the progress bar for the content comes last, after every field is set.
        mProgressBar.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
    }

    private void showTierBenefits(List<TierBenefits> tiers) {
        // The child fragment manager holds the pages because they live inside this fragment, not
        // directly in the activity.
        mTierBenefitsPager.setAdapter(new TierBenefitsPagerAdapter(getChildFragmentManager(), tiers));
        mTierBenefitsHeader.setVisibility(View.VISIBLE);
        mTierBenefitsPager.setVisibility(View.VISIBLE);
    }

    @Override
    public String getScreenName() {
        return "Loyalty - Details";
    }

    private class LoadLoyaltyDetailsTask extends BaseAsyncTask<Void, Void, LoyaltyDetailsResponse> {

        private final int mCustomerId;

        LoadLoyaltyDetailsTask(int customerId) {
            mCustomerId = customerId;
        }

        @Override
        protected LoyaltyDetailsResponse doInBackground(Void... params) {
            return WebServices.getLoyaltyDetails(mCustomerId);
        }

        @Override
        protected void onPostExecute(LoyaltyDetailsResponse response) {
            // A result that arrives after the fragment has left its activity is dropped, because
            // showDetails calls getString, which needs an attached fragment.
            if (getActivity() == null) {
                return;
            }

            if (response.isSuccessful()) {
                mLoyaltyDetails = response.getLoyaltyDetails();
                showDetails(mLoyaltyDetails);
            } else {
                // On failure only the progress bar is hidden, the content keeps its layout
                // visibility and mLoyaltyDetails stays unset.
                mProgressBar.setVisibility(View.GONE);
                showToast(response.getErrorMessage());
            }
        }
    }

    private class LoadTierBenefitsTask extends BaseAsyncTask<Void, Void, TierBenefitsResponse> {

        @Override
        protected TierBenefitsResponse doInBackground(Void... params) {
            return WebServices.getTierBenefitsSummery();
        }

        @Override
        protected void onPostExecute(TierBenefitsResponse response) {
            if (getActivity() == null) {
                return;
            }

            // A failed or empty benefits load leaves the header and pager hidden and shows the
            // user no message.
            if (response.isSuccessful() && !MiscUtils.isEmpty(response.getLoyaltyDetails().getmTierBenefits())) {
                showTierBenefits(response.getLoyaltyDetails().getmTierBenefits());
            }
        }
    }

    /**
     * FragmentPagerAdapter keeps each page fragment it has made, so swiping back to a tier reuses
     * that page instead of building it again.
     */
    private static class TierBenefitsPagerAdapter extends FragmentPagerAdapter {

        private final List<TierBenefits> mTiers;

        TierBenefitsPagerAdapter(FragmentManager fm, List<TierBenefits> tiers) {
            super(fm);
            mTiers = tiers;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the tier at its own position; getCount reads the same list, so
            // positions run from 0 to size minus 1.
            return new MemberLevelBenefitPagerFragment(mTiers.get(position));
        }

        @Override
        public int getCount() {
            return mTiers.size();
        }
    }
}
