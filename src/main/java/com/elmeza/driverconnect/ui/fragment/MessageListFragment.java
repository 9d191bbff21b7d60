/*
 * Loads the message center messages once the view exists and shows them in a grouped list, with
 * the store logo above when the app has one. While loading, the progress bar shows. A failed call
 * toasts its error and then, like an empty result, falls back to the empty text. Tapping a message
 * row passes the message to the parent fragment, and on resume the rows are redrawn so their read
 * state is current.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.MessageType;
import com.elmeza.driverconnect.domainobjects.legacy.Message;
import com.elmeza.driverconnect.network.StoreMessagesResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.JourneyMessageAdapter;
import com.elmeza.driverconnect.ui.ListItem;
import com.elmeza.driverconnect.utils.MiscUtils;

/**
 * Lists the preferred store's message center messages under their group names. A tap hands the
 * message to the parent {@link MessagesFragment}.
 */
public class MessageListFragment extends ListFragment {

    public static MessageListFragment newInstance() {
        return new MessageListFragment();
    }

    @Override
    public String getScreenName() {
        return "Messages";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.message_list_fragment, container, false);

        // The logo is set only when the app already holds one; otherwise the layout's own image
        // stays.
        if (APP.getStoreLogo() != null) {
            ((ImageView) rootView.findViewById(R.id.store_logo)).setImageBitmap(APP.getStoreLogo());
        }

        // The empty text is set here so it is ready before any load result can call showEmptyText.
        setEmptyText(getString(R.string.messages_empty_text));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load starts here, so each new view of this fragment loads the list again.
        loadMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Messages read meanwhile are drawn as read.
        if (getListAdapter() != null) {
            ((JourneyMessageAdapter) getListAdapter()).notifyDataSetChanged();
        }
    }

    protected void loadMessages() {
        new LoadMessagesTask().execute();
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Group headers carry their name, not a message.
        Object data = ((ListItem) getListAdapter().getItem(position)).getData();
        if (data instanceof Message) {
            showMessageDetails((Message) data);
        }
    }

    /**
     * The parent is cast, so this fragment works only as a child of MessagesFragment; any other
     * parent throws ClassCastException on the first tap.
     */
    protected void showMessageDetails(Message message) {
        ((MessagesFragment) getParentFragment()).showMessageDetails(message);
    }

    class LoadMessagesTask extends BaseAsyncTask<Void, Void, StoreMessagesResponse> {

        @Override
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        protected StoreMessagesResponse doInBackground(Void... params) {
            return WebServices.getMessages(MessageType.MESSAGE_CENTER);
        }

        @Override
        protected void onPostExecute(StoreMessagesResponse response) {
            // the fragment may have left its activity while the messages loaded
            if (getActivity() == null) {
                return;
            }

            // A failed call and an empty result both end in the empty text below; only the failure
            // also toasts its error.
            if (!response.isSuccessful()) {
                showToast(response.getErrorMessage());
            }

            if (response.isSuccessful() && !MiscUtils.isEmpty(response.getMessageGroups())) {
                setListAdapter(new JourneyMessageAdapter(getActivity(), response.getMessageGroups()));
                showList();
            } else {
                showEmptyText();
            }
        }
    }
}
