package com.elmeza.driverconnect;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.elmeza.driverconnect.ui.activity.MainActivity;
import com.elmeza.driverconnect.ui.activity.SplashScreenActivity;

import dealerapi.DealerApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base of the tests that run the app: the stand-in API server runs for each test, AsyncTasks run
 * their background part at once, and the helpers below play what Android does around the app
 * (starting the activities and services it asks for).
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected static final String EMAIL = "pat.driver@example.com";
    protected static final String PASSWORD = "Garage2024";

    protected DealerApiServer mServer;

    @Before
    public void startServer() {
        mServer = DealerApiServer.start();
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    protected static MainApp app() {
        return MainApp.getInstance();
    }

    /** Runs what the main thread has been asked to do. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds: loaders work on threads of their own. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the IntentServices that the app has started, as Android does on their worker thread. */
    @SuppressWarnings("unchecked")
    protected static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;   // another app's service (the Facebook SDK asks Google Play services for the ad id)
            }
            try {
                Class<?> service = Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(service)) {
                    Robolectric.buildIntentService((Class<IntentService>) service, intent).create().handleIntent();
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Starts the activity that the given one has asked for, with its intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Selects the spinner's entry that reads as the value. */
    protected static void choose(Activity activity, int spinnerId, String value) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(value + " not offered");
    }

    /** The screen names of the analytics screen views sent so far. */
    protected static List<String> screensViewed() {
        List<String> screens = new ArrayList<>();
        for (Map<String, String> hit : app().getAnalyticsTracker().getSentHits()) {
            screens.add(hit.get("&cd"));
        }
        return screens;
    }

    /** The app's start from the launcher: splash, then the main screen and its start-up services. */
    protected MainActivity startApp() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        idle();
        MainActivity main = startNext(splash.get());
        splash.pause().stop().destroy();
        runStartedServices();
        return main;
    }

    /** Logs in on the login page that the activity shows, and waits for the login to finish. */
    protected static void logIn(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email_field)).setText(email);
        ((EditText) activity.findViewById(R.id.password_field)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SessionManager.getInstance().getAccessToken() != null || ShadowToast.getLatestToast() != null;
            }
        });
    }

    /**
     * The app's start, then the seeded customer logs in on the login page; returns the main
     * screen that the login goes on to (the customer's cars). The privacy policy and tutorial
     * that the first start asks for are left unanswered.
     */
    protected MainActivity startSignedIn() {
        MainActivity main = startApp();
        shadowOf(main).clearNextStartedActivities();
        logIn(main, EMAIL, PASSWORD);
        runStartedServices();
        return startNext(main);
    }
}
