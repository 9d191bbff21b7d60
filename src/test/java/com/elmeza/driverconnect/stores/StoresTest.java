/*
 * Robolectric tests cover the stores pages: the locations list and map, keyword and place
 * searches, a store's details, the contact page, and choosing a preferred store both while signed
 * in and from the tutorial. Before each test, setUpLocation grants location permissions, enables
 * the network provider and connects bindService calls to a real LocationService.
 * deviceFindsItsLocation then pushes a fix through the shared mLocationManager whenever a test
 * needs distances. The helpers open side-menu modules by key, press menu-bar buttons found by
 * their tag, run searches through the search dialog fragment, and find a store page's tab by
 * fragment type. Checks read list adapters, view text and visibility, started intents, the app's
 * stored preferred store and what the server object mServer holds for the account.
 */
package com.elmeza.driverconnect.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmeza.driverconnect.AppTest;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.Store;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.services.LocationService;
import com.elmeza.driverconnect.ui.activity.MainActivity;
import com.elmeza.driverconnect.ui.activity.SelectPreferredStoreActivity;
import com.elmeza.driverconnect.ui.activity.StoreDetailsActivity;
import com.elmeza.driverconnect.ui.activity.TutorialActivity;
import com.elmeza.driverconnect.ui.fragment.LocationSearchDialog;
import com.elmeza.driverconnect.ui.fragment.StoreContactInfoFragment;
import com.elmeza.driverconnect.ui.fragment.StoreDirectionsFragment;
import com.elmeza.driverconnect.ui.fragment.StoreLocationsListFragment;
import com.elmeza.driverconnect.ui.fragment.StoreLocationsMapFragment;
import com.elmeza.driverconnect.utils.PrefHelper;
import com.elmeza.driverconnect.views.HeaderView;
import com.elmeza.driverconnect.views.MenuBarView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores: the locations list and map, the search, a store's details, the contact page and
 * choosing the preferred store.
 */
public class StoresTest extends AppTest {

    /**
     * This field is set in setUpLocation and used later by deviceFindsItsLocation, so the fix goes
     * to the same manager the app queries.
     */
    private LocationManager mLocationManager;

    /** Android binds the app's LocationService; the device may use its location. */
    @Before
    public void setUpLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        mLocationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        // The binder from the LocationService built here is returned for any bind to that
        // component name.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), LocationService.class), service.onBind(null));
    }

    /** The device gets a fix next to Riverbend Ford (Decatur), far from Hillcrest Honda (Peoria). */
    private void deviceFindsItsLocation() {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(39.85);
        location.setLongitude(-88.96);
        // The fix is stamped with the current time rather than being left at zero.
        location.setTime(System.currentTimeMillis());
        shadowOf(mLocationManager).simulateLocation(location);
        idle();
    }

    private static void openModule(MainActivity main, String key) {
        ListView menu = (ListView) main.findViewById(R.id.side_nav_panel).findViewById(R.id.list);
        // Unlike ShowroomTest's openShowroom, this loop stops at the first match. It throws an
        // AssertionError when no row has the key.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (key.equals(((SubModule) menu.getAdapter().getItem(i)).getKey())) {
                menu.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no module " + key);
    }

    private static ListView openLocationsList(MainActivity main) {
        // The Location module opens on the map first, as mapShowsOneMarkerPerStore... asserts. The
        // menu item then switches the content to the list fragment.
        openModule(main, "Location");
        shadowOf(main).clickMenuItem(R.id.menu_show_locations_list);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof StoreLocationsListFragment);
        // The list is found through the activity, so it is the one inside the list fragment just
        // shown.
        return (ListView) main.findViewById(R.id.list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Store) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void clickMenuBar(Activity activity, MenuBarView.ButtonType button) {
        // Menu-bar buttons carry their ButtonType as the view tag, and findViewWithTag matches the
        // tag by equals.
        activity.findViewById(R.id.menu_bar).findViewWithTag(button).performClick();
        idle();
    }

    private static void search(FragmentActivity activity, String keywords) {
        clickMenuBar(activity, MenuBarView.ButtonType.SEARCH);
        LocationSearchDialog dialog = (LocationSearchDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("LocationSearchDialogFragment");
        // A null keyword clears the search through the dialog's clear button instead of running
        // one.
        if (keywords == null) {
            dialog.getView().findViewById(R.id.btn_clear).performClick();
        } else {
            ((EditText) dialog.getView().findViewById(R.id.keyword_field)).setText(keywords);
            dialog.getView().findViewById(R.id.btn_search).performClick();
        }
        idle();
    }

    /** The view of the store page's tab of the given type. */
    private static View tab(FragmentActivity activity, Class<? extends Fragment> type) {
        // getFragments may return null entries. type.isInstance(null) is false, so those entries
        // are skipped. The first fragment of the given type wins, and if none is found an
        // AssertionError is thrown.
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The seeded customer opens Hillcrest Honda from the locations list. */
    private StoreDetailsActivity hillcrestHondaSignedIn() {
        MainActivity main = startSignedIn();
        ListView list = openLocationsList(main);
        // The row is picked by name rather than by position, so the helper works in either sort
        // order.
        list.performItemClick(null, names(list).indexOf("Hillcrest Honda"), 0);
        return startNext(main);
    }

    private static View contactInfo(FragmentActivity activity) {
        return tab(activity, StoreContactInfoFragment.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void locationsListSortsStoresByNameAndByDistanceFromTheDevice() {
        MainActivity main = startSignedIn();
        ListView list = openLocationsList(main);
        deviceFindsItsLocation();

        // Before SORT is pressed the list is in name order. After the press, stores are ordered by
        // distance from the fix, nearest first.
        assertEquals(Arrays.asList("Hillcrest Honda", "Lakeside Toyota", "Riverbend Ford"), names(list));
        clickMenuBar(main, MenuBarView.ButtonType.SORT);
        assertEquals(Arrays.asList("Riverbend Ford", "Lakeside Toyota", "Hillcrest Honda"), names(list));
        View lakeside = list.getAdapter().getView(1, null, list);
        // The regex accepts any distance from 30 up to just under 40 miles, followed by " mi".
        // This leaves room for small differences in the distance math.
        assertTrue(text(lakeside, R.id.distance).matches("3\\d\\.\\d+ mi"));
    }

    @Test
    public void mapShowsOneMarkerPerStoreAndItsInfoWindowOpensTheStore() {
        MainActivity main = startSignedIn();
        openModule(main, "Location");
        assertTrue(main.getContentFragment() instanceof StoreLocationsMapFragment);

        // The one-element array lets the anonymous callback hand the map back to the test; idle()
        // then lets the callback run.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        idle();
        List<String> titles = new ArrayList<>();
        for (Marker marker : map[0].getMarkers()) {
            titles.add(marker.getTitle());
        }
        assertEquals(3, titles.size());
        assertTrue(titles.containsAll(Arrays.asList("Hillcrest Honda", "Lakeside Toyota", "Riverbend Ford")));

        // titles was filled in getMarkers order, so its index picks the matching marker. Clicking
        // that marker's info window must open store "103".
        map[0].getOnInfoWindowClickListener().onInfoWindowClick(map[0].getMarkers().get(titles.indexOf("Riverbend Ford")));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("103", ((Store) intent.getParcelableExtra("store")).getId());
    }

    @Test
    public void keywordSearchNarrowsTheListSaysWhenNothingMatchesAndClearingRestoresIt() {
        MainActivity main = startSignedIn();
        ListView list = openLocationsList(main);

        // The lowercase keyword still matches a capitalised store name, so the match ignores case.
        search(main, "honda");
        assertEquals(Arrays.asList("Hillcrest Honda"), names(list));
        assertTrue(screensViewed().contains("Store Locations Search"));

        search(main, "tesla");
        assertEquals(0, list.getAdapter().getCount());
        // With no match, the adapter is empty and the empty view shows the no-results string.
        assertEquals(main.getString(R.string.location_search_no_results), text(main.getWindow().getDecorView(), R.id.empty_text));

        search(main, null);
        assertEquals(3, names(list).size());
        // Clearing brings back all three stores and hides the empty text again.
        assertEquals(View.GONE, main.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void searchKeptWhileAnotherPageShowsIsClearedWithItsDivider() {
        MainActivity main = startSignedIn();
        openLocationsList(main);
        search(main, "honda");

        // Leaving for Contact and pressing back must keep the search active, so the menu bar still
        // holds its cancel button.
        openModule(main, "Contact");
        main.onBackPressed();
        idle();
        // Three buttons with a divider between each pair give 5 children. Cancel removes its
        // button and one divider, which leaves 3.
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.menu_bar)).getChildCount());
        clickMenuBar(main, MenuBarView.ButtonType.CANCEL);
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.menu_bar)).getChildCount());
    }

    @Test
    public void menuBarTakesAwayTheDividerNextToARemovedButton() {
        MenuBarView bar = new MenuBarView(app());
        bar.addButton(MenuBarView.ButtonType.GEOLOCATE);
        bar.addButton(MenuBarView.ButtonType.SEARCH);
        bar.addButton(MenuBarView.ButtonType.CANCEL);

        // Removing the first of three buttons also removes its neighbouring divider. That leaves
        // SEARCH, a divider and CANCEL, which is 3 children with CANCEL at index 2.
        bar.removeButton(MenuBarView.ButtonType.GEOLOCATE);
        assertEquals(3, bar.getChildCount());
        assertEquals(MenuBarView.ButtonType.SEARCH, bar.getChildAt(0).getTag());
        assertEquals(MenuBarView.ButtonType.CANCEL, bar.getChildAt(2).getTag());
    }

    @Test
    public void placeSearchKeepsStoresWithinTheRadiusAndSaysWhenThePlaceIsUnknown() {
        MainActivity main = startSignedIn();
        ListView list = openLocationsList(main);
        deviceFindsItsLocation();

        clickMenuBar(main, MenuBarView.ButtonType.SEARCH);
        View dialog = main.getSupportFragmentManager().findFragmentByTag("LocationSearchDialogFragment").getView();
        // The radio button switches the dialog from keyword search to place search.
        dialog.findViewById(R.id.radio_location_search).performClick();
        ((EditText) dialog.findViewById(R.id.location_field)).setText("Atlantis");
        dialog.findViewById(R.id.btn_search).performClick();
        idle();
        // An unknown place must raise the toast and leave all three stores listed.
        assertEquals(main.getString(R.string.location_unable_to_find_location), ShadowToast.getTextOfLatestToast());
        assertEquals(3, names(list).size());

        clickMenuBar(main, MenuBarView.ButtonType.SEARCH);
        dialog = main.getSupportFragmentManager().findFragmentByTag("LocationSearchDialogFragment").getView();
        ((EditText) dialog.findViewById(R.id.location_field)).setText("");
        ((Spinner) dialog.findViewById(R.id.radius_spinner)).setSelection(0);
        dialog.findViewById(R.id.btn_search).performClick();
        idle();
        assertEquals(Arrays.asList("Riverbend Ford"), names(list));
    }

    @Test
    public void storeDetailsShowDepartmentsWithHoursAndOpenWebsiteAndDirections() {
        StoreDetailsActivity details = hillcrestHondaSignedIn();

        View info = contactInfo(details);
        assertEquals("Hillcrest Honda", text(info, R.id.store_name));
        ViewGroup departments = (ViewGroup) info.findViewById(R.id.departments_container);
        assertEquals(3, departments.getChildCount());
        // Index 1 is the second of the three department views, and it must be the service
        // department with at least one row of hours.
        View service = departments.getChildAt(1);
        assertEquals("Service Dept.", ((HeaderView) service.findViewById(R.id.header)).getText().toString());
        ViewGroup hours = (ViewGroup) service.findViewById(R.id.service_days_container);
        assertTrue(hours.getChildCount() > 0);
        assertEquals("Monday-Friday", text(hours.getChildAt(0), R.id.days));
        assertFalse(text(hours.getChildAt(0), R.id.times).isEmpty());

        info.findViewById(R.id.btn_web).performClick();
        Intent web = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The website intent is a plain ACTION_VIEW whose URL contains the store's slug.
        assertTrue(web.getDataString().contains("hillcrest-honda"));

        tab(details, StoreDirectionsFragment.class).findViewById(R.id.btn_directions).performClick();
        // The directions tab opens a geo: URI, starting with the store's coordinates.
        assertTrue(shadowOf(details).getNextStartedActivity().getDataString().startsWith("geo:40.6936,-89.589"));
    }

    @Test
    public void storeChosenWhileSignedInReachesTheAccount() {
        StoreDetailsActivity details = hillcrestHondaSignedIn();
        contactInfo(details).findViewById(R.id.btn_choose_store).performClick();
        idle();

        // Choosing the store sets it locally as the preferred store id "102". The server's account
        // for EMAIL stores it as the number 102.
        assertEquals("102", app().getPreferredStoreId());
        assertEquals(102, mServer.getAccount(EMAIL).get("PreferredStoreId").getAsInt());
    }

    @Test
    public void contactPageShowsThePreferredStore() {
        MainActivity main = startSignedIn();
        openModule(main, "Contact");

        View info = contactInfo(main);
        assertEquals("Lakeside Toyota", text(info, R.id.store_name));
        assertEquals("1200 Harbor Road", text(info, R.id.store_address));
        assertEquals(3, ((ViewGroup) info.findViewById(R.id.departments_container)).getChildCount());
        // The shown store is already the preferred one, so the choose button is GONE.
        assertEquals(View.GONE, info.findViewById(R.id.btn_choose_store).getVisibility());
    }

    @Test
    public void choosingAStoreStoresItsDetailsLogoAndGeofencesAndTheCallerGetsOk() {
        MainActivity main = startApp();
        TutorialActivity tutorial = startNext(main);
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.view_pager);
        // The pager is moved to its last page, count minus one, where the option buttons appear.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        View lastPage = null;
        for (Fragment page : tutorial.getSupportFragmentManager().getFragments()) {
            // The last page is recognised by its visible option_buttons_panel; pages whose view is
            // null are skipped.
            if (page.getView() != null && page.getView().findViewById(R.id.option_buttons_panel).getVisibility() == View.VISIBLE) {
                lastPage = page.getView();
            }
        }
        lastPage.findViewById(R.id.btn_bottom).performClick();
        // Peeking leaves the for-result request queued, so startNext can still build the store
        // picker. The peeked intent is kept to send the result back later.
        Intent request = shadowOf(tutorial).peekNextStartedActivityForResult().intent;
        SelectPreferredStoreActivity select = startNext(tutorial);

        ListView list = (ListView) select.findViewById(R.id.list);
        // Picking a row in the list shows the store's contact info inside the picker, and its
        // choose button confirms the pick.
        list.performItemClick(null, names(list).indexOf("Riverbend Ford"), 0);
        idle();
        contactInfo(select).findViewById(R.id.btn_choose_store).performClick();
        idle();

        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("103", app().getPreferredStoreId());
        // The chosen store's logo must be written to the file "store_logo" and also be loaded into
        // the app. Its geofences are saved as a preference string.
        assertTrue(app().getFileStreamPath("store_logo").exists());
        assertNotNull(app().getStoreLogo());
        assertTrue(PrefHelper.getString("storeGeofences").contains("1031"));

        // When the picker's OK result reaches the tutorial, the tutorial starts MainActivity with
        // "Showroom" as the module to display.
        shadowOf(tutorial).receiveResult(request, Activity.RESULT_OK, null);
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Showroom", next.getStringExtra("moduleToDisplay"));
    }
}
