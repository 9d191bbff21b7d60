/*
 * Robolectric tests cover what happens between launching the app and the first page a user sees.
 * Each test sets up the server object mServer, the package info or the session, then starts the
 * app through AppTest helpers and calls idle() so startup work finishes. The checks look at app()
 * state, the fragment in content_frame, dialogs, toasts and the activities started next. Later
 * screens in the chain, such as the tutorial, the privacy policy and the login page after a
 * restart, are built from the intents the earlier screens produced.
 */
package com.elmeza.driverconnect.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.driverconnect.AppTest;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.SessionManager;
import com.elmeza.driverconnect.domainobjects.AccessToken;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.domainobjects.legacy.User;
import com.elmeza.driverconnect.ui.activity.DigitalGarageActivity;
import com.elmeza.driverconnect.ui.activity.MainActivity;
import com.elmeza.driverconnect.ui.activity.PrivacyPolicyActivity;
import com.elmeza.driverconnect.ui.activity.SplashScreenActivity;
import com.elmeza.driverconnect.ui.activity.TutorialActivity;
import com.elmeza.driverconnect.ui.fragment.LoginFragment;
import com.elmeza.driverconnect.ui.fragment.PrivacyPolicyFragment;
import com.elmeza.driverconnect.ui.fragment.StoreContactFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The app's start: the digital-garage lock, initialisation, version check, privacy policy,
 * tutorial, side menu, deep links and the session.
 */
public class AppStartTest extends AppTest {

    @Test
    public void firstStartRegistersDeviceLoadsModulesAndShowsLoginPage() {
        MainActivity main = startApp();

        // The device id read from the app must be a key in the server's device map, which shows
        // the device was registered during start.
        String deviceId = app().getDeviceId_2();
        assertTrue(mServer.getDevices().containsKey(deviceId));
        assertTrue(app().getMainModule().containsSubModule(SubModule.SHOWROOM));
        assertTrue(app().isInitialized());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LoginFragment);
        // The latest dialog must not be showing, which shows the start raised no blocking dialog
        // such as the out-of-date one.
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        // The tutorial is started for a result, not with a plain start, so it is read from the
        // for-result queue.
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void firstPageShownAtStartIsCountedAsAScreenView() {
        startApp();

        // The collected screen names are passed as the failure message, so a failing run shows
        // what was counted.
        assertTrue(screensViewed().toString(), screensViewed().contains("Login"));
    }

    @Test
    public void tooOldVersionShowsOutOfDateDialogAndClosesTheApp() {
        // The installed version name is changed before the app starts, so the version check at
        // startup sees "2.9.0".
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "2.9.0";
        MainActivity main = startApp();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.out_of_date_title), shadowOf(dialog).getTitle().toString());
        // Dismissing the dialog must finish the activity and mark the app as closing.
        dialog.dismiss();
        idle();
        assertTrue(main.isFinishing());
        assertTrue(app().isAppClosing());
    }

    @Test
    public void lockedAppShowsTheDigitalGarageAndItsPages() {
        // The lock flag is set on the server's digital-garage JSON before the splash screen
        // starts, so the splash screen reads it and goes to the garage.
        mServer.getDigitalGarage().addProperty("isLocked", true);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();

        DigitalGarageActivity garage = startNext(splash);
        ViewPager pager = (ViewPager) garage.findViewById(R.id.Pager_ImageSlide);
        // getChildCount counts the pager's attached page views, not its adapter's pages.
        assertEquals(2, pager.getChildCount());
        assertEquals("Digital Garage", ((TextView) garage.findViewById(R.id.TXT_Title)).getText().toString());
    }

    @Test
    public void acceptedPrivacyPolicyReachesServerAndIsNotAskedAgain() {
        startApp();
        // The policy request is read from the second start's activity, and it is that request the
        // policy screen is built from.
        MainActivity main = startApp();

        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyPolicyActivity.class.getName(), request.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, request).setup().get();
        assertTrue(((TextView) policy.findViewById(R.id.privacy_policy_text)).getText().toString().contains("never sell"));
        policy.findViewById(R.id.btn_accept).performClick();
        idle();

        assertTrue(policy.isFinishing());
        // Acceptance is stored on the server under "device:" followed by the device id.
        assertEquals(Boolean.TRUE, mServer.getPrivacyAcceptance().get("device:" + app().getDeviceId_2()));
        MainActivity again = startApp();
        Intent next = shadowOf(again).getNextStartedActivity();
        // A third start must either start nothing or start something other than the policy screen.
        assertTrue(next == null || !PrivacyPolicyActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void tutorialPagesAndSkipGoesToTheLastPage() {
        MainActivity main = startApp();
        TutorialActivity tutorial = startNext(main);

        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.view_pager);
        // With 7 pages the last index is 6. Skip from page 1 must jump there and hide itself,
        // while staying in the layout.
        assertEquals(7, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        View skip = tutorial.findViewById(R.id.btn_skip);
        skip.performClick();
        idle();
        assertEquals(6, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, skip.getVisibility());
    }

    @Test
    public void sideMenuListsModulesInOrderAndOpensOne() {
        MainActivity main = startSignedIn();

        ListView menu = (ListView) main.findViewById(R.id.side_nav_panel).findViewById(R.id.list);
        // The menu holds 13 entries, from index 0 ("History") to index 12 ("Storefront"). Index 11
        // is the one that opens the privacy policy.
        assertEquals(13, menu.getAdapter().getCount());
        assertEquals("History", ((SubModule) menu.getAdapter().getItem(0)).getKey());
        assertEquals("Storefront", ((SubModule) menu.getAdapter().getItem(12)).getKey());
        menu.performItemClick(null, 11, 0);
        idle();
        assertTrue(main.getContentFragment() instanceof PrivacyPolicyFragment);
        assertEquals("Privacy Policy", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void deepLinkOpensItsModule() {
        startSignedIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.abcnissan.example/app/contact"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        idle();

        assertTrue(main.getContentFragment() instanceof StoreContactFragment);
    }

    @Test
    public void expiredSessionWithBadRefreshTokenLogsOut() {
        User user = new User();
        user.setAccountId("880101");
        app().setUser(user);
        AccessToken token = new AccessToken();
        token.setValue("expired-token");
        // The token's expiry is set one day before now, so the access token is already expired at
        // start.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -1);
        token.setExpires(past);
        SessionManager.getInstance().setAccessToken(token);
        // This refresh token is meant to be rejected by the server, so the session cannot be
        // renewed.
        SessionManager.getInstance().setRefreshToken("no-such-refresh-token");

        Activity main = startApp();

        assertEquals(main.getString(R.string.error_user_session_expired), ShadowToast.getTextOfLatestToast());
        assertNull(app().getUser_2());
        assertNull(SessionManager.getInstance().getAccessToken());
        Intent restart = shadowOf(main).getNextStartedActivity();
        // Other activities may be started before the restart, so they are skipped until the
        // MainActivity intent is found.
        while (!MainActivity.class.getName().equals(restart.getComponent().getClassName())) {
            restart = shadowOf(main).getNextStartedActivity();
        }
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // The restarted MainActivity must fall back to the login page.
        assertTrue(restarted.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LoginFragment);
    }
}
