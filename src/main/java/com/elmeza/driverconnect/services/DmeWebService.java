package com.elmeza.driverconnect.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.elmeza.driverconnect.GeofenceTracker;
import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.PrivacyPolicyManager;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.SessionManager;
import com.elmeza.driverconnect.domainobjects.AppModules;
import com.elmeza.driverconnect.domainobjects.DeviceInfo;
import com.elmeza.driverconnect.domainobjects.StoreDetails;
import com.elmeza.driverconnect.network.ModulesResponse;
import com.elmeza.driverconnect.network.StatusMessageResponse;
import com.elmeza.driverconnect.network.StoreDetailsResponse;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.utils.NetHelper;
import com.elmeza.driverconnect.utils.PrefHelper;
import com.selbetia.toolkit.utils.iM3Logger;
import com.selbetia.toolkit.utils.iM3VersionHelper;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

/**
 * Pulls web service calls out of the main thread and moves them to a background thread so they can be
 * performed in background.
 */
public class DmeWebService extends IntentService {
    /** Action to handles the device update web service call. */
    public static final String ACTION_DEVICE_UPDATE     = "intent.action.DEVICE_UPDATE";
    /** Action to refresh the apps cached data. */
    public static final String ACTION_REFRESH_CACHED_DATA   = "intent.action.REFRESH_CACHED_DATA";
    /** Action to handles the version check. */
    public static final String  ACTION_VERSION_CHECK    = "intent.action.VERSION_CHECK";
    /** Action to initialize the app. */
    public static final String  ACTION_INITIALIZE_APP = "intent.action.INITIALIZE_APP";

    private static final MainApp APP = MainApp.getInstance();

    /**
     * Constructor.
     */
    public DmeWebService() {
        // Used to name the worker thread, important only for debugging.
        super(DmeWebService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int notificationId = 1;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            android.app.Notification notification;
            notification = builder.build();
            startForeground(notificationId, notification);
        }

        String action = intent.getAction();
        if (action == null) {
            iM3Logger.w(getClass().getSimpleName() + ": Intent action is null, no action will be taken.");
            return;
        }

        switch (action) {
            case ACTION_DEVICE_UPDATE:
                DeviceInfo deviceInfo = intent.getParcelableExtra("deviceInfo");
                sendDeviceUpdate(deviceInfo);
                break;
            case ACTION_VERSION_CHECK:
                doVersionCheck();
                break;
            case ACTION_INITIALIZE_APP:
                initializeApp();
                break;
            case ACTION_REFRESH_CACHED_DATA:
                refreshCachedData();
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes cached data, like in app modules, privacy policies, preferred store.
     */
    private void refreshCachedData() {
        fetchAppModules();
        PrivacyPolicyManager.getInstance().loadSettings();
        if (APP.isPreferredStoreSet()) {
            refreshPreferredStore();
        }

        sendBroadcast(DmeWebService.ACTION_REFRESH_CACHED_DATA);
    }

    /**
     * Initializes the app on launch, builds in app modules, device id, etc.
     */
    private void initializeApp() {
        APP.setDeviceId(WebServices.deviceRegister().getDeviceId());

        APP.setPasswordComplexity(WebServices.getPasswordComplexity().getMessage());

        if (APP.isSingleStoreMode()) {
            StoreDetailsResponse storeDetailsResponse = WebServices.getStoreDetails(getString(R.string.storeId));
            APP.setPreferredStore(storeDetailsResponse.getStoreDetails());

        }

        APP.setStoreLogo(BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.logo));

        //GET App Modules
        fetchAppModules();

        //Load privacy policy settings
        PrivacyPolicyManager.getInstance().loadSettings();

        sendBroadcast(DmeWebService.ACTION_INITIALIZE_APP);
    }

    /**
     * Retrieves the app modules for the owner.
     */
    private void fetchAppModules() {
        ModulesResponse modulesResponse = WebServices.getModules();
        if (modulesResponse.isSuccessful()) {
            AppModules appModules = modulesResponse.getAppModules();
            APP.setModules(appModules.getModules());

            SharedPreferences prefs = PrefHelper.getSharedPreferences();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("showPoweredByFooter", appModules.displayDCBrandedMessage());
            editor.putBoolean("displayRecalls", appModules.displayRecall());
            editor.apply();

            SessionManager sessionManager = SessionManager.getInstance();
            sessionManager.setOAuthTokenEndpointUrl(appModules.getOAuthTokenEndpointUrl());
        }
    }

    /**
     * Sends a broadcast to the app's local broadcast manager with the given action and no
     * extras.
     *
     * @param action Broadcast receiver's action.
     */
    private void sendBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sends the user's device info to the web service if a network connection is available.
     */
    private void sendDeviceUpdate(DeviceInfo deviceInfo) {
        if (NetHelper.hasConnection()) {
            WebServices.deviceUpdate(deviceInfo);
        }
    }

    /**
     * Sends a broadcast to the app's local broadcast manager with the given action and a single
     * parcelable extra.
     */
    private void sendBroadcast(String action, String key, Parcelable extra) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(key, extra);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Performs the version check by asking the web service whether the app's version name meets
     * the minimum version, and broadcasts the result.
     */
    private void doVersionCheck() {
        String versionNumber = iM3VersionHelper.getAppVersionName(MainApp.getInstance());
        StatusMessageResponse statusMessageResponse = WebServices.isMinimumVersion(versionNumber);
        if (statusMessageResponse.isSuccessful()) {
            sendBroadcast(ACTION_VERSION_CHECK, "statusMessage", statusMessageResponse.getStatusMessage());
        } else {
            iM3Logger.d("Error in version number check: " + statusMessageResponse.getErrorMessage());
        }
    }

    /**
     * Refreshes the preferred store information and its geofences.
     * This call will block so be sure to not call it in the UI thread.
     */
    private void refreshPreferredStore() {
        StoreDetailsResponse newStoreResponse = WebServices.getStoreDetails(APP.getPreferredStoreId());

        StoreDetails newStoreDetails = newStoreResponse.getStoreDetails();
        if (newStoreDetails != null) {
            // Update preferred store details
            APP.setPreferredStore(newStoreDetails);

            // Geofence refresh actions
            GeofenceTracker.refreshGeofences(this);
        }
    }

}
