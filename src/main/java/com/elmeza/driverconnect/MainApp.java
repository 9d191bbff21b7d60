/*
 * Process-wide application singleton that holds app state and runs start-up initialization. Most
 * state (user, preferred store, module map, car location) is stored as JSON through PrefHelper and
 * read lazily: a getter deserializes only while its field is null, and each setter updates the
 * field and the preference together, so after the first read the in-memory copy is what getters
 * return. onCreate runs in a fixed order: the version check, the environment check (which can wipe
 * cached data), then Facebook, Urban Airship, the image loader, analytics and the tutorial setup,
 * strict mode outside production, and finally a badge reset. The static sInstance is set in both
 * the constructor and onCreate, so getInstance works from any component in the process.
 */
package com.elmeza.driverconnect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.elmeza.driverconnect.constants.Defaults;
import com.elmeza.driverconnect.constants.Environment;
import com.elmeza.driverconnect.domainobjects.AuthenticationOption;
import com.elmeza.driverconnect.domainobjects.DeviceInfo;
import com.elmeza.driverconnect.domainobjects.StoreDetails;
import com.elmeza.driverconnect.domainobjects.legacy.CarLocation;
import com.elmeza.driverconnect.domainobjects.legacy.Module;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.domainobjects.legacy.User;
import com.elmeza.driverconnect.services.DmeWebService;
import com.elmeza.driverconnect.utils.ImageLoaderHelper;
import com.elmeza.driverconnect.utils.JsonHelper;
import com.elmeza.driverconnect.utils.MiscUtils;
import com.elmeza.driverconnect.utils.PrefHelper;
import com.elmeza.driverconnect.utils.TutorialHelper;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbetia.toolkit.utils.iM3Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public final class MainApp extends Application {

    // singleton instance
    private static MainApp sInstance;

    // app specific
    private GoogleApiClient mApiClient;
    /**
     * Cached decode of the store_logo file in app-private storage; null means not loaded yet or
     * cleared, which makes getStoreLogo read it again.
     */
    private Bitmap mStoreLogo;
    /**
     * Module map keyed by names such as "Main" and "Tools"; loaded lazily from the appModules
     * preference and replaced by setModules.
     */
    private Map<String, Module> mModules;
    /**
     * Maps sub-module key to display name; only setModules builds it, so it stays null in a new
     * process until setModules gets a non-null map, and getModuleTitle then uses bundled titles.
     */
    private Map<String, String> mModuleTitleMap;
    /**
     * Lazily restored from the preferredStore preference; setPreferredStore also syncs geofences.
     */
    private StoreDetails mPreferredStore;
    /**
     * Lazily restored from the user preference; non-null means logged in.
     */
    private User mUser;
    /**
     * Held in memory only, never persisted, so it starts false in every new process.
     */
    private boolean mIsModuleRefreshComplete;
    /**
     * In-memory flag, false in each new process; only read and written through its accessors.
     */
    private boolean mIsAppClosing;
    /**
     * Lazily restored from the carLocation preference and written back by setCarLocation.
     */
    private CarLocation mCarLocation;

    /**
     * Like the module refresh flag, this lives only in memory and resets to false per process.
     */
    private boolean mIsVersionCheckComplete;

    // google analytics
    private Tracker mGoogleAnalyticsTracker;

    // flag to display or not display Special Offers on Side Menu
    private boolean mShowSpecialOffer;

    public MainApp() {
        super();
        // receivers that the host creates before onCreate already find the app
        sInstance = this;
        mShowSpecialOffer = false;
    }

    /**
     * Tests only whether the key exists in the DIO preferences, whatever its value; the three
     * static variants below do the same against their own preference files.
     */
    public boolean CheckPreference(String key) {
        SharedPreferences prefs = PrefHelper.getSharedPreferences_DIO();
        if (prefs.contains(key)) {
            return true;
        }
        return false;
    }

    public static boolean CheckPreference_Messages(String key) {
        SharedPreferences prefs = PrefHelper.getSharedPreferences_Messages();
        if (prefs.contains(key)) {
            return true;
        }
        return false;
    }

    public static boolean CheckPreference_Recalls(String key) {
        SharedPreferences prefs = PrefHelper.getSharedPreferences_Recalls();
        if (prefs.contains(key)) {
            return true;
        }
        return false;
    }

    public static boolean CheckPreference_Rewards(String key) {
        SharedPreferences prefs = PrefHelper.getSharedPreferences_Rewards();
        if (prefs.contains(key)) {
            return true;
        }
        return false;
    }

    /**
     * Removes every DIO entry with a synchronous commit, so the cleared state is on disk when this
     * returns; other preference files are left as they are.
     */
    public void ClearPreference() {
        PrefHelper.getSharedPreferences_DIO().edit().clear().commit();
    }

    public boolean GetShowSpecialOffer() {
        return mShowSpecialOffer;
    }

    public void SetShowSpecialOffer(boolean showSpecialOffer) {
        mShowSpecialOffer = showSpecialOffer;
    }

    /**
     * Defaults to true when displayRecalls was never stored.
     */
    public boolean displayRecalls() {
        return PrefHelper.getBoolean("displayRecalls", true);
    }

    public Tracker getAnalyticsTracker() {
        return mGoogleAnalyticsTracker;
    }

    /**
     * Builds the client once, on first call, with the App Indexing and Location APIs; building
     * does not connect it, so callers have to connect it before use.
     */
    public GoogleApiClient getApiClient() {
        if (mApiClient == null) {
            mApiClient = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API)
                .addApi(LocationServices.API)
                .build();
        }

        return mApiClient;
    }

    public String getAppId() {
        return getResources().getString(R.string.app_id);
    }

    /**
     * Starts at 0 when nothing is stored; callers do their own incrementing through
     * setAppVisitCount.
     */
    public int getAppVisitCount() {
        return PrefHelper.getInt("appvisitcount", 0);
    }

    public void setAppVisitCount(int count) {
        PrefHelper.putInt("appvisitcount", count);
    }

    /**
     * While the field is null, every call re-reads the carLocation preference, so a missing value
     * costs a lookup each time.
     */
    public CarLocation getCarLocation() {
        if (mCarLocation == null) {
            mCarLocation = JsonHelper.deserialize(PrefHelper.getString("carLocation"), CarLocation.class);
        }

        return mCarLocation;
    }

    public void setCarLocation(CarLocation carLocation) {
        mCarLocation = carLocation;
        PrefHelper.putString("carLocation", JsonHelper.serialize(mCarLocation));
    }

    public static MainApp getInstance() {
        return sInstance;
    }

    /**
     * Returns null when no module map can be loaded or it has no "Main" entry.
     */
    public Module getMainModule() {
        if (getModules() != null) {
            return (Module) getModules().get("Main");
        }

        return null;
    }

    /**
     * Gson with a TypeToken turns the JSON values into Module objects rather than generic maps;
     * Gson returns null for null input, so a missing preference leaves mModules null and the next
     * call tries again.
     */
    public Map<String, Module> getModules() {
        if (mModules == null) {
            String modulesJson = PrefHelper.getString("appModules");
            Gson gson = new Gson();
            Type moduleMapType = new TypeToken<Map<String, Module>>() {
            }.getType();
            mModules = gson.fromJson(modulesJson, moduleMapType);
        }

        return mModules;
    }

    /**
     * Persists the map before rebuilding titles; with null the method returns early, so
     * mModuleTitleMap keeps whatever it held before.
     */
    public void setModules(Map<String, Module> modules) {
        mModules = modules;
        PrefHelper.putString("appModules", JsonHelper.serialize(modules));

        // also set title map
        if (modules == null) {
            return;
        }

        // A fresh map replaces the old one so that removed sub-modules drop out; when two modules
        // share a sub-module key, the one iterated last wins.
        mModuleTitleMap = new HashMap<>();
        for (Module module : modules.values()) {
            // Requires every module to return a non-null sub-module list, or the loop throws here.
            for (SubModule subModule : module.getSubModules()) {
                mModuleTitleMap.put(subModule.getKey(), subModule.getName());
            }
        }
    }

    /**
     * @param moduleKey
     * @return localized module title
     */
    public String getModuleTitle(String moduleKey) {
        // For a Spanish locale, server names are skipped and the bundled strings are used, which
        // gives null for any key not listed in getLocaleModuleTitle.
        if(MiscUtils.isLocale("es"))
            return getLocaleModuleTitle(moduleKey);

        // A server-provided title wins over the bundled default whenever the title map has an
        // entry for the key.
        if (mModuleTitleMap != null && mModuleTitleMap.get(moduleKey) != null) {
            return mModuleTitleMap.get(moduleKey);
        }

        // default to bundled titles
        return getString(Defaults.MODULE_TITLE_MAP.get(moduleKey));
    }

    /**
     * Returns module titles from the bundled string resources for localized display.
     */
    private String getLocaleModuleTitle(String moduleKey) {
        // Fixed key-to-resource mapping with case-sensitive matches; note that "History" maps to
        // the my-cars menu string.
        if ("Appointment".equals(moduleKey)) {
            return getString(R.string.menu_item_appointment);
        }
        if ("Contact".equals(moduleKey)) {
            return getString(R.string.menu_item_contact);
        }
        if ("Location".equals(moduleKey)) {
            return getString(R.string.menu_item_location);
        }
        if ("MessageCtr".equals(moduleKey)) {
            return getString(R.string.menu_item_messages);
        }
        if ("MyAccount".equals(moduleKey)) {
            return getString(R.string.menu_item_my_account);
        }
        if ("History".equals(moduleKey)) {
            return getString(R.string.menu_item_my_cars);
        }
        if ("ServiceAndPartsPage".equals(moduleKey)) {
            return getString(R.string.menu_item_parts_service);
        }
        if ("SIDE_MENU_PRIVACY_POLICY".equals(moduleKey)) {
            return getString(R.string.menu_item_tools_privacy_policy);
        }
        if ("SpecialOffer".equals(moduleKey)) {
            return getString(R.string.menu_item_special_offers);
        }
        if ("Tools".equals(moduleKey)) {
            return getString(R.string.menu_item_tools);
        }
        if ("Showroom".equals(moduleKey)) {
            return getString(R.string.menu_item_showroom);
        }
        if ("Flashlight".equals(moduleKey)) {
            return getString(R.string.tools_flashlight_title);
        }
        if ("CarFinder".equals(moduleKey)) {
            return getString(R.string.tools_find_car_title);
        }
        if ("Calculator".equals(moduleKey)) {
            return getString(R.string.tools_loan_calculator_title);
        }
        if ("ParkingMeter".equals(moduleKey)) {
            return getString(R.string.parking_meter_title);
        }
        // Any other key, including server-only module keys, yields null.
        return null;
    }

    /**
     * Reads the DIO preference under this key; setOfferVisitedDate writes the same key through
     * putString_dio.
     */
    public String getOfferVisitedDate(String key) {
        return PrefHelper.getString_DIO(key);
    }

    /**
     * The file is read at most once per cache fill: if opening or decoding throws, the bundled
     * logo drawable is cached instead and the file is not tried again until clearStoreLogo. If
     * decodeStream returns null without throwing, the field stays null and the next call retries.
     */
    public Bitmap getStoreLogo() {
        if (mStoreLogo == null) {
            try {
                FileInputStream inputStream = openFileInput("store_logo");
                mStoreLogo = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                mStoreLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                iM3Logger.w(e);
            }
        }

        return mStoreLogo;
    }

    /**
     * Null is ignored. The bitmap is written as PNG, where the quality value 100 has no effect on
     * a lossless format, to the same file getStoreLogo reads; the cache is updated only after a
     * successful write, so a failure keeps the previous logo in memory.
     */
    public void setStoreLogo(Bitmap logo) {
        if (logo == null) {
            return;
        }

        try {
            FileOutputStream out = openFileOutput("store_logo", Context.MODE_PRIVATE);
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            mStoreLogo = logo;
        } catch (Exception e) {
            iM3Logger.e(e);
        }
    }

    /**
     * Returns null when no module map is stored or it has no "Tools" entry.
     */
    public Module getToolsModule() {
        if (getModules() != null) {
            return getModules().get("Tools");
        }

        return null;
    }

    public boolean isAppClosing() {
        return mIsAppClosing;
    }

    public void setAppClosing(boolean appClosing) {
        mIsAppClosing = appClosing;
    }

    /**
     * Needs all three: a stored device id, a non-empty module map and a password complexity value.
     */
    public boolean isInitialized() {
        return getDeviceId_2() != null && getModules() != null && !getModules().isEmpty() && getPasswordComplexity() != null;
    }

    public String getDeviceId_2() {
        return PrefHelper.getString("deviceId");
    }

    public void setDeviceId(String deviceId) {
        PrefHelper.putString("deviceId", deviceId);
    }

    public String getPasswordComplexity() {
        return PrefHelper.getString("passwordComplexity");
    }

    public void setPasswordComplexity(String passwordComplexity) {
        PrefHelper.putString("passwordComplexity", passwordComplexity);
    }

    /**
     * True when a user is cached or can be deserialized from the user preference.
     */
    public boolean isLoggedIn() {
        return getUser_2() != null;
    }

    public User getUser_2() {
        if (mUser == null) {
            String userJson = PrefHelper.getString("user");
            mUser = JsonHelper.deserialize(userJson, User.class);
        }

        return mUser;
    }

    /**
     * Field and preference are updated together so a new process restores the same user.
     */
    public void setUser(User user) {
        mUser = user;
        PrefHelper.putString("user", JsonHelper.serialize(mUser));
    }

    public boolean isModuleRefreshComplete() {
        return mIsModuleRefreshComplete;
    }

    public void setModuleRefreshComplete(boolean isComplete) {
        mIsModuleRefreshComplete = isComplete;
    }

    /**
     * Needs the stored store to have a non-null id, not just to exist.
     */
    public boolean isPreferredStoreSet() {
        return getPreferredStoreId() != null;
    }

    public String getPreferredStoreId() {
        if (getPreferredStore() != null) {
            return getPreferredStore().getId();
        }

        return null;
    }

    public StoreDetails getPreferredStore() {
        if (mPreferredStore == null) {
            String preferredStoreDetailsJson = PrefHelper.getString("preferredStore");
            mPreferredStore = JsonHelper.deserialize(preferredStoreDetailsJson, StoreDetails.class);
        }

        return mPreferredStore;
    }

    /**
     * For a non-null store, the tracker's geofences are rewritten only when the store's list
     * differs, and registration is refreshed every time; a null store clears them. The preference
     * is written last.
     */
    public void setPreferredStore(StoreDetails storeDetails) {
        mPreferredStore = storeDetails;
        GeofenceTracker geofences = new GeofenceTracker();
        if (mPreferredStore != null) {
            if (geofences.areGeofencesModified(storeDetails.getGeofences())) {
                geofences.updateGeofences(storeDetails.getGeofences());
            }

            GeofenceTracker.refreshGeofences(this);
        }
        else {
            geofences.clear();
        }

        PrefHelper.putString("preferredStore", JsonHelper.serialize(mPreferredStore));
    }

    public boolean isVersionCheckComplete() {
        return mIsVersionCheckComplete;
    }

    public void setVersionCheckComplete(boolean isComplete) {
        mIsVersionCheckComplete = isComplete;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reassigned although the constructor already set it; the steps below depend on the
        // instance being in place.
        sInstance = this;

        // check if the app was upgraded or environment changed
        checkForVersionIncrease();
        initEnvironment();
        // Facebook SDK init comes before activateApp, which logs the app activation event.
        FacebookSdk.sdkInitialize(this);
        // track facebook app stats
        AppEventsLogger.activateApp(this);

        // urban airship
        initUrbanAirship();

        // image loader
        initImageLoader();

        // google analytics
        initGoogleAnalytics();

        // set TutorialHelper
        TutorialHelper.init();

        // strict mode
        if (!isProductionEnvironment()) {
            // Strict mode is enabled only in non-production builds, and violations are only
            // logged.
            enableStrictMode();
        }

        // for app badging
        setUnreadNotificationsCount(0);
    }

    /**
     * Compares the stored appVersion with 35400. On a fresh install the stored value defaults to
     * 0, so onVersionIncrease(0, 35400) runs; after that, 35400 is stored and later launches with
     * the same constant skip the upgrade path.
     */
    private void checkForVersionIncrease() {
        SharedPreferences preferences = PrefHelper.getSharedPreferences();
        int prevVersionCode = preferences.getInt("appVersion", 0);
        if (35400 > prevVersionCode) {
            onVersionIncrease(prevVersionCode, 35400);
        }

        // Written every launch with apply, which writes to disk asynchronously.
        preferences.edit().putInt("appVersion", 35400).apply();
    }

    private void initEnvironment() {
        // Logs the build-time environment name before the change check.
        iM3Logger.i(getString(R.string.app_name), "<<--------------- Environment = " + BuildConfig.ENVIRONMENT.getName() + " --------------->>");
        checkForEnvironmentChange();
    }

    /**
     * Both key pairs are loaded from string resources, but only the pair for the current
     * environment is checked. If its key or secret is empty, the method returns before takeOff, so
     * no notification factory, named user or screen tracking is set up.
     */
    private void initUrbanAirship() {
        // preload urban airship options
        AirshipConfigOptions options = new AirshipConfigOptions.Builder()
            .applyDefaultProperties(this)
            .setGcmSender(getString(R.string.urbanairship_gcm_senderid))
            .setDevelopmentAppKey(getString(R.string.urbanairship_development_key))
            .setDevelopmentAppSecret(getString(R.string.urbanairship_development_secret))
            .setProductionAppKey(getString(R.string.urbanairship_production_key))
            .setProductionAppSecret(getString(R.string.urbanairship_production_secret))
            .setInProduction(isProductionEnvironment())
            .build();

        if (isProductionEnvironment()) {
            if (options.productionAppKey.isEmpty() || options.productionAppSecret.isEmpty()) {
                return;
            }
        }
        else {
            if (options.developmentAppKey.isEmpty() || options.developmentAppSecret.isEmpty()) {
                return;
            }
        }

        // extend default notification builder to set instance tint
        DefaultNotificationFactory notificationFactory = new DefaultNotificationFactory(this) {
            @Override
            public NotificationCompat.Builder extendBuilder(@NonNull NotificationCompat.Builder builder, @NonNull PushMessage message, int notificationId) {
                builder.setSmallIcon(R.drawable.ic_stat_notify_default);
                builder.setColor(ContextCompat.getColor(MainApp.this.getApplicationContext(), R.color.dc_instance_tint));

                return builder;
            }
        };

        // initialize urban airship
        UAirship.takeOff(this, options);

        // enable notifications
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);

        // set named user id
        final String myName = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Uses the device's Settings.Secure.ANDROID_ID as the named user id; UAirship.shared() is
        // only used after the takeOff call above.
        UAirship.shared().getNamedUser().setId(myName);
        // The custom factory is installed after takeOff, because it needs the shared instance.
        UAirship.shared().getPushManager().setNotificationFactory(notificationFactory);

        // track all activities with urbanairship
        trackScreens();
    }

    /**
     * Threads run at priority 3 (NORM_PRIORITY 5 minus 2) so image work stays below the UI thread;
     * the library must be initialized like this before any image is displayed.
     */
    private void initImageLoader() {
        // init image loader
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this)
            .defaultDisplayImageOptions(ImageLoaderHelper.getDefaultDisplayOptions())
            .threadPriority(Thread.NORM_PRIORITY - 2);

        ImageLoader.getInstance().init(config.build());
    }

    private void initGoogleAnalytics() {
        // google analytics
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
        // Dry run is off, so hits are sent in every environment, not only production.
        googleAnalytics.setDryRun(false);
        // Created once in onCreate; getAnalyticsTracker returns null before that.
        mGoogleAnalyticsTracker = googleAnalytics.newTracker(getString(R.string.google_analytics_id));
    }

    /**
     * Compares the build-time BuildConfig constant, so it works without an instance.
     */
    public static boolean isProductionEnvironment() {
        return BuildConfig.ENVIRONMENT == Environment.PRODUCTION;
    }

    /**
     * detectAll with penaltyLog reports thread and VM violations to the log without crashing the
     * app.
     */
    private void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
            .detectAll()
            .penaltyLog()
            .build());

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
            .detectAll()
            .penaltyLog()
            .build());
    }

    /**
     * Broadcasts BADGE_COUNT_UPDATE with the count, the package and the launcher activity class
     * for launchers that listen for that action; onCreate passes 0 to reset the badge. Nothing is
     * sent when this package has no launcher activity.
     */
    public void setUnreadNotificationsCount(int unreadNotificationCount) {
        // app badging
        String launcherClassName = getLauncherClassName();
        if (launcherClassName == null) {
            return;
        }

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", unreadNotificationCount);
        intent.putExtra("badge_count_package_name", getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        sendBroadcast(intent);
    }

    /**
     * Only builds below 29 are migrated: the legacy isLoggedInViaFacebook flag selects the
     * FACEBOOK login type, and a missing flag selects CLASSIC.
     */
    private void onVersionIncrease(int prevVersionCode, int currentVersionCode) {
        iM3Logger.w("App upgraded from versionCode: " + prevVersionCode + " to versionCode: " + currentVersionCode);

        if (prevVersionCode < 29) {
            if (PrefHelper.getSharedPreferences().getBoolean("isLoggedInViaFacebook", false)) {
                SessionManager.getInstance().setLoginType(AuthenticationOption.FACEBOOK);
            } else {
                SessionManager.getInstance().setLoginType(AuthenticationOption.CLASSIC);
            }
        }
    }

    /**
     * A missing appEnvironment counts as PRODUCTION. A first launch of a production build
     * therefore sees no change, while a first launch of any other build runs onEnvironmentChange
     * and clears data.
     */
    private void checkForEnvironmentChange() {
        SharedPreferences preferences = PrefHelper.getSharedPreferences();
        Environment prevEnvironment = Environment.fromString(preferences.getString("appEnvironment", Environment.PRODUCTION.getName()));
        Environment currentEnvironment = BuildConfig.ENVIRONMENT;
        if (prevEnvironment != currentEnvironment) {
            onEnvironmentChange(prevEnvironment, currentEnvironment);
        }

        // Stored after any clearing, so the new environment survives the wipe in clearAppData.
        preferences.edit().putString("appEnvironment", currentEnvironment.getName()).apply();
    }

    /**
     * Each activity start reports its simple class name as a screen, so returning to an activity
     * counts again; the other callbacks do nothing. This is registered only when Airship took off.
     */
    private void trackScreens() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) { }

            @Override
            public void onActivityStarted(Activity activity) {
                UAirship.shared().getAnalytics().trackScreen(activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityResumed(Activity activity) { }

            @Override
            public void onActivityPaused(Activity activity) { }

            @Override
            public void onActivityStopped(Activity activity) { }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

            @Override
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    /**
     * Queries MAIN/LAUNCHER activities across all installed apps and returns the first whose
     * package equals ours, ignoring case.
     */
    private String getLauncherClassName() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : activities) {
            // Only match activities from our package
            if (info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(getPackageName())) {
                return info.activityInfo.name;
            }
        }

        return null;
    }

    private void onEnvironmentChange(Environment prevEnvironment, Environment currentEnvironment) {
        iM3Logger.w("App environment changed from " + prevEnvironment + " to " + currentEnvironment + ", clearing cached app data...");
        clearAppData();
    }

    /**
     * Clears the main preference file, then the preferred store and logo (unless single-store
     * mode), then the module cache; setModules(null) sets mModules to null so getModules reads the
     * preference again.
     */
    private void clearAppData() {
        PrefHelper.getSharedPreferences().edit().clear().apply();
        clearPreferredStore();
        setModules(null);
    }

    /**
     * In single-store mode the store and logo are kept. Otherwise setPreferredStore(null) clears
     * the geofences and the logo file is deleted.
     */
    public void clearPreferredStore() {
        if (!isSingleStoreMode()) {
            setPreferredStore(null);
            clearStoreLogo();
        }
    }

    /**
     * True when the storeId string resource has at least one character.
     */
    public boolean isSingleStoreMode() {
        return getResources().getString(R.string.storeId).length() > 0;
    }

    /**
     * Drops the cached bitmap and returns deleteFile's result, which is false when no file was
     * deleted.
     */
    public boolean clearStoreLogo() {
        mStoreLogo = null;
        return deleteFile("store_logo");
    }

    public void setOfferVisitedDate(String key, String date) {
        PrefHelper.putString_dio(key, date);
    }

    /**
     * Defaults to false when never stored.
     */
    public boolean showPoweredByFooter() {
        return PrefHelper.getBoolean("showPoweredByFooter", false);
    }

    /**
     * The account id comes from the cached user and is null when nobody is logged in; the device
     * token is sent as the serial number.
     */
    public void startDeviceUpdateService(String deviceToken) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setSerialNumber(deviceToken);
        deviceInfo.setAccount(getAccountId());
        // start service
        Intent intent = new Intent(this, DmeWebService.class);
        intent.setAction("intent.action.DEVICE_UPDATE");
        intent.putExtra("deviceInfo", deviceInfo);
        // From Android O, a background start must use startForegroundService, which requires the
        // service to call startForeground promptly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        }
        else {
            startService(intent);
        }
    }

    /**
     * getUser_2 runs first so mUser is loaded from preferences before it is dereferenced.
     */
    public String getAccountId() {
        if (getUser_2() != null) {
            return mUser.getAccountId();
        }

        return null;
    }
}
