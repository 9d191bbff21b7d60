/*
 * Work starts in onCreateView. A two-pane layout, detected by the presence of the details frame,
 * gets a child details fragment. The app-indexing tracker is prepared there for onStart and
 * onStop, and the loading task is started. The task fetches both offer lists, plus the user's
 * vehicles when logged in, off the main thread. It then merges the offers by category name and
 * replaces the list frame with a new list fragment. showOfferDetails is the one route for a picked
 * offer: it goes to the child pane when one exists, else to a new activity with the offer as an
 * extra.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmeza.driverconnect.AppIndexingTracker;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.UserVehicle;
import com.elmeza.driverconnect.domainobjects.legacy.JourneyMessage;
import com.elmeza.driverconnect.domainobjects.legacy.MessageCategory;
import com.elmeza.driverconnect.domainobjects.legacy.MessageGroup;
import com.elmeza.driverconnect.domainobjects.legacy.SpecialOffer;
import com.elmeza.driverconnect.network.JsonListResponse;
import com.elmeza.driverconnect.network.SpecialOffersResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.activity.SpecialOfferDetailsActivity;
import com.elmeza.driverconnect.utils.AppIndexingHelper;
import com.elmeza.driverconnect.utils.MiscUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parent fragment of the special offers: loads the preferred store's offers and download-incentive
 * offers, lists them by category in a {@link SpecialOfferListFragment} and shows a picked offer in
 * the details pane (two panes) or in {@link SpecialOfferDetailsActivity}.
 */
public class SpecialOffersFragment extends BaseFragment {

    /**
     * Non-null only in the two-pane layout; showOfferDetails uses that to choose between the pane
     * and an activity.
     */
    private SpecialOfferDetailsFragment mDetailsFragment;
    private View mProgressBar;
    /**
     * Built in onCreateView, so it exists before onStart begins a content viewing with it.
     */
    private AppIndexingTracker mAppIndexingTracker;

    public static SpecialOffersFragment newInstance() {
        return new SpecialOffersFragment();
    }

    @Override
    public String getScreenName() {
        return "Special Offers";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.special_offers_fragment, container, false);
        mProgressBar = rootView.findViewById(R.id.progress_bar);

        // Two-pane layout: show details next to the list
        if (rootView.findViewById(R.id.details_frame) != null) {
            mDetailsFragment = SpecialOfferDetailsFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.details_frame, mDetailsFragment).commit();
        }

        mAppIndexingTracker = new AppIndexingTracker();
        mAppIndexingTracker.setPageTitle(getString(R.string.app_name) + " - Special Offers");
        mAppIndexingTracker.setAppContentUri(Uri.parse(AppIndexingHelper.ContentBaseUrl.MAIN
                + getString(R.string.app_indexing_path_special_offers)));

        // Runs on each view creation, so recreating the view reloads both offer lists.
        new LoadOffersTask().execute();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the end call in onStop, so each period of visibility is reported as one
        // viewing.
        AppIndexingHelper.startContentViewing(APP.getApiClient(), mAppIndexingTracker);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndexingHelper.endContentViewing(APP.getApiClient(), mAppIndexingTracker);
    }

    public void showOfferDetails(SpecialOffer offer) {
        if (mDetailsFragment != null) {
            mDetailsFragment.show(offer);
        } else {
            Intent intent = new Intent(getActivity(), SpecialOfferDetailsActivity.class);
            // The offer travels as an Intent extra, so SpecialOffer must be a type an Intent can
            // carry, Parcelable or Serializable.
            intent.putExtra("specialOffer", offer);
            startActivity(intent);
        }
    }

    /**
     * One group per category, holding the offers of all its groups; the offers' categories come in
     * the order of the responses.
     */
    private static ArrayList<MessageGroup> groupByCategory(List<SpecialOffersResponse> responses) {
        // LinkedHashMap keeps first-seen order. Regular offers in categories A and B plus
        // incentive offers in B and C give groups A, B, C, where B holds offers from both
        // responses.
        Map<String, MessageGroup> groups = new LinkedHashMap<>();
        for (SpecialOffersResponse response : responses) {
            for (MessageCategory category : response.getCategories()) {
                // The category name is the key, so categories with the same name in different
                // responses merge into one group.
                if (!groups.containsKey(category.getName())) {
                    groups.put(category.getName(), new MessageGroup(category.getName()));
                }
                // Subgroups are flattened: every message of every subgroup goes into the single
                // group named after its category.
                for (MessageGroup group : category.getGroups()) {
                    for (JourneyMessage offer : group.getMessages()) {
                        groups.get(category.getName()).addMessage(offer);
                    }
                }
            }
        }
        return new ArrayList<>(groups.values());
    }

    /**
     * A download-incentive offer seen for the first time gets today's date; it stays listed for
     * its ActiveFor days from then.
     */
    private static void markNewOffers(SpecialOffersResponse dioOffers) {
        // Today as two-digit month, two-digit day and four-digit year, separated by slashes.
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        for (SpecialOffer offer : dioOffers.getAllOffers()) {
            // The title is the preference key, so an offer keeps its first stored date on later
            // loads. Two offers with the same title share one date.
            if (!APP.CheckPreference(offer.getTitle())) {
                APP.setOfferVisitedDate(offer.getTitle(), today);
            }
        }
    }

    private class LoadOffersTask extends BaseAsyncTask<Void, Void, ArrayList<MessageGroup>> {

        private boolean mIsCarAdded;
        private String mErrorMessage;

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<MessageGroup> doInBackground(Void... params) {
            List<SpecialOffersResponse> responses = new ArrayList<>();

            // A failed main list only records its error; loading goes on so the incentive offers
            // can still be listed.
            SpecialOffersResponse offers = WebServices.getSpecialOffers(APP.getPreferredStoreId());
            if (offers.isSuccessful() && offers.getAllOffers() != null) {
                responses.add(offers);
            } else {
                mErrorMessage = offers.getErrorMessage();
            }

            SpecialOffersResponse dioOffers = WebServices.getDioOffers(APP.getPreferredStoreId());
            // A failed incentive list is skipped without any message.
            if (dioOffers.isSuccessful() && dioOffers.getAllOffers() != null) {
                // Dates are recorded only for offers that actually arrived.
                markNewOffers(dioOffers);
                responses.add(dioOffers);
            }

            // mIsCarAdded stays false for guests and when the vehicle call fails or returns no
            // vehicles.
            if (APP.isLoggedIn()) {
                JsonListResponse<UserVehicle> vehicles = WebServices.getUserVehicles();
                mIsCarAdded = vehicles.isSuccessful() && !MiscUtils.isEmpty(vehicles.getList());
            }

            // If both offer calls fail, the result is an empty list and the list fragment is still
            // replaced.
            return groupByCategory(responses);
        }

        @Override
        protected void onPostExecute(ArrayList<MessageGroup> groups) {
            // If the fragment was detached meanwhile, nothing is shown and no transaction is made.
            if (getActivity() == null) {
                return;
            }
            mProgressBar.setVisibility(View.GONE);

            if (mErrorMessage != null) {
                showToast(mErrorMessage);
            }

            // A new list fragment replaces the old one on every load, with the merged groups and
            // the car flag.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.list_frame, SpecialOfferListFragment.newInstance(groups, mIsCarAdded))
                    .commit();
        }
    }
}
