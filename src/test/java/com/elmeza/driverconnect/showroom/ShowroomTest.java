/*
 * Robolectric tests drive the showroom through its real views. Each test starts a signed-in app,
 * clicks tabs, buttons, list rows and menu items, and calls idle() so queued work finishes before
 * it reads adapters, view state or started intents. startNext hands back the activity a screen
 * went on to, so a test can follow a user's path: model list, then inventory, then details, then
 * gallery or quote. The server object mServer is checked for what actually reached it, such as
 * quotes and saved searches. The private helpers at the end find the model list, pick spinner
 * entries and turn adapters into ordered name lists for comparison.
 */
package com.elmeza.driverconnect.showroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmeza.driverconnect.AppTest;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.Appointment;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.ui.activity.AppointmentContactInfoActivity;
import com.elmeza.driverconnect.ui.activity.ImageGalleryActivity;
import com.elmeza.driverconnect.ui.activity.ImageGalleryPagerActivity;
import com.elmeza.driverconnect.ui.activity.MainActivity;
import com.elmeza.driverconnect.ui.activity.RequestQuoteActivity;
import com.elmeza.driverconnect.ui.activity.ShowroomCarInventoryActivity;
import com.elmeza.driverconnect.ui.activity.ShowroomDetailsActivity;
import com.elmeza.driverconnect.ui.activity.ShowroomSearchResultsActivity;
import com.elmeza.driverconnect.ui.fragment.ShowroomFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The showroom: inventory counts, search and sort, a model's inventory, a vehicle's details,
 * its gallery, quote requests and saved searches.
 */
public class ShowroomTest extends AppTest {

    @Test
    public void searchInventoryLinkShowsCountsOfPreferredStoreNewAndCertified() {
        startSignedIn();
        // The result of startSignedIn is not used. A second MainActivity is built with the link as
        // its start intent, so the showroom is reached from the link and not from the side menu.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.abcnissan.example/app/search-inventory"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        idle();

        // Without a tab click, the model list shows the default tab. Its first two entries are the
        // models compared here.
        ShowroomFragment showroom = (ShowroomFragment) main.getContentFragment();
        assertEquals(names("2025 Toyota Camry", "2024 Toyota RAV4"), carNames(modelList(showroom).getAdapter()));
        // A count of 2 for the first model matches the two cars, T1001 and T1002, that its
        // inventory lists in modelOfTheShowroomListsItsInventory.
        assertEquals(2, ((ShowroomCar) modelList(showroom).getAdapter().getItem(0)).getVehicleCount());

        // modelList looks up the child fragment in list_container again on each call, so the list
        // shown by the certified tab is the one that gets compared.
        showroom.getView().findViewById(R.id.tab_certified_used).performClick();
        idle();
        assertEquals(names("2021 Toyota Corolla", "2020 Honda Accord"), carNames(modelList(showroom).getAdapter()));
    }

    @Test
    public void searchByMakeAndPriceListsMatchesSortedByPrice() {
        MainActivity main = openShowroom();
        View form = openSearch(main);
        // select also calls the spinner's listener, so the form takes in the make before the price
        // fields are filled.
        select((Spinner) form.findViewById(R.id.make_spinner), "Toyota");
        ((EditText) form.findViewById(R.id.min_price_field)).setText("20000");
        ((EditText) form.findViewById(R.id.max_price_field)).setText("31000");
        form.findViewById(R.id.btn_search).performClick();
        idle();

        // The progress bar must be GONE before the list is read; a visible bar would mean the
        // results had not finished loading.
        ShowroomSearchResultsActivity results = startNext(main);
        ListView list = (ListView) results.findViewById(R.id.list);
        assertEquals(View.GONE, results.findViewById(R.id.progress_bar).getVisibility());
        // names and carNames both build ordered lists, and List.equals compares them position by
        // position, so the order is asserted as well as the content.
        assertEquals(names("2025 Toyota Camry", "2024 Toyota RAV4"), carNames(list.getAdapter()));
        assertEquals("T1001", ((ShowroomCar) list.getAdapter().getItem(0)).getStockNumber());

        // The sort menu item opens a dialog fragment, which is then found through its tag.
        shadowOf(results).clickMenuItem(R.id.menu_sort);
        idle();
        Fragment sort = results.getSupportFragmentManager().findFragmentByTag("ShowroomSortDialogFragment");
        sort.getView().findViewById(R.id.btn_price_sort).performClick();
        idle();
        // After the price sort, the same two cars appear in swapped positions.
        assertEquals(names("2024 Toyota RAV4", "2025 Toyota Camry"), carNames(list.getAdapter()));
    }

    @Test
    public void modelOfTheShowroomListsItsInventory() {
        MainActivity main = openShowroom();
        ShowroomFragment showroom = (ShowroomFragment) main.getContentFragment();
        ListView models = modelList(showroom);
        // The model row is clicked with a null view and id 0; only position 0 matters to the
        // assertions that follow.
        models.performItemClick(null, 0, 0);

        ShowroomCarInventoryActivity inventory = startNext(main);
        Adapter cars = ((ListView) inventory.findViewById(R.id.list)).getAdapter();
        assertEquals(2, cars.getCount());
        assertEquals("T1001", ((ShowroomCar) cars.getItem(0)).getStockNumber());
        assertEquals("T1002", ((ShowroomCar) cars.getItem(1)).getStockNumber());

        ((ListView) inventory.findViewById(R.id.list)).performItemClick(null, 1, 0);
        assertEquals("T1002", ((ShowroomCar) shadowOf(inventory).getNextStartedActivity()
                .getParcelableExtra("car")).getStockNumber());
    }

    @Test
    public void carDetailsShowPriceBreakdown() {
        // openDetails passes only a stock number and store id "101". The title, prices and VIN
        // checked below must therefore be filled in by the details screen itself.
        ShowroomDetailsActivity details = openDetails("T1001");
        ListView list = (ListView) details.findViewById(R.id.list);

        // Position 0 of the list's own adapter is the header view, so getView(0) renders the
        // header and not the first price row.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("2025 Toyota Camry", text(header, R.id.title));
        assertEquals("Sale Price", text(header, R.id.price_header));
        assertEquals("$28,250", text(header, R.id.price));
        assertEquals("*MSRP $29,950", text(header, R.id.price_footer));
        // The wrapped adapter indexes its rows from 0 without the header, so expected[i] lines up
        // with row i.
        Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The rows add up: an MSRP of 29,950 less total savings of 1,700 gives the sale price of
        // 28,250 shown in the header.
        String[][] expected = {{"MSRP", "29,950"}, {"Total Savings", "1,700"}, {"Sale Price", "28,250"}};
        for (int i = 0; i < expected.length; i++) {
            View row = rows.getView(i, null, list);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.name)).getText().toString());
            // Only the digits have to appear in the value. The header shows "$28,250", so the row
            // text may carry a sign or other text around the number.
            assertTrue(((TextView) row.findViewById(R.id.value)).getText().toString().contains(expected[i][1]));
        }

        details.findViewById(R.id.btn_test_drive).performClick();
        idle();
        Intent testDrive = shadowOf(details).getNextStartedActivity();
        assertEquals(AppointmentContactInfoActivity.class.getName(), testDrive.getComponent().getClassName());
        // The test-drive flag and the appointment both travel as extras. The appointment's car VIN
        // is the one that belongs to stock number T1001.
        assertTrue(testDrive.getBooleanExtra("isTestDrive", false));
        Appointment appointment = testDrive.getParcelableExtra("appointment");
        assertEquals("4T1C11AK1PU100101", appointment.getCar().getVin());
    }

    @Test
    public void galleryPagesThroughTheCarsImagesAndSharesOne() {
        ShowroomDetailsActivity details = openDetails("U2001");
        ListView list = (ListView) details.findViewById(R.id.list);
        // galleryRow finds the gallery row by its title, so the test does not depend on where that
        // row sits in the list.
        list.performItemClick(null, galleryRow(list), 0);

        ImageGalleryActivity gallery = startNext(details);
        GridView grid = (GridView) gallery.findViewById(R.id.grid_view);
        assertEquals(3, grid.getAdapter().getCount());
        // The second thumbnail is opened, which is why the pager must start on page 1 and not page
        // 0.
        grid.performItemClick(null, 1, 0);

        ImageGalleryPagerActivity pager = startNext(gallery);
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.view_pager);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
        // Page 2 is the last of the three pages.
        viewPager.setCurrentItem(2);
        idle();
        assertEquals(2, viewPager.getCurrentItem());

        shadowOf(pager).clickMenuItem(R.id.menu_share);
        // The share chooser is read from the application's shadow, not from the pager activity's
        // shadow.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and the image URI is taken from
        // that inner intent's EXTRA_STREAM.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the scheme and authority are compared; the path of the shared file can be anything.
        assertEquals("content://com.elmeza.driverconnect.sampledealer.provider", stream.getScheme() + "://" + stream.getAuthority());
    }

    @Test
    public void quoteReachesServerWithCustomersDataAndEmptyEmailIsRefused() {
        ShowroomDetailsActivity details = openDetails("T1002");
        details.findViewById(R.id.btn_request_quote).performClick();
        RequestQuoteActivity quote = startNext(details);

        EditText email = (EditText) quote.findViewById(R.id.email_field);
        // An empty email must set an error on the field and send nothing. The server's quote list
        // stays empty.
        email.setText("");
        quote.findViewById(R.id.btn_submit).performClick();
        idle();
        assertNotNull(email.getError());
        assertTrue(mServer.getQuotes().isEmpty());

        // Once the email is valid, a second submit posts exactly one quote.
        email.setText("pat.driver@example.com");
        quote.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals(1, mServer.getQuotes().size());
        JsonObject sent = mServer.getQuotes().get(0);
        // The test never types the name or phone, so these values must come from outside the form
        // input made here.
        assertEquals("Pat", sent.get("First").getAsString());
        assertEquals("Driver", sent.get("Last").getAsString());
        assertEquals("pat.driver@example.com", sent.get("Email").getAsString());
        assertEquals("2175550142", sent.get("Phone").getAsString());
        // VIN, stock number and exterior colour must all belong to car T1002, which was opened
        // above.
        assertEquals("4T1C11AK3PU100102", sent.get("VIN").getAsString());
        assertEquals("T1002", sent.get("StockNumber").getAsString());
        assertEquals("Wind Chill Pearl White", sent.get("ExteriorColor").getAsString());
        // A successful submit closes the quote screen.
        assertTrue(quote.isFinishing());
    }

    @Test
    public void savedSearchIsListedRerunAndDeleted() {
        MainActivity main = openShowroom();
        View form = openSearch(main);
        // Both the condition and the make are set before saving, and the rerun below must return
        // only cars that match both.
        select((Spinner) form.findViewById(R.id.condition_spinner), "Certified Used");
        select((Spinner) form.findViewById(R.id.make_spinner), "Honda");
        form.findViewById(R.id.btn_save_search).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Used Hondas");
        // The name typed into the dialog's EditText is saved when the positive button is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ListView list = (ListView) form.findViewById(R.id.search_list);
        assertEquals(1, mServer.getSavedSearches().size());
        // With one saved search, the list holds two rows. The saved search sits at position 1, and
        // position 0 holds another row.
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Used Hondas", ((TextView) row.findViewById(R.id.text)).getText().toString());

        // Clicking the saved row reruns the search and opens a results screen with the single
        // matching car.
        list.performItemClick(null, 1, 0);
        idle();
        ShowroomSearchResultsActivity results = startNext(main);
        assertEquals(names("2020 Honda Accord"), carNames(((ListView) results.findViewById(R.id.list)).getAdapter()));

        // A row click between the two edit-button clicks removes the search, both on the server
        // and in the list, which drops back to one row.
        form.findViewById(R.id.btn_edit_saved_searches).performClick();
        list.performItemClick(null, 1, 0);
        form.findViewById(R.id.btn_edit_saved_searches).performClick();
        idle();
        assertTrue(mServer.getSavedSearches().isEmpty());
        assertEquals(1, list.getCount());
    }

    // --- helpers

    private MainActivity openShowroom() {
        // openShowroom finds the side-menu row whose SubModule key equals SHOWROOM and clicks it.
        // If no row matches, nothing is clicked and main is still returned.
        MainActivity main = startSignedIn();
        ListView menu = (ListView) main.findViewById(R.id.side_nav_panel).findViewById(R.id.list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (SubModule.SHOWROOM.equals(((SubModule) menu.getAdapter().getItem(i)).getKey())) {
                menu.performItemClick(null, i, 0);
            }
        }
        idle();
        return main;
    }

    /** Shows the search form and returns it. */
    private static View openSearch(MainActivity main) {
        // The whole content-fragment view is returned, because the search form's fields and the
        // saved-search list are all found inside it.
        View view = main.getContentFragment().getView();
        view.findViewById(R.id.tab_search).performClick();
        idle();
        return view;
    }

    private ShowroomDetailsActivity openDetails(String stockNumber) {
        startSignedIn();
        // The car carries only the keys set here.
        ShowroomCar car = new ShowroomCar();
        car.setStockNumber(stockNumber);
        car.setStoreId("101");
        Intent intent = new Intent(app(), ShowroomDetailsActivity.class).putExtra("car", car);
        ShowroomDetailsActivity details = Robolectric.buildActivity(ShowroomDetailsActivity.class, intent).setup().get();
        idle();
        return details;
    }

    /**
     * The rows are rendered one by one through getView. Rows without a title view are skipped, and
     * an AssertionError is thrown if no row reads "Image Gallery".
     */
    private static int galleryRow(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.title);
            if (title != null && "Image Gallery".equals(title.getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no gallery row");
    }

    /**
     * The first entry whose toString equals text is chosen. The listener is called directly with a
     * null view and position as id, so the change takes effect within the test. An AssertionError
     * is thrown if no entry matches.
     */
    private static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(text + " not in spinner");
    }

    /**
     * The model list sits in a child fragment inside list_container, not directly in the
     * showroom's own view.
     */
    private static ListView modelList(ShowroomFragment showroom) {
        return (ListView) showroom.getChildFragmentManager().findFragmentById(R.id.list_container)
                .getView().findViewById(R.id.list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Each item is cast to ShowroomCar, so an adapter holding any other type fails with a
     * ClassCastException.
     */
    private static List<String> carNames(Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((ShowroomCar) adapter.getItem(i)).getName());
        }
        return names;
    }

    /**
     * A mutable ArrayList is built so it compares equal to carNames' result.
     */
    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }
}
