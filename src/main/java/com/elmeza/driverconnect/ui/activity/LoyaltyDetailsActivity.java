/*
 * Hosts the loyalty details fragment for the customer id from the intent, using -1 when the extra
 * is absent. The fragment is attached only when NetHelper reports a connection; otherwise a
 * network error toast is shown and the frame stays empty.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;
import android.util.Log;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.ui.fragment.LoyaltyDetailsFragment;
import com.elmeza.driverconnect.utils.NetHelper;

public class LoyaltyDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setActionBarTitle(getString(R.string.my_account_tab_loyalty));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Log.e("LoyaltyActivity",""+getIntent().getIntExtra("customerId", -1));
        if (NetHelper.hasConnection()) {

            setContentFragment(LoyaltyDetailsFragment.newInstance(getIntent().getIntExtra("customerId", -1)));
        } else {
            showToast(R.string.error_network_unavailable);
        }
    }

}
