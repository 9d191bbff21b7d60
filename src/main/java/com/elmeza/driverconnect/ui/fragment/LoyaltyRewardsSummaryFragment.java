/*
 * Lists loyalty organizations through its parent summary fragment, and when a row holding a
 * loyalty account is tapped, asks the host activity to show that account's loyalty details by
 * customer id.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.elmeza.driverconnect.domainobjects.legacy.LoyaltyAccount;
import com.elmeza.driverconnect.domainobjects.legacy.Organization;
import com.elmeza.driverconnect.ui.AccountLoyaltyAdapter;
import com.elmeza.driverconnect.ui.ListItem;
import com.elmeza.driverconnect.ui.activity.LoyaltyRewardsActivity;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyRewardsSummaryFragment extends AccountLoyaltySummaryFragment {

   public static LoyaltyRewardsSummaryFragment newInstance(
           List<Organization> organizations) {

      final Bundle extras = new Bundle();
      // The cast needs the caller to pass an ArrayList; any other List type throws
      // ClassCastException here.
      extras.putParcelableArrayList("loyaltyOrganizations", (ArrayList<? extends
              Parcelable>) organizations);
      LoyaltyRewardsSummaryFragment fragment =
              new LoyaltyRewardsSummaryFragment();
      fragment.setArguments(extras);
      return fragment;
   }

   @Override
   public void onItemClick(AdapterView<?> adapter, View item, int position,
                           long rowId) {

      AccountLoyaltyAdapter loyaltyAdapter =
              (AccountLoyaltyAdapter) adapter.getAdapter();
      ListItem listItem = loyaltyAdapter.getItem(position);

      // Rows carrying any other data type are ignored; the host activity must be a
      // LoyaltyRewardsActivity or the cast below throws.
      if (listItem.getData() instanceof LoyaltyAccount) {
         LoyaltyAccount account = (LoyaltyAccount) listItem.getData();
         ((LoyaltyRewardsActivity) getBaseActivity())
                 .displayLoyaltyDetails(account.getCustomerId(), true);
      }
   }

}
