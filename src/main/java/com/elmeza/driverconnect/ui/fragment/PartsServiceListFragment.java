/*
 * Loads the parts and service offers once the view exists, groups them by group name and shows
 * them in a sectioned list. Groups appear in the order their names first appear, and each group
 * keeps the server's order of offers. A failed call toasts its error and then, like an empty
 * result, shows the empty text. A tap on an offer row passes the offer to the parent fragment.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.MessageGroup;
import com.elmeza.driverconnect.domainobjects.legacy.PartsServiceMessage;
import com.elmeza.driverconnect.network.PartsServiceMessagesResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.JourneyMessageAdapter;
import com.elmeza.driverconnect.ui.ListItem;
import com.elmeza.driverconnect.utils.MiscUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the preferred store's parts and service offers under their group names (offers without
 * one go under the default category). A tap hands the offer to the parent
 * {@link PartsServiceFragment}.
 */
public class PartsServiceListFragment extends ListFragment {

    public static PartsServiceListFragment newInstance() {
        return new PartsServiceListFragment();
    }

    @Override
    public String getScreenName() {
        return "Parts and Service";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The empty text is set before the layout is inflated, so it is in place before the load
        // can end in showEmptyText.
        setEmptyText(getString(R.string.parts_service_empty_text));
        return inflater.inflate(R.layout.common_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new LoadPartsServiceMessagesTask().execute();
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object data = ((ListItem) getListAdapter().getItem(position)).getData();
        // Rows that are not offers, such as group headers, are ignored; a tap on an offer row
        // needs the parent to be a PartsServiceFragment, or the cast throws.
        if (data instanceof PartsServiceMessage) {
            ((PartsServiceFragment) getParentFragment()).showMessageDetails((PartsServiceMessage) data);
        }
    }

    private class LoadPartsServiceMessagesTask extends BaseAsyncTask<Void, Void, PartsServiceMessagesResponse> {

        @Override
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        protected PartsServiceMessagesResponse doInBackground(Void... params) {
            return WebServices.getServiceAndPartsMessages();
        }

        @Override
        protected void onPostExecute(PartsServiceMessagesResponse response) {
            if (getActivity() == null) {
                return;
            }

            if (!response.isSuccessful()) {
                showToast(response.getErrorMessage());
            }

            if (response.isSuccessful() && !MiscUtils.isEmpty(response.getMessages())) {
                // LinkedHashMap keeps groups in first-seen order: offers A in "Tires", B with no
                // group and C in "Tires" give "Tires" with A and C, then the default category with
                // B.
                Map<String, MessageGroup> groups = new LinkedHashMap<>();
                for (PartsServiceMessage message : response.getMessages()) {
                    // Only a null name falls back to the default category; an empty name forms a
                    // group of its own.
                    String name = message.getGroupName() != null
                            ? message.getGroupName() : getString(R.string.special_offers_default_category);
                    if (!groups.containsKey(name)) {
                        groups.put(name, new MessageGroup(name));
                    }
                    groups.get(name).addMessage(message);
                }
                // The map's values are copied into a list because the adapter takes a list of
                // groups.
                setListAdapter(new JourneyMessageAdapter(getActivity(), new ArrayList<>(groups.values())));
                showList();
            } else {
                showEmptyText();
            }
        }
    }
}
