package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmeza.driverconnect.AppIndexingTracker;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.Message;
import com.elmeza.driverconnect.ui.activity.MessageDetailsActivity;
import com.elmeza.driverconnect.utils.AppIndexingHelper;
import com.elmeza.driverconnect.utils.NewRelicUtils;

/**
 * Parent fragment for messages, parent of {@link MessageListFragment} and
 * {@link MessageDetailsFragment}.
 */
public class MessagesFragment extends BaseFragment {

   private AppIndexingTracker mAppIndexingTracker;
   private MessageDetailsFragment mDetailsFragment;

   public static MessagesFragment newInstance() {
      return new MessagesFragment();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

      NewRelicUtils.newRelic();

      View rootView = inflater.inflate(R.layout.messages_fragment,
              container, false);

      MessageListFragment listFragment = MessageListFragment.newInstance();

      FragmentTransaction transaction =
              getChildFragmentManager().beginTransaction();
      transaction.replace(R.id.list_frame, listFragment);


      // If the details frame exists, add a default detail fragment.
      if( rootView.findViewById(R.id.details_frame) != null ) {
         mDetailsFragment = MessageDetailsFragment.newInstance();
         transaction.replace(R.id.details_frame, mDetailsFragment);
      }

      transaction.commit();

      mAppIndexingTracker = new AppIndexingTracker();
      mAppIndexingTracker.setPageTitle(getString(R.string.app_name)
              + " - Messages - Receive coupons and service reminders specifically for you");
      mAppIndexingTracker.setAppContentUri(Uri.parse(
              AppIndexingHelper.ContentBaseUrl.MAIN +
                      getString(R.string.app_indexing_path_messages)));

      return rootView;
   }

   @Override
   public void onStart() {
      super.onStart();

      // Track view start with app indexing API
      AppIndexingHelper.startContentViewing(
              APP.getApiClient(), mAppIndexingTracker);

   }

   @Override
   public void onStop() {
      super.onStop();

      // Track view end with app indexing API
      AppIndexingHelper.endContentViewing(
              APP.getApiClient(), mAppIndexingTracker);

   }

   /**
    * Shows message details.
    */
   protected void showMessageDetails(@NonNull Message message) {

      if( mDetailsFragment != null ) {

         // If master/detail configuration, display the message on the current
         // details fragment.
         mDetailsFragment.show(message);

      } else {

         // If single pane configuration, start the message details activity
         // to display the message.
         Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
         intent.putExtra("message", message);
         startActivity(intent);

      }

   }

   @Override
   public String getScreenName() {
      return null;
   }

}
