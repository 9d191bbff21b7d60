/*
 * Shows the loyalty rewards page as a message list: it hides the inherited bottom button bar, sets
 * the action bar title, and when a preferred store is set and the user is logged in, loads loyalty
 * messages plus bonus reward messages in a background task; otherwise it shows the empty text. It
 * keeps a reference to its parent fragment so the reward badge there is refreshed on creation and
 * on each resume. Tapped messages always open the message details activity.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.MessageType;
import com.elmeza.driverconnect.domainobjects.legacy.Message;
import com.elmeza.driverconnect.network.StoreMessagesResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.ui.activity.MessageDetailsActivity;
import com.elmeza.driverconnect.utils.ContantsHelper;

public class LoyaltyRewardsListFragment extends MessageListFragment {


   LoyaltyRewardsFragment parentFrag;

   public static LoyaltyRewardsListFragment newInstance() {
      return new LoyaltyRewardsListFragment();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

      View rootView = super.onCreateView(inflater, container, savedInstanceState);
      rootView.findViewById(R.id.bottom_button_bar).setVisibility(View.GONE);

      // The cast needs this fragment to be a child of LoyaltyRewardsFragment, as that fragment's
      // pager adapter creates it; any other parent throws ClassCastException, and a missing parent
      // leaves parentFrag null. onResume runs after onCreateView, so it relies on the value set
      // here.
      parentFrag = (LoyaltyRewardsFragment) getParentFragment();

      parentFrag.setBadgeValue(ContantsHelper.RewardValue);;
      return rootView;
   }

   @Override
   public void onResume() {
      super.onResume();

      parentFrag.setBadgeValue(ContantsHelper.RewardValue);;
   }

   @Override
   public void onStart() {
      super.onStart();

      setActionBarTitle("Reward Program");
   }

   @Override
   protected void loadMessages() {
      if(APP.isPreferredStoreSet() && APP.isLoggedIn()){
         LoadMessagesTask task = new LoadRewardsMessagesTask();
         task.execute();
      }
      else{

         showEmptyText();
      }

   }


   @Override
   protected void showMessageDetails(Message message) {

      // Starting message details activity
      Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
      intent.putExtra("message", message);
      startActivity(intent);

   }


   private class LoadRewardsMessagesTask extends LoadMessagesTask {

      @Override
      protected StoreMessagesResponse doInBackground(Void... params) {

         // Load loyalty messages and, if that succeeds, append the bonus
         // reward message groups
         StoreMessagesResponse loyaltyMessages = WebServices.getMessages(
                 MessageType.LOYALTY);

         // A failed loyalty response is returned unchanged and the bonus request is never made; a
         // failed bonus request leaves the loyalty groups alone. When both succeed, the bonus
         // groups are appended after the loyalty groups.
         if( loyaltyMessages.isSuccessful() ) {

            StoreMessagesResponse bonusMessages = WebServices.getMessages(
                    MessageType.BONUS_REWARDS);
            if( bonusMessages.isSuccessful() ) {
               loyaltyMessages.getMessageGroups().addAll(
                       bonusMessages.getMessageGroups());
            }

         }

         return loyaltyMessages;
      }

      @Override
      protected void onPostExecute(StoreMessagesResponse response) {
         super.onPostExecute(response);
      }

   }


}
