/*
 * Drives the special-offers module from the app's start, checking how offers are grouped, where
 * each offer's action button leads, and the login prompt for members-only offers. It reuses the
 * static list helpers from MessagesTest, finds an offer's row by title instead of a fixed
 * position, and inspects the intent a details screen starts, or builds the target activity from
 * that intent to check its contents. Signed-out tests start the app twice and clear queued intents
 * first, so only what the test itself triggers is read back.
 */
package com.elmeza.driverconnect.messages;

import static com.elmeza.driverconnect.messages.MessagesTest.click;
import static com.elmeza.driverconnect.messages.MessagesTest.openModule;
import static com.elmeza.driverconnect.messages.MessagesTest.rows;
import static com.elmeza.driverconnect.messages.MessagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.driverconnect.AppTest;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.ui.activity.MainActivity;
import com.elmeza.driverconnect.ui.activity.ModalLoginActivity;
import com.elmeza.driverconnect.ui.activity.ShowroomCarInventoryActivity;
import com.elmeza.driverconnect.ui.activity.ShowroomDetailsActivity;
import com.elmeza.driverconnect.ui.activity.SpecialInstructionsActivity;
import com.elmeza.driverconnect.ui.activity.SpecialOfferDetailsActivity;
import com.elmeza.driverconnect.ui.fragment.SpecialOffersFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The special offers, from the app's start: listed by category, acting by their type, and the
 * members-only offers that ask a signed-out customer to log in.
 */
public class OffersTest extends AppTest {

    @Test
    public void preferredStoresOffersAreListedByCategory() {
        MainActivity main = startSignedIn();

        ListView list = openModule(main, SubModule.SPECIAL_OFFERS);

        // "[Sales]" and "[Service]" are category headers at positions 0 and 3, with the offers of
        // each category listed after its header.
        assertEquals("[Sales], Camry Spring Savings, Certified Corolla of the Week, "
                + "[Service], $20 Off Any Oil Change, Free Detail With The App", rows(list.getAdapter()));
        // the download-incentive offer is dated when first seen, to run out after its ActiveFor days
        assertTrue(app().CheckPreference("Free Detail With The App"));
    }

    @Test
    public void externalUrlOfferOpensItsWebsite() {
        // A signed-out customer with no preferred store sees offers from every store, including
        // "Honda Accessories Sale", which the signed-in listing above does not show.
        MainActivity main = startAgainSignedOut();
        ListView list = openModule(main, SubModule.SPECIAL_OFFERS);

        // without a preferred store every store's offers are listed
        Intent site = offerAction(main, list, "Honda Accessories Sale", R.id.btn_offer_action);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://hillcrest-honda.example/accessories", site.getDataString());
    }

    @Test
    public void vehicleOfferOpensTheVehicleAndWalletOfferItsPass() {
        // a customer who has not chosen a store yet sees every store's offers and their cars
        MainActivity main = startAgainSignedOut();
        ListView list = openModule(main, SubModule.SPECIAL_OFFERS);

        Intent vehicle = offerAction(main, list, "Certified Corolla of the Week", R.id.btn_offer_action);
        // A vehicle offer passes its own id to the next screen as the "specialOfferId" extra.
        assertEquals("502", vehicle.getStringExtra("specialOfferId"));
        // The captured intent is used to build the showroom activity directly; setup() takes it
        // through create, start and resume before its list is read.
        ShowroomDetailsActivity details = Robolectric.buildActivity(ShowroomDetailsActivity.class, vehicle).setup().get();
        idle();
        ListView car = (ListView) details.findViewById(R.id.list);
        // Row 0 of the details list is the header whose title names the car.
        View header = car.getAdapter().getView(0, null, car);
        assertTrue(((TextView) header.findViewById(R.id.title)).getText().toString().contains("Corolla"));

        // The wallet button of a service offer starts a view of the offer's .pkpass URL.
        assertEquals("https://passes.example/offers/503.pkpass",
                offerAction(main, list, "$20 Off Any Oil Change", R.id.btn_wallet).getDataString());

        Intent cars = offerAction(main, list, "Camry Spring Savings", R.id.btn_offer_action);
        ShowroomCarInventoryActivity inventory = Robolectric.buildActivity(ShowroomCarInventoryActivity.class, cars).setup().get();
        idle();
        // The Camry offer leads to an inventory listing two cars.
        assertEquals(2, ((ListView) inventory.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void signedOutCustomerTappingMembersOnlyOfferIsAskedToLogInAndReturnsToOffers() {
        MainActivity main = startAgainSignedOut();
        ListView list = openModule(main, SubModule.SPECIAL_OFFERS);

        click(list, position(list, "Free Detail With The App"));
        // The members-only offer opens a dialog instead of a details activity, so the dialog is
        // taken from ShadowDialog.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("We thought so! Create an account and add a car to gain access to the best deals!",
                ((TextView) prompt.findViewById(R.id.TXT_Dialog_SubText1)).getText().toString());
        prompt.findViewById(R.id.BTN_Dialog_SignUp).performClick();
        idle();

        SpecialInstructionsActivity instructions = startNext(main);
        assertEquals(instructions.getString(R.string.account_loyalty_instructions_login), text(instructions, R.id.footer_text));
        // btn_left on the instructions screen leads on to the login screen.
        instructions.findViewById(R.id.btn_left).performClick();
        idle();

        ModalLoginActivity login = startNext(instructions);
        // The login is asked to come back with "History" as the module to display.
        assertEquals("History", login.getIntent().getStringExtra("moduleToDisplay"));
        logIn(login, EMAIL, PASSWORD);
        // Started services are run before the activity that follows the login is looked for.
        runStartedServices();
        MainActivity back = startNext(login);
        // After the login the app returns to the offers list the customer came from.
        assertTrue(back.getContentFragment() instanceof SpecialOffersFragment);
    }

    /** A signed-out customer's second start: the side menu has the modules the first one loaded. */
    private MainActivity startAgainSignedOut() {
        // The activity from the first start is thrown away; the second start's side menu has the
        // modules the first one loaded.
        startApp();
        MainActivity main = startApp();
        // Intents queued while the app started are dropped, so later reads of the next started
        // activity see only what the test triggers.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Taps the offer in the list, then the button on its details; returns what that started. */
    private static Intent offerAction(MainActivity main, ListView list, String title, int button) {
        click(list, position(list, title));
        SpecialOfferDetailsActivity details = startNext(main);
        // Checking the title makes sure the tap opened the intended offer, not a neighbouring row.
        assertEquals(title, text(details, R.id.title));
        details.findViewById(button).performClick();
        idle();
        // The intent is read from the details activity, because its button starts it there and not
        // from MainActivity.
        return shadowOf(details).getNextStartedActivity();
    }

    private static int position(ListView list, String title) {
        // Splitting rows() gives one entry per adapter position, headers included; for example
        // "[Sales]" is 0 and "Camry Spring Savings" is 1. A title that itself contains ", " would
        // split into two entries and shift every later position.
        String[] rows = rows(list.getAdapter()).split(", ");
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].equals(title)) {
                return i;
            }
        }
        throw new AssertionError("no offer " + title);
    }
}
