/*
 * Decides what the loyalty screen shows. A guest is sent to the login instructions. For a
 * logged-in customer, a background task fetches the loyalty summary and then shows the summary
 * fragment, or the add-vehicle instructions when there is no loyalty data, or a toast followed by
 * an exit on failure. displayLoyaltyDetails can later swap in one account's details.
 */
package com.elmeza.driverconnect.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.network.AccountLoyaltyResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.services.BaseAsyncTask;
import com.elmeza.driverconnect.ui.fragment.LoyaltyRewardsFragment;
import com.elmeza.driverconnect.ui.fragment.LoyaltyRewardsSummaryFragment;
import com.elmeza.driverconnect.ui.fragment.SpecialInstructionsFragment.InstructionType;
import com.elmeza.driverconnect.views.ProgressDialog;

/**
 * The "Loyalty Rewards" module: the customer's loyalty accounts, then the details and rewards of
 * the chosen one. A customer who is not logged in or has no loyalty account gets the prompt to log
 * in or to add a vehicle instead.
 */
public class LoyaltyRewardsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setActionBarTitle(APP.getModuleTitle("Loyalty Rewards"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (!APP.isLoggedIn()) {
            showInstructions(InstructionType.LOGIN);
        } else if (isInitActivityCreation()) {
            new LoadLoyaltySummaryTask().execute(true);
        }
    }

    /**
     * Shows the details and rewards of the loyalty account.
     */
    public void displayLoyaltyDetails(int customerId, boolean addToBackStack) {
        // With addToBackStack true, the back button returns to the fragment shown before instead
        // of leaving the activity.
        setContentFragment(LoyaltyRewardsFragment.newInstance(customerId), addToBackStack);
    }

    private void showInstructions(InstructionType instructionType) {
        Intent intent = new Intent(this, SpecialInstructionsActivity.class);
        // The type travels as its ordinal, so reordering the InstructionType constants changes
        // which type an int stands for. The finish call that follows removes this screen so it is
        // not left underneath.
        intent.putExtra("specialInstructionType", instructionType.ordinal());
        startActivity(intent);
        finish();
    }

    private class LoadLoyaltySummaryTask extends BaseAsyncTask<Void, Void, AccountLoyaltyResponse> {

        @Override
        protected void onPreExecute() {
            ProgressDialog.show(LoyaltyRewardsActivity.this, R.string.common_loading);
        }

        @Override
        protected AccountLoyaltyResponse doInBackground(Void... params) {
            return WebServices.getLoyaltySummary();
        }

        @Override
        protected void onPostExecute(AccountLoyaltyResponse response) {
            // Skips all UI work when the activity is already finishing.
            if (isFinishing()) {
                return;
            }

            ProgressDialog.dismiss(LoyaltyRewardsActivity.this);

            if (!response.isSuccessful()) {
                showToast(response.getErrorMessage());
                finish();
            } else if (response.hasLoyaltyData()) {
                setContentFragment(LoyaltyRewardsSummaryFragment.newInstance(response.getOrganizations()));
            } else {
                showInstructions(InstructionType.ADD_CAR);
            }
        }
    }
}
