/*
 * Drives the sign-in and account screens from the app's start, then checks both what the user sees
 * (toasts, alert dialog messages, started intents, filled fields) and what the server recorded
 * through mServer. Each test begins with startApp or startSignedIn from AppTest. The private
 * helpers chain in a fixed order: openMyAccount signs in and opens My Account, changePassword
 * works on the account screen's password tab, and logOut returns the login page that the log out
 * starts. Because startNext takes the next queued intent, start-up intents are cleared before a
 * login whose follow-up activity is checked.
 */
package com.elmeza.driverconnect.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.driverconnect.AppTest;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.SessionManager;
import com.elmeza.driverconnect.domainobjects.CarRegistrationData;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.ui.activity.AdditionalUserInfoActivity;
import com.elmeza.driverconnect.ui.activity.CarPrepopResultsActivity;
import com.elmeza.driverconnect.ui.activity.CreateAccountActivity;
import com.elmeza.driverconnect.ui.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Sign-in and the customer's account, from the app's start against the stand-in server.
 */
public class AccountTest extends AppTest {

    @Test
    public void seededCustomerLogsInAndGoesOnToTheirCars() {
        // startSignedIn ends with startNext on the activity that the login started, so this is a
        // second MainActivity, and its intent extra shows which module the login goes on to.
        MainActivity next = startSignedIn();

        assertEquals(EMAIL, app().getUser_2().getEmail());
        assertNotNull(SessionManager.getInstance().getAccessToken());
        assertEquals("History", next.getIntent().getStringExtra("moduleToDisplay"));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() {
        MainActivity main = startApp();
        // Clears what the start-up queued, so the null check below sees only what the failed login
        // started.
        shadowOf(main).clearNextStartedActivities();

        logIn(main, EMAIL, "Wrong2024");

        // The toast shows the server's error text word for word, not a string from the app's
        // resources.
        assertEquals("The user name or password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertFalse(app().isLoggedIn());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheResetEmail() {
        MainActivity main = startApp();

        // The reset request takes its address from the login page's email field, so no login is
        // needed first.
        type(main, R.id.email_field, EMAIL);
        main.findViewById(R.id.btn_forgot_password).performClick();
        idle();

        // The server keeps each requested reset address in order; index 0 is the first and here
        // the only one.
        assertEquals(EMAIL, mServer.getPasswordResetEmails().get(0));
        assertEquals(main.getString(R.string.login_forgot_password_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newAccountIsCreatedWithItsProfileThenThePrepopSearchOpens() {
        MainActivity main = startApp();
        type(main, R.id.email_field, "sam.new@example.com");
        main.findViewById(R.id.btn_create_account).performClick();
        // The email typed on the login page is carried into the create-account screen, as the next
        // line checks.
        final CreateAccountActivity create = startNext(main);
        assertEquals("sam.new@example.com", ((EditText) create.findViewById(R.id.email_field)).getText().toString());

        type(create, R.id.password_field, "Newcar2025");
        type(create, R.id.confirm_password_field, "Newcar2025");
        create.findViewById(R.id.btn_create_account).performClick();
        // Waits until the create screen asks for an activity result, the store selection; by then
        // the server must already hold the account.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(create).peekNextStartedActivityForResult() != null;
            }
        });
        assertNotNull(mServer.getAccount("sam.new@example.com"));

        // the store selection answers: a store was chosen
        Intent storeSelection = shadowOf(create).getNextStartedActivityForResult().intent;
        // The result is delivered with a null intent, so the chosen store is put on the app first,
        // where the screen can read it.
        app().setPreferredStore(WebServices.getStoreDetails("102").getStoreDetails());
        shadowOf(create).receiveResult(storeSelection, Activity.RESULT_OK, null);
        AdditionalUserInfoActivity info = startNext(create);
        type(info, R.id.first_name, "Sam");
        type(info, R.id.last_name, "Newman");
        type(info, R.id.city, "Peoria");
        type(info, R.id.mobile_phone, "3095550111");
        info.findViewById(R.id.btn_continue).performClick();
        idle();

        JsonObject account = mServer.getAccount("sam.new@example.com");
        assertEquals("Newman", account.get("LastName").getAsString());
        assertEquals("Peoria", account.get("City").getAsString());
        assertEquals("3095550111", account.get("MobilePhone").getAsString());
        // 102 is the store set on the app above, so the profile save sends the app's preferred
        // store along with the typed fields.
        assertEquals(102, account.get("PreferredStoreId").getAsInt());
        Intent prepop = shadowOf(info).getNextStartedActivity();
        assertEquals(CarPrepopResultsActivity.class.getName(), prepop.getComponent().getClassName());
        // The prepop search gets a CarRegistrationData in its intent carrying the last name typed
        // on the profile screen.
        assertEquals("Newman", ((CarRegistrationData) prepop.getParcelableExtra("carRegistrationData")).getLastName());
    }

    @Test
    public void profileIsLoadedFromTheServerAndUpdated() {
        // openMyAccount signs in first, so the fields come filled from the seeded account on the
        // server.
        MainActivity main = openMyAccount();
        assertEquals("Pat", ((EditText) main.findViewById(R.id.first_name)).getText().toString());

        type(main, R.id.city, "Peoria");
        main.findViewById(R.id.btn_update).performClick();
        idle();

        assertEquals("Peoria", mServer.getAccount(EMAIL).get("City").getAsString());
        assertEquals(main.getString(R.string.account_info_updated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordIsChangedAndTheNewOneLogsIn() {
        MainActivity main = openMyAccount();
        changePassword(main, PASSWORD, "Fresh2025");
        assertEquals(main.getString(R.string.account_password_updated), ShadowToast.getTextOfLatestToast());

        // Logging in with the new password on the page that the log out shows proves the server
        // kept the change.
        MainActivity loggedOut = logOut(main);
        logIn(loggedOut, EMAIL, "Fresh2025");
        assertTrue(app().isLoggedIn());
    }

    @Test
    public void wrongCurrentPasswordShowsTheServersMessage() {
        MainActivity main = openMyAccount();
        changePassword(main, "NotMine2025", "Fresh2025");

        TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("The user name or current password is incorrect.", message.getText().toString());
        // The server still holds the old password, so a rejected change leaves the account as it
        // was.
        assertEquals(PASSWORD, mServer.getAccount(EMAIL).get("_Password").getAsString());
    }

    @Test
    public void passwordChangeThatGetsNoAnswerIsAnError() {
        MainActivity main = openMyAccount();
        // With the server stopped the request gets no answer, and the dialog must show the app's
        // generic error instead of a server message.
        mServer.stop();
        changePassword(main, PASSWORD, "Fresh2025");

        TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.error_unknown), message.getText().toString());
    }

    @Test
    public void logOutForgetsTheUserAndShowsTheLoginPage() {
        MainActivity loggedOut = logOut(openMyAccount());

        assertFalse(app().isLoggedIn());
        assertNull(SessionManager.getInstance().getAccessToken());
        // The login button is there only when the activity shows the login page.
        assertNotNull(loggedOut.findViewById(R.id.btn_login));
    }

    /**
     * Finds the My Account row by its SubModule key instead of its position, so this keeps working
     * if the side menu's order changes.
     */
    private MainActivity openMyAccount() {
        MainActivity main = startSignedIn();
        ListView menu = (ListView) main.findViewById(R.id.side_nav_panel).findViewById(R.id.list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (SubModule.MY_ACCOUNT.equals(((SubModule) menu.getAdapter().getItem(i)).getKey())) {
                menu.performItemClick(null, i, 0);
            }
        }
        idle();
        return main;
    }

    /**
     * The password fields are on a separate tab that is opened first; the confirmation always
     * repeats the new password, so tests differ only in the current password and the server's
     * state.
     */
    private static void changePassword(MainActivity main, String current, String fresh) {
        main.findViewById(R.id.tab_password).performClick();
        idle();
        type(main, R.id.current_password_field, current);
        type(main, R.id.new_password_field, fresh);
        type(main, R.id.confirm_password_field, fresh);
        main.findViewById(R.id.btn_update).performClick();
        idle();
    }

    /**
     * Fires the options menu item, runs its main-thread work, and fails unless the log out starts
     * an activity.
     */
    private static MainActivity logOut(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_log_out);
        idle();
        return startNext(main);
    }

    /**
     * The cast is unchecked: the id must name an EditText on that activity or the test ends with a
     * ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
