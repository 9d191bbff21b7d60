/*
 * Lists the customer's loyalty organizations and their accounts. When the arguments carry a list
 * under ORGANIZATIONS_KEY, that list is shown directly. Otherwise a progress bar stays up while a
 * background task fetches the summary. An empty list or a failed fetch shows the empty text.
 * Tapping an account row opens LoyaltyDetailsActivity with that account's customer id.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.LoyaltyAccount;
import com.elmeza.driverconnect.domainobjects.legacy.Organization;
import com.elmeza.driverconnect.network.AccountLoyaltyResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.AccountLoyaltyAdapter;
import com.elmeza.driverconnect.ui.ListItem;
import com.elmeza.driverconnect.ui.activity.LoyaltyDetailsActivity;
import com.elmeza.driverconnect.utils.MiscUtils;

import java.util.List;

/**
 * The customer's loyalty organizations and their accounts; a tap on an account shows its details.
 * Shows the organizations given under "loyaltyOrganizations", else loads them.
 */
public class AccountLoyaltySummaryFragment extends ListFragment {

    private static final String ORGANIZATIONS_KEY = "loyaltyOrganizations";

    /**
     * Passes no arguments, so a fragment made here fetches the list itself.
     */
    public static AccountLoyaltySummaryFragment newInstance() {
        return new AccountLoyaltySummaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.account_loyalty_no_accounts));

        // The arguments may be missing entirely, which is why they are checked for null before the
        // list is read.
        List<Organization> organizations = getArguments() != null
                ? getArguments().<Organization>getParcelableArrayList(ORGANIZATIONS_KEY) : null;
        if (organizations != null) {
            showOrganizations(organizations);
        } else {
            showProgressBar();
            new LoadLoyaltySummaryTask().execute(true);
        }
    }

    /**
     * The adapter is set even for an empty list, so rows from an earlier adapter are replaced.
     * MiscUtils.isEmpty then decides between the empty text and the list.
     */
    private void showOrganizations(List<Organization> organizations) {
        setListAdapter(new AccountLoyaltyAdapter(getActivity(), organizations));
        if (MiscUtils.isEmpty(organizations)) {
            showEmptyText();
        } else {
            showList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View item, int position, long rowId) {
        ListItem listItem = ((AccountLoyaltyAdapter) adapter.getAdapter()).getItem(position);

        // Rows carry different kinds of data. Only rows holding a LoyaltyAccount respond, and any
        // other row is ignored.
        if (listItem.getData() instanceof LoyaltyAccount) {
            Intent intent = new Intent(getActivity(), LoyaltyDetailsActivity.class);
            // The "customerId" key must match the one LoyaltyDetailsActivity reads.
            intent.putExtra("customerId", ((LoyaltyAccount) listItem.getData()).getCustomerId());
            startActivity(intent);
        }
    }

    @Override
    public String getScreenName() {
        return "My Account - Loyalty";
    }

    private class LoadLoyaltySummaryTask extends BaseAsyncTask<Void, Void, AccountLoyaltyResponse> {

        @Override
        protected AccountLoyaltyResponse doInBackground(Void... params) {
            return WebServices.getLoyaltySummary();
        }

        @Override
        protected void onPostExecute(AccountLoyaltyResponse response) {
            // Skips a result that arrives after the fragment was detached.
            if (getActivity() == null) {
                return;
            }

            if (response.isSuccessful() && response.getOrganizations() != null) {
                showOrganizations(response.getOrganizations());
            } else {
                // A successful call with no organizations also ends up here, and the response's
                // error message is passed to showEmptyText.
                showEmptyText(response.getErrorMessage());
            }
        }
    }
}
