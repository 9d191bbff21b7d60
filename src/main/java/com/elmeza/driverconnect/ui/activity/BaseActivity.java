/*
 * Handles lifecycle work shared by every subclass. onCreate records whether the activity is new
 * and registers a receiver for version-check broadcasts, and onDestroy unregisters it. onResume
 * finishes the screen if the app is closing; otherwise it reports a screen hit when the activity
 * implements AnalyticsTracking. finish replays the transition named in the "activityTransition"
 * extra, and the other methods are small helpers for titles, fragment swaps, toasts and dialogs.
 */
package com.elmeza.driverconnect.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.elmeza.driverconnect.AnalyticsTracking;
import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.receivers.VersionCheckReceiver;
import com.elmeza.driverconnect.services.DmeWebService;
import com.elmeza.driverconnect.utils.ActivityHelper;

/**
 * The base of every activity: the action bar title, the content fragment, toasts and dialogs, the
 * screen hit for analytics, the transition it was opened with and the answer of the version check.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The application singleton, fetched once when the class loads and shared by all subclasses.
     */
    protected static final MainApp APP = MainApp.getInstance();

    private boolean mIsInitActivityCreation;
    private VersionCheckReceiver mVersionCheckReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state exists only when Android re-creates the activity, for example after a
        // rotation, and the fragment manager then restores the fragments. Subclasses read this
        // flag through isInitActivityCreation so they do not load their content a second time.
        mIsInitActivityCreation = savedInstanceState == null;

        // The local broadcast manager delivers only broadcasts sent inside this app. The receiver
        // stays registered until onDestroy.
        mVersionCheckReceiver = new VersionCheckReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mVersionCheckReceiver,
                new IntentFilter(DmeWebService.ACTION_VERSION_CHECK));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning right after finish means no analytics hit is sent for a screen that is about
        // to close.
        if (APP.isAppClosing()) {
            finish();
            return;
        }

        if (this instanceof AnalyticsTracking) {
            ActivityHelper.sendScreenHit((AnalyticsTracking) this);
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mVersionCheckReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow arrives as android.R.id.home, and it is handled the same way
        // as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Enum constants keep their identity through serialisation, so == matches the extra. FADE
        // and NONE replace the exit animation; any other value, or no extra at all, keeps the
        // default animation.
        Object transition = getIntent().getSerializableExtra("activityTransition");
        if (transition == ActivityHelper.ActivityTransition.FADE) {
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        } else if (transition == ActivityHelper.ActivityTransition.NONE) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * @return true when the activity is created for the first time, false when it is re-created
     */
    protected boolean isInitActivityCreation() {
        return mIsInitActivityCreation;
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setActionBarTitle(@StringRes int titleId) {
        setActionBarTitle(getString(titleId));
    }

    /**
     * Shows the fragment in the content frame.
     */
    protected void setContentFragment(@NonNull Fragment fragment) {
        setContentFragment(fragment, false);
    }

    /**
     * Replaces whatever the content frame holds. With addToBackStack true, the back button brings
     * back the previous fragment; otherwise the old fragment is dropped. The commit runs
     * asynchronously, after this method returns.
     */
    protected void setContentFragment(@NonNull Fragment fragment, boolean addToBackStack) {
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        trx.replace(R.id.content_frame, fragment);
        if (addToBackStack) {
            trx.addToBackStack(null);
        }
        trx.commit();
    }

    public boolean isTablet() {
        return ActivityHelper.isTablet();
    }

    /**
     * @return true when the layout shows a list and its details side by side
     */
    public boolean hasTwoPanes() {
        // Only layouts that contain the detail container show two panes, so the answer depends on
        // which layout the subclass inflated.
        return findViewById(R.id.detail_fragment_container) != null;
    }

    /**
     * Leaves the app for the device's home screen.
     */
    public void goToHomeScreen() {
        // Asks the system for the home screen with ACTION_MAIN and CATEGORY_HOME, then finishes
        // this activity as well.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    protected void showToast(String text) {
        ActivityHelper.showToast(text, Toast.LENGTH_SHORT);
    }

    protected void showToast(String text, int length) {
        ActivityHelper.showToast(text, length);
    }

    protected void showToast(@StringRes int stringId) {
        ActivityHelper.showToast(stringId, Toast.LENGTH_SHORT);
    }

    protected void showAlertDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
