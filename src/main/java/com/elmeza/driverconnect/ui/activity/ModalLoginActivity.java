/*
 * Hosts the login fragment as a modal screen and decides where to go after a successful login. It
 * either returns result code 101 to the calling activity, sends the user to preferred store
 * selection, or opens the main activity on the requested module.
 */
package com.elmeza.driverconnect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.services.LoginLoader;
import com.elmeza.driverconnect.utils.ActivityHelper;

public class ModalLoginActivity extends BaseActivity implements LoginLoader.LoginHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        setActionBarTitle(getString(R.string.login_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }


    /**
     * getCallingActivity() is non-null only when this activity was started for a result, and in
     * that case the caller handles navigation.
     */
    @Override
    public void onLoginSuccessful() {
        // we got called from another activity. that other activity will handle firing off an intent for main activity

        if (getCallingActivity() != null) {
            setResult(101);
            finish();
        } else {
            // need to determine if we need to have user select preferred store before entering app
            if (APP.getPreferredStore() == null) {
                launchSelectPreferredStore();
            } else {
                ActivityHelper.startMainActivity(ModalLoginActivity.this, getModuleToDisplay());
            }
        }
    }

    /**
     * Falls back to History when the starting intent carries no moduleToDisplay extra.
     */
    private String getModuleToDisplay() {
        String module = getIntent().getStringExtra("moduleToDisplay");
        return module != null ? module : "History";
    }

    private void launchSelectPreferredStore() {
        Intent selectPreferredStoreIntent = new Intent(this, SelectPreferredStoreActivity.class);
        selectPreferredStoreIntent.putExtra("storeSelectionRequiredMode", true);
        selectPreferredStoreIntent.putExtra("showPrompt", false);
        startActivityForResult(selectPreferredStoreIntent, 108, null);
    }

    /**
     * Only a successful store selection (108 with RESULT_OK) opens the main activity; every other
     * result, including a cancelled selection, goes to the login fragment when it exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 108 && resultCode == Activity.RESULT_OK) {
            ActivityHelper.startMainActivity(ModalLoginActivity.this, getModuleToDisplay());
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.login_fragment);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }
}
