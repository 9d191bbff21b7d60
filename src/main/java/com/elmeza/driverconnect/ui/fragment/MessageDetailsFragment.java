package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.Message;
import com.elmeza.driverconnect.network.MessageDetailsResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.utils.IntentHelper;
import com.elmeza.driverconnect.utils.PrefHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one message: title, date, image and text, then its full text as loaded from the server.
 * A shown message counts as read for the signed-in user. Tapping the image opens the message's
 * click-through URL when it has one.
 */
public class MessageDetailsFragment extends BaseFragment {

    private Message mMessage;

    private View mContentContainer;
    private ProgressBar mProgressBar;
    private TextView mTitle;
    private TextView mDate;
    private ImageView mImage;
    private TextView mText;

    public static MessageDetailsFragment newInstance() {
        return new MessageDetailsFragment();
    }

    @Override
    public String getScreenName() {
        return "Message Details";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.message_details_fragment, container, false);

        mContentContainer = rootView.findViewById(R.id.content_container);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mDate = (TextView) rootView.findViewById(R.id.date);
        mImage = (ImageView) rootView.findViewById(R.id.image);
        mText = (TextView) rootView.findViewById(R.id.text);

        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mMessage.getClickThruUrl())) {
                    IntentHelper.launchUrlIntent(getActivity(), mMessage.getClickThruUrl());
                }
            }
        });

        return rootView;
    }

    /**
     * Shows the message; call after the view exists.
     */
    public void show(@NonNull Message message) {
        mMessage = message;
        populate();
        markAsRead();
        new LoadMessageDetailsTask(message.getId()).execute();
    }

    private void populate() {
        mTitle.setText(mMessage.getTitle());
        mDate.setText(mMessage.getDeliveryDate());
        mText.setText(mMessage.getBody());
        ImageLoader.getInstance().displayImage(mMessage.getImageUrl(), mImage);
        mContentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Remembers the message as read under the key the message list and the side menu look up; the
     * rewards badge looks up the loyalty and bonus messages in the rewards file.
     */
    private void markAsRead() {
        if (APP.isLoggedIn()) {
            String key = SideNavFragment.readKey(mMessage.getId());
            PrefHelper.putString_Messages(key, "0");
            PrefHelper.putString_Rewards(key, "0");
        }
    }

    private class LoadMessageDetailsTask extends BaseAsyncTask<Void, Void, MessageDetailsResponse> {

        private final int mMessageId;

        LoadMessageDetailsTask(int messageId) {
            mMessageId = messageId;
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected MessageDetailsResponse doInBackground(Void... params) {
            return WebServices.getMessageDetails(mMessageId);
        }

        @Override
        protected void onPostExecute(MessageDetailsResponse response) {
            if (getActivity() == null) {
                return;
            }
            mProgressBar.setVisibility(View.GONE);

            // another message may have been shown meanwhile
            if (response.isSuccessful() && response.getMessage() != null && mMessage.getId() == mMessageId) {
                mMessage = response.getMessage();
                populate();
            }
        }
    }
}
