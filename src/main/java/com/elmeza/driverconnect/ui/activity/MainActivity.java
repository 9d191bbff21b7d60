/*
 * Hosts the side navigation and login screens and drives app start-up. On a first creation,
 * onCreate runs performInitialization, which starts the web service for a version check and checks
 * the session once per process. It then either refreshes cached data or initializes the app, and
 * registers local broadcast receivers whose callbacks dismiss the progress dialog or show the
 * privacy policy. Deep links and intent extras are routed to side nav modules by
 * handleIntentExtras, from both onCreate and onNewIntent. Results from store selection and the
 * tutorial restart the main activity on a chosen module, and onDestroy removes the dialog and any
 * receivers still registered.
 */
package com.elmeza.driverconnect.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elmeza.driverconnect.PrivacyPolicyManager;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.SessionManager;
import com.elmeza.driverconnect.constants.IntentExtra;
import com.elmeza.driverconnect.services.DmeWebService;
import com.elmeza.driverconnect.services.LoginLoader;
import com.elmeza.driverconnect.ui.fragment.LoginFragment;
import com.elmeza.driverconnect.ui.fragment.ShowroomFragment;
import com.elmeza.driverconnect.utils.ActivityHelper;
import com.elmeza.driverconnect.utils.NetHelper;
import com.elmeza.driverconnect.utils.TutorialHelper;
import com.selbetia.toolkit.utils.iM3Logger;
import com.newrelic.agent.android.NewRelic;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Main Activity of the application. It is the host of the side nav fragment and
 * the login fragment.
 */
public class MainActivity extends SideNavActivity implements LoginLoader.LoginHost {

    /**
     * Bundle key written by onSaveInstanceState while the initializing dialog exists and read by
     * performInitialization to reopen the dialog after recreation if the app is still not
     * initialized.
     */
    private static final String IS_INITIALIZING_DIALOG_SHOWING_KEY = "isInitDialogShowing";

    /**
     * Non-null only while the initializing dialog is shown; dismissInitializingDialog resets it to
     * null, and onSaveInstanceState relies on that to know whether the dialog is up.
     */
    private ProgressDialog mInitializingDialog;
    /**
     * Set while registered and cleared on unregister, so unregistering twice does nothing.
     */
    private AppInitializedReceiver mAppInitializedReceiver;
    private CachedDataRefreshReceiver mCachedDataRefreshedReceiver;

    /**
     * Static, so it outlives activity recreation and the session check in checkSessionValidity
     * runs at most once per process.
     */
    private static boolean sHasCheckedSession = false;

    /**
     * Without a preferred store the user goes to store selection, whose result under request 108
     * later restarts this activity on History; otherwise History opens directly.
     */
    @Override
    public void onLoginSuccessful() {
        // need to determine if we need to have user select preferred store before entering app
        if (APP.getPreferredStore() == null) {
            launchSelectPreferredStore();
        } else {
            ActivityHelper.startMainActivity(MainActivity.this, "History");
        }
    }

    /**
     * Asks for a required store selection without the prompt; the result comes back to
     * onActivityResult under request code 108.
     */
    private void launchSelectPreferredStore() {
        Intent selectPreferredStoreIntent = new Intent(this, SelectPreferredStoreActivity.class);
        selectPreferredStoreIntent.putExtra("storeSelectionRequiredMode", true);
        selectPreferredStoreIntent.putExtra("showPrompt", false);
        startActivityForResult(selectPreferredStoreIntent, 108, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding to the content fragment and reloading the side nav both happen before the
        // RESULT_OK check, so they also run for cancelled results.
        if (getContentFragment() != null) {
            getContentFragment().onActivityResult(requestCode, resultCode, data);
        }

        // TODO: This is a bit of a hack just refresh the side nav. something should change up there to make this unnecessary
        getSideNavFragment().loadModules(true);

        if (resultCode != RESULT_OK) {
            return;
        }

        // 108 is the preferred store selection from launchSelectPreferredStore() and 110 is the
        // tutorial from showTutorial(); both restart the main activity, on History and Showroom
        // respectively.
        switch (requestCode) {
            case 108:
            case 110:
                ActivityHelper.startMainActivity(MainActivity.this,
                        requestCode == 108 ? "History" : "Showroom");
                break;
            case 107:
                Log.e("Turorial ", "2");
                showTutorial();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent); // the pages read their extras (toolToDisplay ...) from getIntent()
        // Needed here because onCreate does not run again when an existing instance receives a new
        // intent.
        handleIntentExtras(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the connection check, so the analytics agent is started even when offline.
        initCrashAnalytics();


        // Without a connection the whole start-up sequence is skipped and only a toast appears,
        // including receiver registration and the privacy policy or tutorial step.
        if (NetHelper.hasConnection()) {
            performInitialization(savedInstanceState);
        } else {
            showToast("Network Unavailable", Toast.LENGTH_SHORT);
        }

        // if we are logged in
        // increase applicants visit count by 1
        if (APP.isLoggedIn() && isInitActivityCreation()) {
            APP.setAppVisitCount((APP.getAppVisitCount()) + 1);
        }

        // Only when isInitActivityCreation() holds: a logged-in user with a main module lands on
        // History, and anyone else gets the login fragment.
        if (isInitActivityCreation()) {
            if (APP.isLoggedIn() && APP.getMainModule() != null) {
                getSideNavFragment().selectItem("History");
            } else {
                setContentFragment(LoginFragment.newInstance());
            }
        }

        // Runs after the default fragment is chosen, so a deep link or moduleToDisplay extra
        // replaces it.
        handleIntentExtras(getIntent());
    }

    private void initCrashAnalytics() {
        // If New Relic (crash analytics) has not been initialized yet, initialize it.
        if (!NewRelic.isStarted()) {
            NewRelic.withApplicationToken(getString(R.string.new_relic_app_token)).start(getApplication());
            NewRelic.setAttribute("DC_APP", getString(R.string.app_name));
        }
    }

    private void performInitialization(Bundle savedInstanceState) {
        // The service requests and session check are only issued when isInitActivityCreation()
        // holds, so they are not repeated on every onCreate.
        if (isInitActivityCreation()) {
            checkAppVersion();
            checkSessionValidity();

            if (APP.isInitialized()) {
                refreshCachedData();
            } else {
                if(NetHelper.hasConnection()) {
                    initializeApp();
                } else {
                    showToast("Network Unavailable", Toast.LENGTH_SHORT);
                }
            }
        }

        // Registered whenever initialization is still pending, even when this instance did not
        // start the service, so a recreated activity also hears the completion broadcast.
        if (!APP.isInitialized()) {
            registerAppInitializedReceiver();
        }

        // The dialog reference does not survive recreation, so the saved flag is used to show a
        // fresh dialog while initialization is still pending.
        if (!APP.isInitialized() && savedInstanceState != null
                && savedInstanceState.getBoolean(IS_INITIALIZING_DIALOG_SHOWING_KEY, false)) {
            showInitializingDialog();
        }

        // The privacy policy screen takes priority; the tutorial is only offered when the policy
        // is accepted or not due.
        if (!PrivacyPolicyManager.getInstance().isAccepted()
                && PrivacyPolicyManager.getInstance().shouldShowPrivacyPolicy()) {
            PrivacyPolicyManager.getInstance().showPrivacyPolicyScreen(this);
        } else {
            Log.e("Turorial ", "1");
            showTutorial();
        }
    }

    private void handleIntentExtras(Intent intent) {
        // A VIEW intent with a data string wins over a moduleToDisplay extra; an intent with
        // neither leaves the current fragment alone.
        if (intent.getAction() != null &&
                Intent.ACTION_VIEW.equals(intent.getAction())
                && !TextUtils.isEmpty(intent.getDataString())) {

            navigateToDeepLinkContent(intent.getDataString());

        } else if (intent.hasExtra("moduleToDisplay")) {

            String module = intent.getStringExtra("moduleToDisplay");
            // The static IntentExtra.FromSpecialOffer flag overrides the requested module and is
            // cleared after use, so it redirects to SpecialOffer only once. When addToBackStack is
            // present, its value decides whether the selection goes on the back stack.
            if (intent.hasExtra("addToBackStack") && !IntentExtra.FromSpecialOffer) {

                getSideNavFragment().selectItem(module, intent.getBooleanExtra("addToBackStack", true));

            } else if (IntentExtra.FromSpecialOffer) {

                getSideNavFragment().selectItem("SpecialOffer");
                IntentExtra.FromSpecialOffer = false;

            } else {
                getSideNavFragment().selectItem(module);

            }
        }
    }

    private void checkAppVersion() {
        // do this every time the app is launched
        Intent versionCheckIntent = new Intent(this, DmeWebService.class);
        versionCheckIntent.setAction("intent.action.VERSION_CHECK");
        startService(versionCheckIntent);
    }

    private void checkSessionValidity() {
        // do this only once
        if (sHasCheckedSession) {
            return;
        }

        sHasCheckedSession = true;
        // On expiry the user sees a toast and is logged out through SessionManager, with this
        // activity as the context.
        SessionManager.getInstance().checkSessionValidity(new SessionManager.SessionEventCallback() {
            @Override
            public void onSessionExpired() {
                showToast(R.string.error_user_session_expired);
                SessionManager.getInstance().logOutUser(MainActivity.this);
            }
        });
    }

    private void refreshCachedData() {
        // The receiver is registered before the service starts, so the completion broadcast cannot
        // arrive before anything listens.
        registerCachedDataRefreshReceiver();

        Intent refreshIntent = new Intent(this, DmeWebService.class);
        refreshIntent.setAction("intent.action.REFRESH_CACHED_DATA");
        startService(refreshIntent);
    }

    private void initializeApp() {
        // only need to show the progress dialog if we haven't initialized APP as that initialization could have
        // taken a little bit of time and the modules may not get displayed right away
        if(!NetHelper.hasConnection()){
            showToast(getString(R.string.error_network_unavailable), Toast.LENGTH_LONG);
        }else {
            Log.e("Initializing", "APP");
            Intent initializeIntent = new Intent(this, DmeWebService.class);
            initializeIntent.setAction("intent.action.INITIALIZE_APP");
            startService(initializeIntent);

            if (!APP.isInitialized()) {
                showInitializingDialog();
            }
        }
    }

    private void registerAppInitializedReceiver() {
        mAppInitializedReceiver = new AppInitializedReceiver();
        // Listens on the same action string used for the service request, so any local broadcast
        // with that action counts as completion.
        IntentFilter intentFilter = new IntentFilter("intent.action.INITIALIZE_APP");
        LocalBroadcastManager.getInstance(this).registerReceiver(mAppInitializedReceiver, intentFilter);
    }

    private void showInitializingDialog() {
        mInitializingDialog = new ProgressDialog(this);
        mInitializingDialog.setMessage(getString(R.string.initialization_app_initializing));
        // Neither back nor an outside touch closes it; only dismissInitializingDialog removes it.
        mInitializingDialog.setCancelable(false);
        mInitializingDialog.setCanceledOnTouchOutside(false);
        mInitializingDialog.show();
    }

    private void showTutorial() {
        // Nothing happens while TutorialHelper reports the tutorial disabled; otherwise its result
        // returns as request 110.
        if (TutorialHelper.isEnabled()) {
            Intent tutorialIntent = new Intent(this, TutorialActivity.class);
            startActivityForResult(tutorialIntent, 110);
        }
    }

    // maps an app indexing deep link path to the matching side nav module
    private void navigateToDeepLinkContent(String dataString) {

        // A malformed data string is logged and ignored, leaving the current screen unchanged.
        URL url;
        try {
            url = new URL(dataString);
        } catch (MalformedURLException e) {
            iM3Logger.d(e);
            return;
        }

        String path = url.getPath();
        String fragmentName = "";

        // Paths are matched by suffix against string resources in this order, and the first match
        // wins; a path ending in the contact path, for example, selects Contact. Search inventory
        // is skipped when a ShowroomFragment is already showing, and an unmatched path leaves
        // fragmentName empty, so nothing is selected.
        if (path.endsWith(getString(R.string.app_indexing_path_search_inventory))) {
            if (!(getContentFragment() instanceof ShowroomFragment)) {
                fragmentName = "Showroom";
            }
        } else if (path.endsWith(getString(R.string.app_indexing_path_set_appointment))) {
            fragmentName = "Appointment";
        } else if (path.endsWith(getString(R.string.app_indexing_path_contact))) {
            fragmentName = "Contact";
        } else if (path.endsWith(getString(R.string.app_indexing_path_messages))) {
            fragmentName = "MessageCtr";
        } else if (path.endsWith(getString(R.string.app_indexing_path_my_account))) {
            fragmentName = "MyAccount";
        } else if (path.endsWith(getString(R.string.app_indexing_path_my_cars))) {
            fragmentName = "History";
        } else if (path.endsWith(getString(R.string.app_indexing_path_privacy_policy))) {
            fragmentName = "SIDE_MENU_PRIVACY_POLICY";
        } else if (path.endsWith(getString(R.string.app_indexing_path_special_offers))) {
            fragmentName = "SpecialOffer";
        } else if (path.endsWith(getString(R.string.app_indexing_path_store_locator))) {
            fragmentName = "Location";
        } else if (path.endsWith(getString(R.string.app_indexing_path_tools))) {
            fragmentName = "Tools";
        }

        if (!fragmentName.isEmpty()) {
            selectFragmentWithModule(fragmentName);
        }

    }

    private void selectFragmentWithModule(String module) {
        getSideNavFragment().selectItem(module);
    }


    private void registerCachedDataRefreshReceiver() {
        mCachedDataRefreshedReceiver = new CachedDataRefreshReceiver();
        IntentFilter intentFilter = new IntentFilter("intent.action.REFRESH_CACHED_DATA");
        LocalBroadcastManager.getInstance(this).registerReceiver(mCachedDataRefreshedReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isInitActivityCreation()) {
            // The extra is removed after the drawer opens, so a later onStart with the same intent
            // does not open it again.
            if (hasDrawer() && getIntent().getBooleanExtra("openNavigationDrawerOnStart", false)) {
                openDrawer();
                getIntent().removeExtra("openNavigationDrawerOnStart");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here avoids leaking its window, and both unregister calls do
        // nothing when the receiver was already removed.
        super.onDestroy();
        dismissInitializingDialog();
        unregisterAppInitializedReceiver();
        unregisterCachedDataRefreshReceiver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only true is ever written; when the key is absent, the restore side falls back to false.
        if (mInitializingDialog != null) {
            outState.putBoolean(IS_INITIALIZING_DIALOG_SHOWING_KEY, true);
        }
    }

    /**
     * Nulls the field after unregistering, so it can be called from both
     * onAppInitializationComplete and onDestroy.
     */
    private void unregisterAppInitializedReceiver() {
        if (mAppInitializedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAppInitializedReceiver);
            mAppInitializedReceiver = null;
        }
    }

    private void unregisterCachedDataRefreshReceiver() {
        if (mCachedDataRefreshedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCachedDataRefreshedReceiver);
            mCachedDataRefreshedReceiver = null;
        }
    }

    private void onAppInitializationComplete() {
        // A null or empty module list is reported with a toast, but the dialog is still dismissed
        // and the receiver removed, so completion is handled once either way.
        if (APP.getModules() == null || APP.getModules().isEmpty()) {
            //TODO: tell user error initializing and deny all access
            showToast(getString(R.string.initialization_error_initializing));
        }

        dismissInitializingDialog();
        unregisterAppInitializedReceiver();
    }

    private void dismissInitializingDialog() {
        if (mInitializingDialog != null) {
            mInitializingDialog.dismiss();
            mInitializingDialog = null;
        }
    }

    private void onCachedDataRefreshComplete() {
        // Checked again once the refresh finishes, so the policy screen appears if the condition
        // holds at that point.
        if(!PrivacyPolicyManager.getInstance().isAccepted()
                && PrivacyPolicyManager.getInstance().shouldShowPrivacyPolicy()) {
            PrivacyPolicyManager.getInstance().showPrivacyPolicyScreen(this);
        }
    }

    /**
     * Relays the initialization broadcast to onAppInitializationComplete; the action check ignores
     * any other intent.
     */
    private class AppInitializedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("intent.action.INITIALIZE_APP")) {
                onAppInitializationComplete();
            }
        }
    }

    /**
     * Relays the refresh broadcast to onCachedDataRefreshComplete; it stays registered until
     * onDestroy, so each later refresh broadcast repeats the privacy policy check.
     */
    private class CachedDataRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("intent.action.REFRESH_CACHED_DATA")) {
                onCachedDataRefreshComplete();
            }
        }
    }
}
