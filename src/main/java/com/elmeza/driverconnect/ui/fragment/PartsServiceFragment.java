/*
 * Hosts the parts and service screen: a list child fragment always, plus a details child fragment
 * only when the layout has a details_frame (two-pane). showMessageDetails routes a picked message.
 * External-URL offers open as a URL, and others go to the embedded details pane or to
 * PartsServiceDetailsActivity. App indexing starts in onStart and ends in onStop, and a service
 * chat menu item shows when the preferred store has a chat URL.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elmeza.driverconnect.AppIndexingTracker;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.OfferType;
import com.elmeza.driverconnect.domainobjects.legacy.PartsServiceMessage;
import com.elmeza.driverconnect.ui.activity.PartsServiceDetailsActivity;
import com.elmeza.driverconnect.utils.AppIndexingHelper;
import com.elmeza.driverconnect.utils.IntentHelper;

public class PartsServiceFragment extends BaseFragment {

    /**
     * Non-null only in the two-pane layout, where it decides how showMessageDetails routes a
     * message.
     */
    private PartsServiceDetailsFragment mDetailsFragment;
    private AppIndexingTracker mAppIndexingTracker;

    public static PartsServiceFragment newInstance() {
        return new PartsServiceFragment();
    }

    /**
     * Empty constructor
     */
    public PartsServiceFragment() {
    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the menu callbacks below are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.parts_services_fragment,
                container,
                false);

        PartsServiceListFragment listFragment = PartsServiceListFragment.newInstance();
        // The child fragment manager ties the list and details fragments to this fragment's
        // lifecycle.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.list_frame, listFragment);

        // Two-pane layout: show details next to the list
        if(rootView.findViewById(R.id.details_frame) != null) {
            mDetailsFragment = PartsServiceDetailsFragment.newInstance();
            fragmentTransaction.replace(R.id.details_frame, mDetailsFragment);
        }

        // commit() schedules the transaction, so the child fragments attach after this method
        // returns.
        fragmentTransaction.commit();

        mAppIndexingTracker = new AppIndexingTracker();
        // The store phrase is added only when a preferred store is set; otherwise the title ends
        // with " - Parts and Service - ".
        mAppIndexingTracker.setPageTitle(getString(R.string.app_name) + " - Parts and Service - "+(APP.getPreferredStore() != null ? "Information on "+APP.getPreferredStore().getName()+"'s service department" : ""));
        mAppIndexingTracker.setAppContentUri(Uri.parse(AppIndexingHelper.ContentBaseUrl.MAIN + getString(R.string.app_indexing_path_special_offers)));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        setActionBarTitle(APP.getModuleTitle("ServiceAndPartsPage"));

        // Viewing starts only when a preferred store is set, while onStop always ends it.
        if (APP.isPreferredStoreSet()) {
            AppIndexingHelper.startContentViewing(APP.getApiClient(), mAppIndexingTracker);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndexingHelper.endContentViewing(APP.getApiClient(), mAppIndexingTracker);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.common_chat, menu);
        menu.findItem(R.id.menu_service_chat)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // With no preferred store, the chat item keeps its inflated visibility.
        if (APP.getPreferredStore() == null) {
            return;
        }

        String url = APP.getPreferredStore().getServiceChatUrl();
        menu.findItem(R.id.menu_service_chat).setVisible(!TextUtils.isEmpty(url));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_service_chat) {
            IntentHelper.launchUrlIntent(getActivity(), APP.getPreferredStore().getServiceChatUrl());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * External-URL offers open directly. Otherwise the embedded pane is used when present, or a
     * details activity is started with the message under the "message" key.
     */
    public void showMessageDetails(PartsServiceMessage message) {
        if (message.getOfferType() == OfferType.EXTERNAL_URL) {
            IntentHelper.launchUrlIntent(getActivity(), message.getClickThruUrl());
        } else if(mDetailsFragment != null) {
            mDetailsFragment.show(message);
        } else {
            Intent intent = new Intent(getActivity(), PartsServiceDetailsActivity.class);
            intent.putExtra("message", message);
            startActivity(intent);
        }
    }
}
