package com.elmeza.driverconnect.mycars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.driverconnect.AppTest;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.CarRegistrationData;
import com.elmeza.driverconnect.ui.activity.CarPrepopResultsActivity;
import com.elmeza.driverconnect.ui.activity.CarRegistrationActivity;
import com.elmeza.driverconnect.ui.activity.CarRegistrationSearchActivity;
import com.elmeza.driverconnect.ui.activity.InvoiceActivity;
import com.elmeza.driverconnect.ui.activity.MainActivity;
import com.elmeza.driverconnect.ui.activity.SpecialInstructionsActivity;
import com.elmeza.driverconnect.ui.fragment.MyCarsPageFragment;
import com.elmeza.driverconnect.ui.fragment.SpecialInstructionsFragment;
import com.elmeza.driverconnect.utils.ImageUtils;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** My Cars: the cars pager, the car image, and adding a car by registration search. */
public class MyCarsTest extends AppTest {

    private static MyCarsPageFragment currentPage(Activity main) {
        // FragmentStatePagerAdapter.instantiateItem returns the fragment it already holds for that
        // position, so this gets the page shown rather than a new one.
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        return (MyCarsPageFragment) ((FragmentStatePagerAdapter) pager.getAdapter())
                .instantiateItem(pager, pager.getCurrentItem());
    }

    /**
     * Each TextView, EditText included, contributes its text plus a newline, in depth-first order;
     * other leaf views add nothing.
     */
    private static String text(View view) {
        // For example, a page with "2019 Toyota Camry" and "41,200" yields "2019 Toyota
        // Camry\n41,200\n", so expected values are found with contains.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private CarRegistrationActivity registrationWithVin(String vin) {
        startSignedIn();
        // The registration screen is built directly instead of through the My Cars menu, for tests
        // that only care about the form.
        CarRegistrationActivity registration = Robolectric.buildActivity(CarRegistrationActivity.class).setup().get();
        idle();
        // Queued intents are cleared so a later null check of the next started activity sees only
        // what the continue button started.
        shadowOf(registration).clearNextStartedActivities();
        ((EditText) registration.findViewById(R.id.vin_field)).setText(vin);
        return registration;
    }

    @Test
    public void carsPageForwardAndBackWithMileageAndServiceDates() {
        MainActivity main = startSignedIn();

        MyCarsPageFragment camry = currentPage(main);
        String page = text(camry.getView());
        // The page text is passed as the failure message, so a failed check prints everything the
        // page showed.
        assertTrue(page, page.contains("2019 Toyota Camry"));
        assertTrue(page, page.contains("41,200"));
        // The service lines read as a date followed by "at" and a mileage, as in "03/10/2025 at
        // 38,950 mi".
        assertTrue(page, page.contains("03/10/2025 at 38,950 mi"));
        assertTrue(page, page.contains("09/15/2025 at 45,000 mi"));
        // The Camry is the first of the two cars, so its left arrow is hidden; the CR-V is the
        // last, so its right arrow is hidden.
        assertEquals(View.GONE, camry.getView().findViewById(R.id.left_arrow).getVisibility());

        camry.getView().findViewById(R.id.right_arrow).performClick();
        idle();
        MyCarsPageFragment crv = currentPage(main);
        page = text(crv.getView());
        assertTrue(page, page.contains("52,800"));
        assertTrue(page, page.contains("01/18/2025 at 51,200 mi"));
        assertEquals(View.GONE, crv.getView().findViewById(R.id.right_arrow).getVisibility());

        crv.getView().findViewById(R.id.left_arrow).performClick();
        idle();
        assertTrue(text(currentPage(main).getView()).contains("2019 Toyota Camry"));
    }

    @Test
    public void customCarImageIsSetAndCleared() throws Exception {
        MainActivity main = startSignedIn();
        // A real 40x20 PNG is written to the cache dir to stand for the image a gallery would
        // return.
        File picked = new File(app().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        shadowOf(main).clickMenuItem(R.id.menu_car_image);
        // The car-image menu item starts ACTION_PICK for a result, and feeding back RESULT_OK with
        // the file's Uri completes the pick.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, chooser.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();

        // The image is saved under the path ImageUtils builds from these two ids, and deleting it
        // has to remove that same file.
        File saved = new File(ImageUtils.getCarImageFilePath(app(), "880101", "5001"));
        assertTrue(saved.exists());
        assertTrue(currentPage(main).isCustomImageSet());

        // Delete is a context-menu item, so it is sent through onMenuItemSelected with
        // FEATURE_CONTEXT_MENU.
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.menu_delete));
        assertFalse(saved.exists());
        assertFalse(currentPage(main).isCustomImageSet());
    }

    @Test
    public void registeringByVinListsDealerVehicleAndSubmittingAddsItToMyCars() {
        MainActivity main = startSignedIn();
        shadowOf(main).clickMenuItem(R.id.menu_add_car);
        CarRegistrationActivity registration = startNext(main);
        ((EditText) registration.findViewById(R.id.vin_field)).setText("JTMRFREV0JD330303");
        registration.findViewById(R.id.btn_continue).performClick();

        CarRegistrationSearchActivity search = startNext(registration);
        ListView list = (ListView) search.findViewById(R.id.list);
        // The search finds exactly one vehicle for this VIN.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(text(list).contains("2018 Toyota RAV4"));
        // A row must be selected before submitting, and row 0 is the only match.
        shadowOf(list).performItemClick(0);
        search.findViewById(R.id.btn_submit).performClick();
        idle();

        MainActivity cars = startNext(search);
        // The two seeded cars plus the one just added make three, both on the server and as pager
        // pages.
        assertEquals(3, mServer.getVehicles(EMAIL).size());
        assertEquals(3, ((ViewPager) cars.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void carAddedByYearMakeAndModelJoinsMyCars() {
        CarRegistrationActivity registration = registrationWithVin("");
        // Year is chosen first, then make, then model, because choosing a make fills the model
        // choices.
        choose(registration, R.id.year_spinner, "2021");
        choose(registration, R.id.make_spinner, "Chevrolet");
        choose(registration, R.id.model_spinner, "Equinox");
        registration.findViewById(R.id.btn_continue).performClick();

        CarRegistrationSearchActivity search = startNext(registration);
        ListView list = (ListView) search.findViewById(R.id.list);
        assertTrue(text(list).contains("2021 Chevrolet Equinox"));
        shadowOf(list).performItemClick(0);
        search.findViewById(R.id.btn_submit).performClick();
        idle();

        MainActivity cars = startNext(search);
        assertEquals(3, ((ViewPager) cars.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void vinWithNoMatchSaysSoAndGoesBack() {
        CarRegistrationActivity registration = registrationWithVin("1HGCM82633A004352");
        registration.findViewById(R.id.btn_continue).performClick();

        CarRegistrationSearchActivity search = startNext(registration);
        // When nothing matches, the search screen shows a toast and finishes, returning to the
        // form.
        assertEquals(search.getString(R.string.car_registration_no_results), ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
    }

    @Test
    public void missingLastNameIsRefused() {
        CarRegistrationActivity registration = registrationWithVin("JTMRFREV0JD330303");
        // The last-name field has no id of its own here and is found by a tag equal to the string
        // resource id.
        EditText lastName = (EditText) registration.findViewById(R.id.content_container)
                .findViewWithTag(R.string.account_last_name);
        assertEquals("Driver", lastName.getText().toString());
        lastName.setText("");
        registration.findViewById(R.id.btn_continue).performClick();

        // With an empty last name the form starts nothing and sets an error on the field.
        assertNull(shadowOf(registration).getNextStartedActivity());
        assertNotNull(lastName.getError());
    }

    private CarPrepopResultsActivity prepop(String lastName) {
        startSignedIn();
        // Only a first and last name are set; the results activity reads them from the
        // "carRegistrationData" extra.
        CarRegistrationData data = new CarRegistrationData();
        data.setFirstName("Pat");
        data.setLastName(lastName);
        Intent intent = new Intent(app(), CarPrepopResultsActivity.class).putExtra("carRegistrationData", data);
        CarPrepopResultsActivity prepop = Robolectric.buildActivity(CarPrepopResultsActivity.class, intent).setup().get();
        idle();
        return prepop;
    }

    @Test
    public void newAccountsPrepopListsTheCarsOnItsNameAndCancelCloses() {
        // "Driver" has cars on record in its name, while "Newman", used below, has none.
        CarPrepopResultsActivity prepop = prepop("Driver");

        assertEquals(View.VISIBLE, prepop.findViewById(R.id.possible_cars_header).getVisibility());
        String cars = text(prepop.findViewById(R.id.list));
        assertTrue(cars, cars.contains("2018 Toyota RAV4") && cars.contains("2019 Ford F-150"));
        prepop.findViewById(R.id.btn_cancel).performClick();
        assertTrue(prepop.isFinishing());
    }

    @Test
    public void prepopWithoutMatchOpensTheRegistrationForm() {
        CarPrepopResultsActivity prepop = prepop("Newman");

        Intent form = shadowOf(prepop).getNextStartedActivityForResult().intent;
        assertEquals(CarRegistrationActivity.class.getName(), form.getComponent().getClassName());
        // With no match the form is started for a result, flagged as coming from the prepop
        // screen.
        assertTrue(form.getBooleanExtra("isFromPrepop", false));
    }

    @Test
    public void choosingAMakeLoadsItsModels() {
        CarRegistrationActivity registration = registrationWithVin("");
        android.widget.Spinner model = (android.widget.Spinner) registration.findViewById(R.id.model_spinner);
        choose(registration, R.id.make_spinner, "Honda");

        // Honda's models fill the model spinner with 5 entries, with "Accord" at index 1 and not
        // at index 0.
        assertEquals(5, model.getCount());
        assertEquals("Accord", model.getItemAtPosition(1));
    }

    @Test
    public void pushNamingAnInvoiceOpensThatCarsPageAndTheInvoice() {
        startSignedIn();
        Intent push = new Intent(app(), MainActivity.class)
                .putExtra("moduleToDisplay", "History").putExtra("itemIdentifier", "5002|INV-9004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        idle();

        assertEquals("5002", currentPage(main).getCar().getId());
        Intent invoice = shadowOf(main).getNextStartedActivity();
        assertEquals(InvoiceActivity.class.getName(), invoice.getComponent().getClassName());
        assertEquals("INV-9004", invoice.getStringExtra("invoiceId"));
    }

    @Test
    public void customerWithoutCarsIsAskedToAddOne() {
        // The seeded account's vehicles are removed on the server before the app signs in, so the
        // app loads no cars.
        JsonArray vehicles = mServer.getAccount(EMAIL).getAsJsonArray("_Vehicles");
        // Removing at index 0 until the array is empty clears it without an index that shifts
        // during the loop.
        while (vehicles.size() > 0) {
            vehicles.remove(0);
        }
        MainActivity main = startSignedIn();

        Intent prompt = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecialInstructionsActivity.class.getName(), prompt.getComponent().getClassName());
        // The instruction type travels as the enum ordinal; the -1 default makes a missing extra
        // fail the check.
        assertEquals(SpecialInstructionsFragment.InstructionType.ADD_CAR.ordinal(),
                prompt.getIntExtra("specialInstructionType", -1));
        // The default of true makes this pass only when the extra is present and set to false.
        assertFalse(prompt.getBooleanExtra("isFromLoyaltyRewards", true));
    }
}
