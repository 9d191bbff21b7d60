/*
 * Shows one message, taken from the "message" parcelable extra, in the details fragment that the
 * layout declares.
 */
package com.elmeza.driverconnect.ui.activity;

import android.os.Bundle;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.Message;
import com.elmeza.driverconnect.ui.fragment.MessageDetailsFragment;

public class MessageDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_details_activity);
        setActionBarTitle(getString(R.string.messages_detail));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Message message = getIntent().getParcelableExtra("message");

        // The fragment comes from the inflated layout, so setContentView must run first; show()
        // receives null when the intent has no message extra.
        MessageDetailsFragment messageDetailsFragment = (MessageDetailsFragment) getSupportFragmentManager().
                findFragmentById(R.id.message_details_fragment);

        messageDetailsFragment.show(message);
    }
}
