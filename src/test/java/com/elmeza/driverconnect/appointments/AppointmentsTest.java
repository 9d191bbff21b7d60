/*
 * Drives the service booking, test drive and related booking screens through Robolectric, then
 * checks the JSON that mServer recorded. Each booking test signs in, taps the side menu's
 * Appointment item and walks the screens with helpers that chain in a fixed order:
 * openAppointment, pickCar, toDates, bookDateAndTime, then the summary's submit button. Every step
 * clicks a button, lets posted work run with idle, and takes the next activity that was started,
 * so a helper returns the screen the app opened next. openDay chooses a bookable date, and
 * clickDay with findCell finds that date's cell in the calendar dialog.
 */
package com.elmeza.driverconnect.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.elmeza.driverconnect.AppTest;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.KeyValuePair;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.ui.activity.AppointmentSelectCarActivity;
import com.elmeza.driverconnect.ui.activity.AppointmentServiceActivity;
import com.elmeza.driverconnect.ui.activity.MainActivity;
import com.elmeza.driverconnect.ui.activity.ShowroomDetailsActivity;
import com.google.gson.JsonObject;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Service appointments and test drives, from the side menu's Appointment item on. */
public class AppointmentsTest extends AppTest {

    @Test
    public void serviceBookingWithTheCustomersCarIsStoredWithItsStoreCarServicesDateAndTime() {
        // Position 1 is the first car, by pickCar's own rule. The mileage typed into the prompt
        // comes back below as Mileage 42000.
        Activity contact = pickCar(openAppointment(startSignedIn()), 1, "42000");
        // openDay gives the first Wednesday at least three days ahead that is not one of its
        // listed holidays.
        Calendar day = openDay(Calendar.WEDNESDAY);
        Activity summary = bookDateAndTime(toDates(contact), day);

        // idle lets the submit request finish before mServer is read.
        summary.findViewById(R.id.btn_submit).performClick();
        idle();
        // Index 0 is the first appointment mServer recorded. No other booking is made in this
        // test.
        JsonObject booked = mServer.getAppointments().get(0);
        assertEquals("101", booked.get("StoreId").getAsString());
        assertEquals("880101", booked.get("AccountId").getAsString());
        assertEquals(5001, booked.get("VehicleId").getAsInt());
        assertEquals("Camry", booked.get("Model").getAsString());
        assertEquals(42000, booked.get("Mileage").getAsInt());
        // The ServiceList and TransportationOptionList entries come from the rows that toDates
        // taps at position 0.
        assertEquals("11", booked.getAsJsonArray("ServiceList").get(0).getAsJsonObject().get("ServiceOfferedWk").getAsString());
        assertEquals("21", booked.getAsJsonArray("TransportationOptionList").get(0).getAsJsonObject()
                .get("TransportationOptionWk").getAsString());
        // The date is expected as the US weekday plus MM/dd/yyyy of the chosen day, for example
        // "Wednesday, " followed by its date.
        assertEquals(new SimpleDateFormat("EEEE, MM/dd/yyyy", Locale.US).format(day.getTime()),
                booked.get("AppointmentDate").getAsString());
        // bookDateAndTime sets 10:30, which is expected back as TimeWk "1030".
        assertEquals("1030", booked.getAsJsonObject("Timeslot").get("TimeWk").getAsString());
        // The booking started from the menu, not from the showroom, so TestDrive is false.
        assertFalse(booked.get("TestDrive").getAsBoolean());

        // the confirmation leads back to the main screen
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newCarAddedOnTheWayIsOnTheAppointmentAndJoinsMyCars() {
        AppointmentSelectCarActivity selectCar = startNext(openAppointment(startSignedIn()));
        ListView cars = (ListView) selectCar.findViewById(R.id.car_list);
        // The list ends with three footers, so the add item sits at count - 2. With 6 rows
        // (indexes 0 to 5), it is index 4.
        int addItem = cars.getCount() - 2; // footers: divider, add item, thick divider
        // This clicks the view the adapter builds, not the list item, so the row's own click
        // handling runs.
        cars.getAdapter().getView(addItem, null, cars).performClick();
        Activity addCar = startNext(selectCar);

        choose(addCar, R.id.make_spinner, "Toyota");
        choose(addCar, R.id.model_spinner, "RAV4");
        ((EditText) addCar.findViewById(R.id.mileage_field)).setText("1200");
        addCar.findViewById(R.id.add_to_my_cars).performClick();
        // No mileage prompt appears on this path. The mileage comes from the field filled in
        // above.
        Activity summary = bookDateAndTime(toDates(next(addCar, R.id.btn_continue)), openDay(Calendar.WEDNESDAY));
        summary.findViewById(R.id.btn_submit).performClick();
        idle();

        JsonObject booked = mServer.getAppointments().get(0);
        // The car is not yet registered on the server, so it has no VehicleId. It is described by
        // Make, Model and year instead.
        assertTrue(booked.get("VehicleId").isJsonNull());
        assertEquals("Toyota", booked.get("Make").getAsString());
        assertEquals("RAV4", booked.get("Model").getAsString());
        // The test never picks a year, so the expected ModelYear is the current calendar year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), booked.get("ModelYear").getAsString());
        assertEquals(1200, booked.get("Mileage").getAsInt());
        // The newest vehicle in mServer's list for EMAIL is the one this flow added. Its typed
        // mileage is stored as SystemEstimatedMileage.
        JsonObject added = mServer.getVehicles(EMAIL).get(mServer.getVehicles(EMAIL).size() - 1);
        assertEquals("RAV4", added.get("Model").getAsString());
        assertEquals(1200, added.get("SystemEstimatedMileage").getAsInt());
    }

    @Test
    public void tireRotationAloneNeedsNoNotes() {
        Activity maintenance = next(pickCar(openAppointment(startSignedIn()), 1, "42000"), R.id.btn_continue);
        ListView list = (ListView) maintenance.findViewById(R.id.list);
        assertEquals("Tire rotation", ((KeyValuePair) list.getItemAtPosition(1)).getValue());
        // count - 2 is the divider row below the services, which the adapter reports as disabled.
        assertFalse(list.getAdapter().isEnabled(list.getCount() - 2));     // the divider below the rows takes no tap
        tapRow(maintenance, 1);
        Activity service = next(maintenance, R.id.btn_continue);
        // After tire rotation alone, Continue goes straight to AppointmentServiceActivity.
        assertTrue(service instanceof AppointmentServiceActivity);
        ListView services = (ListView) service.findViewById(R.id.list);
        assertFalse(services.getAdapter().isEnabled(services.getCount() - 2));
    }

    @Test
    public void testDriveIsStoredAsATestDriveForItsVehicle() {
        startSignedIn();
        ShowroomCar car = new ShowroomCar();
        car.setStockNumber("T1001");
        car.setStoreId("101");
        // The details screen is built directly with a ShowroomCar extra that carries only a stock
        // number and store id.
        Activity details = Robolectric.buildActivity(ShowroomDetailsActivity.class,
                new Intent(app(), ShowroomDetailsActivity.class).putExtra("car", car)).setup().get();
        idle();
        // Setup may already have started activities. Clearing them makes next() take the screen
        // opened by the test drive button.
        shadowOf(details).clearNextStartedActivities();

        Activity contact = next(details, R.id.btn_test_drive);
        // On the test drive path, Continue on the contact screen leads straight to the date and
        // time screen.
        Activity summary = bookDateAndTime(next(contact, R.id.btn_continue), openDay(Calendar.WEDNESDAY));
        summary.findViewById(R.id.btn_submit).performClick();
        idle();

        JsonObject booked = mServer.getAppointments().get(0);
        assertTrue(booked.get("TestDrive").getAsBoolean());
        assertEquals("101", booked.get("StoreId").getAsString());
        assertEquals("4T1C11AK1PU100101", booked.get("Vin").getAsString());
    }

    @Test
    public void externalProviderOpensItsSite() {
        // With PreferredStoreId 103 on the account, the Appointment item starts an ACTION_VIEW
        // intent for that store's site instead of the car list.
        mServer.getAccount(EMAIL).addProperty("PreferredStoreId", 103);
        MainActivity main = openAppointment(startSignedIn());

        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://schedule.example/riverbend-ford", site.getDataString());
    }

    @Test
    public void closedDayCannotBePicked() {
        Activity dates = toDates(pickCar(openAppointment(startSignedIn()), 1, "42000"));
        Button date = (Button) dates.findViewById(R.id.btn_date);
        String unpicked = date.getText().toString();
        date.performClick();
        idle();

        // Sunday is refused. A toast names the closed day, and the date button keeps its earlier
        // text.
        clickDay(ShadowAlertDialog.getLatestAlertDialog(), openDay(Calendar.SUNDAY));
        assertEquals(dates.getString(R.string.appointment_store_closed, "Sundays"), ShadowToast.getTextOfLatestToast());
        assertEquals(unpicked, date.getText().toString());
    }

    @Test
    public void contactWithoutEmailIsRefusedWhenTheProviderRequiresOne() {
        Activity contact = pickCar(openAppointment(startSignedIn()), 1, "42000");
        ((EditText) contact.findViewById(R.id.email_field)).setText("");
        // Earlier starts are cleared so the null check below reflects only the Continue click.
        shadowOf(contact).clearNextStartedActivities();

        contact.findViewById(R.id.btn_continue).performClick();
        idle();
        assertNull(shadowOf(contact).getNextStartedActivity());
        // With the email field empty, Continue starts nothing and sets an error on the field.
        assertNotNull(((EditText) contact.findViewById(R.id.email_field)).getError());
    }

    // --- the steps of the booking ---

    /** Taps the side menu's Appointment item and returns the main screen. */
    private static MainActivity openAppointment(MainActivity main) {
        // The menu list lives in the fragment placed in side_nav_panel.
        ListView menu = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.side_nav_panel)
                .getView().findViewById(R.id.list);
        for (int i = 0; i < menu.getCount(); i++) {
            // The loop does not stop at a match, so every entry whose key is APPOINTMENT gets
            // clicked.
            if (SubModule.APPOINTMENT.equals(((SubModule) menu.getItemAtPosition(i)).getKey())) {
                menu.performItemClick(null, i, i);
            }
        }
        idle();
        return main;
    }

    /** Picks the car at the list position (1 = the first car) with the mileage; returns the contact screen. */
    private static Activity pickCar(MainActivity main, int position, String mileage) {
        AppointmentSelectCarActivity selectCar = startNext(main);
        ListView cars = (ListView) selectCar.findViewById(R.id.car_list);
        // The click passes no row view. The mileage prompt that opens is the latest AlertDialog,
        // and its view is the EditText.
        cars.performItemClick(null, position, position);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(mileage);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the prompt starts the contact screen, which startNext returns.
        return startNext(selectCar);
    }

    /** Contact info as filled in for the customer, the first repair service and customer service. */
    private static Activity toDates(Activity contact) {
        // Row 0 is tapped on both the maintenance screen and the service screen before continuing.
        Activity maintenance = next(contact, R.id.btn_continue);
        tapRow(maintenance, 0);
        Activity service = next(maintenance, R.id.btn_continue);
        tapRow(service, 0);
        return next(service, R.id.btn_continue);
    }

    /** Picks the day and 10:30 AM; returns the summary. */
    private static Activity bookDateAndTime(Activity dates, Calendar day) {
        dates.findViewById(R.id.btn_date).performClick();
        idle();
        // The date must be picked before the time picker is opened.
        clickDay(ShadowAlertDialog.getLatestAlertDialog(), day);
        dates.findViewById(R.id.btn_time).performClick();
        idle();
        // The time picker is a support DialogFragment tagged "timePickerDialog", so the dates
        // screen must be a FragmentActivity.
        DialogFragment picker = (DialogFragment) ((FragmentActivity) dates).getSupportFragmentManager()
                .findFragmentByTag("timePickerDialog");
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        dialog.updateTime(10, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return next(dates, R.id.btn_continue);
    }

    /**
     * Clicks the button, runs pending work, and returns the activity that the click started.
     */
    private static Activity next(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
        return startNext(activity);
    }

    private static void tapRow(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The adapter's view is passed in so handlers that read the clicked view have one. The
        // position is also used as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A day at least three days ahead, on the given weekday, that is no holiday of the seeded stores. */
    private static Calendar openDay(int dayOfWeek) {
        Calendar day = Calendar.getInstance();
        // Counting starts three days after today, in the default time zone.
        day.add(Calendar.DATE, 3);
        String[] holidays = {"01-01", "07-04", "11-27", "12-25"};
        // The loop steps one day at a time until the weekday matches and the MM-dd is not a listed
        // holiday. For example, starting on a Monday, +3 gives Thursday, and six more steps reach
        // Wednesday. A Wednesday falling on 12-25 would add seven more days.
        while (day.get(Calendar.DAY_OF_WEEK) != dayOfWeek
                || java.util.Arrays.asList(holidays).contains(new SimpleDateFormat("MM-dd", Locale.US).format(day.getTime()))) {
            day.add(Calendar.DATE, 1);
        }
        return day;
    }

    /** Taps the day's cell in the calendar that the date button opened. */
    private static void clickDay(AlertDialog dialog, Calendar day) {
        CalendarPickerView calendar = (CalendarPickerView) shadowOf(dialog).getView();
        // Each adapter item is one month. A fresh view is built for each month and searched until
        // the day is found.
        for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
            View cell = findCell(calendar.getAdapter().getView(i, null, calendar), day);
            if (cell != null) {
                cell.performClick();
                idle();
                return;
            }
        }
        // Reaching here means no month in the calendar holds the day, which fails the test.
        throw new AssertionError("no cell for " + day.getTime());
    }

    /**
     * The search goes depth-first through the view tree and returns the first cell that matches,
     * or null.
     */
    private static View findCell(View view, Calendar day) {
        if (view instanceof CalendarCellView) {
            try {
                Object cell = view.getTag();
                // Each cell's tag is read by reflection. setAccessible lets the methods be called
                // even when the tag's class is not public.
                Method isCurrentMonth = cell.getClass().getMethod("isCurrentMonth");
                Method getDate = cell.getClass().getMethod("getDate");
                isCurrentMonth.setAccessible(true);
                getDate.setAccessible(true);
                Calendar date = Calendar.getInstance();
                date.setTime((Date) getDate.invoke(cell));
                // Days are compared by year and day of year, so the time of day does not matter.
                boolean same = date.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                        && date.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
                // isCurrentMonth rejects the same date when it appears as a spill-over cell in a
                // neighbouring month's grid.
                return same && (Boolean) isCurrentMonth.invoke(cell) ? view : null;
            } catch (Exception e) {
                // Any reflection failure is rethrown as an AssertionError, so the test fails with
                // the cause attached.
                throw new AssertionError(e);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findCell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
