/*
 * Checks a car's service history, invoice, recalls and prepaid plan screens, each opened by an
 * intent built the way My Cars builds it. camryAsTheAppHasIt signs in and fetches car 5001 through
 * WebServices to supply the extras. camry and camryServices read mServer's first vehicle for
 * EMAIL, which the tests compare against changes made on car 5001. Screens that load in the
 * background are awaited with waitFor on a visible condition before any assertions run.
 */
package com.elmeza.driverconnect.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.driverconnect.AppTest;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.KeyValuePair;
import com.elmeza.driverconnect.domainobjects.UserVehicle;
import com.elmeza.driverconnect.domainobjects.VehicleService;
import com.elmeza.driverconnect.domainobjects.legacy.Recall;
import com.elmeza.driverconnect.domainobjects.legacy.ServicePlanItem;
import com.elmeza.driverconnect.network.WebServices;
import com.elmeza.driverconnect.ui.activity.InvoiceActivity;
import com.elmeza.driverconnect.ui.activity.PrepaidMaintenanceActivity;
import com.elmeza.driverconnect.ui.activity.RecallsActivity;
import com.elmeza.driverconnect.ui.activity.VehicleServiceActivity;
import com.elmeza.driverconnect.ui.activity.VehicleServiceDetailsActivity;
import com.elmeza.driverconnect.utils.PrefHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** A car's service history, its invoices, recalls and prepaid plan, opened as My Cars opens them. */
public class ServiceHistoryTest extends AppTest {

    @Test
    public void historyListsTheCarsServicesNewestFirst() {
        VehicleServiceActivity history = openHistory();

        // The three seeded services appear in list order, newest first.
        assertEquals(Arrays.asList("Oil and filter change, tire rotation", "Wiper blades", "Brake pads, front"), shown(history));
    }

    @Test
    public void addedServiceGoesToTheServerAndTheHistory_withoutDescriptionRefused() {
        VehicleServiceActivity history = openHistory();
        // The add-service menu item starts an empty VehicleServiceDetailsActivity.
        shadowOf(history).clickMenuItem(R.id.action_add_service);
        VehicleServiceDetailsActivity add = startNext(history);

        add.findViewById(R.id.date_field).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 0 is January. The date is saved as "1/15/2025" with no zero
        // padding.
        picker.updateDate(2025, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) add.findViewById(R.id.mileage_field)).setText("36500");
        add.findViewById(R.id.btn_save).performClick();
        idle();
        // Without a description, Save sets an error on the field and the server still holds three
        // services.
        assertNotNull(((EditText) add.findViewById(R.id.description_field)).getError());
        assertEquals(3, camryServices().size());

        ((EditText) add.findViewById(R.id.description_field)).setText("Cabin air filter");
        add.findViewById(R.id.btn_save).performClick();
        idle();
        assertTrue(add.isFinishing());
        // The saved service is appended as the fourth entry, at index 3.
        JsonObject saved = camryServices().get(3).getAsJsonObject();
        assertEquals("Cabin air filter", saved.get("TransactionDescription").getAsString());
        assertEquals("1/15/2025", saved.get("TransactionDate").getAsString());
        assertEquals(36500, saved.get("TransactionMileage").getAsInt());

        // Even with RESULT_CANCELED, the history shows the new service, second in the list.
        shadowOf(history).receiveResult(add.getIntent(), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Cabin air filter", shown(history).get(1));
    }

    @Test
    public void onlyCustomerProvidedRecordIsEditable() {
        VehicleServiceActivity history = openHistory();
        ListView list = (ListView) history.findViewById(R.id.list);
        // Row 0 is a dealer record. It opens read-only, with the save bar gone and the description
        // field disabled.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        VehicleServiceDetailsActivity dealer = startNext(history);
        assertEquals(View.GONE, dealer.findViewById(R.id.save_button_container).getVisibility());
        assertFalse(dealer.findViewById(R.id.description_field).isEnabled());

        // Row 1 is the customer's own record and can be edited.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        VehicleServiceDetailsActivity own = startNext(history);
        ((EditText) own.findViewById(R.id.description_field)).setText("Wiper blades and washer fluid");
        own.findViewById(R.id.btn_save).performClick();
        idle();
        JsonObject saved = camryServices().get(2).getAsJsonObject();
        assertEquals("Wiper blades and washer fluid", saved.get("TransactionDescription").getAsString());
        // Only the description changed, so the stored mileage stays at 35020.
        assertEquals(35020, saved.get("TransactionMileage").getAsInt());
    }

    @Test
    public void dealerServiceInvoiceShowsItsTotalsAndLines() {
        VehicleServiceActivity history = openHistory();
        ListView list = (ListView) history.findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_view_invoice).performClick();
        // Robolectric only records the intent, so the invoice screen is built from that intent
        // here.
        ActivityController<InvoiceActivity> controller =
                Robolectric.buildActivity(InvoiceActivity.class, shadowOf(history).getNextStartedActivity()).setup();
        InvoiceActivity invoice = waitForInvoice(controller);

        assertEquals("$99.24", ((TextView) invoice.findViewById(R.id.price)).getText().toString());
        ListView prices = (ListView) invoice.findViewById(R.id.list);
        // The last price row is Sales Tax.
        KeyValuePair tax = (KeyValuePair) prices.getItemAtPosition(prices.getCount() - 1);
        assertEquals(Arrays.asList("Sales Tax", "$5.84"), Arrays.asList(tax.getKey(), tax.getValue()));
        LinearLayout breakdown = (LinearLayout) invoice.findViewById(R.id.breakdown_items_container);
        assertEquals("Oil and filter change", ((TextView) breakdown.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Invoice #600123", invoice.getSupportActionBar().getTitle().toString());

        int rows = prices.getCount();
        // recreate rebuilds the activity. The row count must match, not double.
        controller.recreate();      // turning the device shows the same rows once
        assertEquals(rows, ((ListView) waitForInvoice(controller).findViewById(R.id.list)).getCount());
    }

    private static InvoiceActivity waitForInvoice(final ActivityController<InvoiceActivity> controller) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // controller.get() is read on every poll, so after recreate the check sees the new
                // instance.
                return controller.get().findViewById(R.id.content_container).getVisibility() == View.VISIBLE;
            }
        });
        return controller.get();
    }

    @Test
    public void dismissedRecallIsDeletedOnTheServerAndLeavesTheList() {
        RecallsActivity recalls = openRecalls();
        ListView list = (ListView) recalls.findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_dismiss).performClick();
        idle();

        // Dismissing the recall empties _Recalls on mServer and the on-screen list, and the empty
        // text is shown.
        assertEquals(0, camry().getAsJsonArray("_Recalls").size());
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, recalls.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void viewedRecallShowsItsDetailsAndIsRememberedInTheRecallsFile() {
        RecallsActivity recalls = openRecalls();
        ListView list = (ListView) recalls.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();

        assertEquals("24V-123", ((TextView) recalls.findViewById(R.id.recall_number)).getText().toString());
        String key = "PatDriver3101";
        // The same key is looked up in both the recalls store and the rewards store. Only the
        // recalls store must hold it.
        assertNotNull(PrefHelper.getString_Recalls(key));
        // a loyalty message of the same id stays unseen
        assertNull(PrefHelper.getString_Rewards(key));
    }

    @Test
    public void planListsItsAvailableAndRedeemedServices() {
        startSignedIn();
        // The plan id 4101 and car id "7001" are passed as extras, the way the plan screen is
        // opened.
        Intent intent = new Intent(app(), PrepaidMaintenanceActivity.class)
                .putExtra("servicePlanId", 4101).putExtra("carId", "7001");
        final PrepaidMaintenanceActivity plan = Robolectric.buildActivity(PrepaidMaintenanceActivity.class, intent).setup().get();
        // The pager's pages appear after the data loads, so the test waits until page 1 exists.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plan.getSupportFragmentManager().findFragmentByTag(page(1)) != null;
            }
        });

        // Page 0 lists the plan's available services, and page 1 lists those already redeemed.
        assertEquals(Arrays.asList("Oil change", "Tire rotation"), services(plan, 0));
        assertEquals(Arrays.asList("Oil change"), services(plan, 1));
    }

    private UserVehicle camryAsTheAppHasIt() {
        startSignedIn();
        // Signing in first lets WebServices return the account's cars. Car 5001 is searched for by
        // id.
        for (UserVehicle car : WebServices.getUserVehicles().getList()) {
            if ("5001".equals(car.getId())) {
                return car;
            }
        }
        throw new AssertionError("no car 5001");
    }

    private JsonObject camry() {
        return mServer.getVehicles(EMAIL).get(0);
    }

    private JsonArray camryServices() {
        return camry().getAsJsonArray("_Services");
    }

    private VehicleServiceActivity openHistory() {
        Intent intent = new Intent(app(), VehicleServiceActivity.class).putExtra("car", camryAsTheAppHasIt());
        VehicleServiceActivity history = Robolectric.buildActivity(VehicleServiceActivity.class, intent).setup().get();
        idle();
        return history;
    }

    private RecallsActivity openRecalls() {
        UserVehicle car = camryAsTheAppHasIt();
        // The recalls are copied into an ArrayList, which putExtra sends as a Serializable.
        ArrayList<Recall> recalls = new ArrayList<>(WebServices.getRecalls(car.getAccountVehicleId()).getRecallsList());
        Intent intent = new Intent(app(), RecallsActivity.class).putExtra("carId", car.getId()).putExtra("recallList", recalls);
        RecallsActivity activity = Robolectric.buildActivity(RecallsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static List<String> shown(Activity history) {
        ListView list = (ListView) history.findViewById(R.id.list);
        List<String> descriptions = new ArrayList<>();
        // Each row is read as a VehicleService, and descriptions are collected in list order.
        for (int i = 0; i < list.getCount(); i++) {
            descriptions.add(((VehicleService) list.getItemAtPosition(i)).getTransactionDescription());
        }
        return descriptions;
    }

    private static String page(int position) {
        // This builds the tag FragmentPagerAdapter gives its pages. Position 1 becomes
        // "android:switcher:" followed by the pager id and ":1".
        return "android:switcher:" + R.id.view_pager + ":" + position;
    }

    private static List<String> services(PrepaidMaintenanceActivity plan, int position) {
        Fragment page = plan.getSupportFragmentManager().findFragmentByTag(page(position));
        // The page fragment must already have its view, or getView returns null. The test waits
        // for that first.
        ListView list = (ListView) page.getView().findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((ServicePlanItem) list.getItemAtPosition(i)).getName());
        }
        return names;
    }
}
