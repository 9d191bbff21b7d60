/*
 * Drives the app under Robolectric as the signed-in seeded customer through the message center and
 * the parts & service module, checking side-menu unread badges, list rows and what a tapped row
 * opens. Each test starts the app, picks a module from the side menu, reads the list shown in the
 * content frame, taps a row and inspects the activity that startNext returns. After every UI
 * action idle() is called so posted work runs before views are read. The static helpers are
 * imported by OffersTest, so changing their signatures or row format affects both classes.
 */
package com.elmeza.driverconnect.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.driverconnect.AppTest;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.JourneyMessage;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.ui.ListItem;
import com.elmeza.driverconnect.ui.activity.MainActivity;
import com.elmeza.driverconnect.ui.activity.MessageDetailsActivity;
import com.elmeza.driverconnect.ui.activity.PartsServiceDetailsActivity;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center and the parts & service offers, from the app's start as the seeded customer.
 */
public class MessagesTest extends AppTest {

    @Test
    public void messagesAreListedByGroupAndReadingOneLowersTheUnreadCount() {
        MainActivity main = startSignedIn();
        // Two unread messages before anything is opened; the same helper later reads "1", so the
        // count is re-read from the menu rather than cached.
        assertEquals("2", openMenuAndReadBadge(main, SubModule.MESSAGES));

        ListView list = openModule(main, SubModule.MESSAGES);
        // Position 0 is the "[Service Reminders]" header, so the oil-change message sits at
        // position 1 and "[News]" at 2.
        assertEquals("[Service Reminders], Time for your oil change, [News], Our new service lane is open",
                rows(list.getAdapter()));

        click(list, 1);
        MessageDetailsActivity details = startNext(main);
        assertEquals("Time for your oil change", text(details, R.id.title));
        assertTrue(text(details, R.id.text).startsWith("Your Camry is due for an oil change."));

        // Opening one of the two messages leaves 2 - 1 = 1 unread.
        assertEquals("1", openMenuAndReadBadge(main, SubModule.MESSAGES));
    }

    @Test
    public void partsAndServiceOffersAreListedAndOneShowsTheServiceHours() {
        MainActivity main = startSignedIn();

        ListView list = openModule(main, SubModule.PARTS_SERVICE);
        // Rows are 0 "[Offers]", 1 "Brake special" and 2 "Shop genuine parts online"; position 1
        // opens the details activity and position 2 the external site.
        assertEquals("[Offers], Brake special, Shop genuine parts online", rows(list.getAdapter()));

        click(list, 1);
        PartsServiceDetailsActivity details = startNext(main);
        // Each child of this container is one days/times row, and the first child holds the first
        // range shown.
        ViewGroup hours = (ViewGroup) details.findViewById(R.id.service_days_container);
        assertEquals("Monday-Friday", ((TextView) hours.getChildAt(0).findViewById(R.id.days)).getText().toString());
        assertEquals("07:00 AM - 06:00 PM", ((TextView) hours.getChildAt(0).findViewById(R.id.times)).getText().toString());
    }

    @Test
    public void externalPartsOfferOpensItsWebsite() {
        MainActivity main = startSignedIn();

        click(openModule(main, SubModule.PARTS_SERVICE), 2);

        // The external offer leaves the app with an ACTION_VIEW intent, and it is started from
        // MainActivity itself with no details screen in between.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://parts.example/shop", next.getDataString());
    }

    // helpers shared with OffersTest

    /**
     * Opens the side menu (which counts what is unread) and returns the module's badge, or "".
     * The drawer opens without its slide, which needs frames drawn.
     */
    static String openMenuAndReadBadge(MainActivity main, String key) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer with no animation, so nothing depends on frames being
        // drawn.
        drawer.openDrawer(Gravity.START, false);
        idle();
        ListView menu = menu(main);
        // Asking the adapter for a new row view, with a null convertView, builds the badge from
        // the count as it is now.
        View row = menu.getAdapter().getView(position(menu, key), null, menu);
        BadgeView badge = find(row, BadgeView.class);
        // The drawer is closed without animation as well, so later menu clicks start from a closed
        // drawer.
        drawer.closeDrawer(Gravity.START, false);
        idle();
        // A hidden badge reads as "", so a module with nothing unread gives "" and not a stale
        // number.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Picks the module in the side menu and returns the list its page shows. */
    static ListView openModule(MainActivity main, String key) {
        ListView menu = menu(main);
        // Only the position matters to the menu's click listener here, so no view is passed and
        // the id is 0.
        menu.performItemClick(null, position(menu, key), 0);
        idle();
        // The search starts from content_frame because the side menu also holds a view with
        // R.id.list, which menu() finds under side_nav_panel.
        return (ListView) main.findViewById(R.id.content_frame).findViewById(R.id.list);
    }

    /** Taps the row at the position as the user does (the row's view goes with the tap). */
    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }

    /** The rows of a message list: group headers in brackets, then the messages' titles. */
    static String rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item must be a ListItem; its data is either a JourneyMessage or a
            // group value that is shown through toString.
            Object data = ((ListItem) adapter.getItem(i)).getData();
            // For example, a group item prints as "[News]" and a message prints its title, "Our
            // new service lane is open".
            rows.add(data instanceof JourneyMessage ? ((JourneyMessage) data).getTitle() : "[" + data + "]");
        }
        // OffersTest splits this string on ", " to map titles back to positions, so the separator
        // has to stay the same.
        return String.join(", ", rows);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView menu(MainActivity main) {
        return (ListView) main.findViewById(R.id.side_nav_panel).findViewById(R.id.list);
    }

    /**
     * This is a linear search by SubModule key, so every menu item must be a SubModule or the cast
     * fails.
     */
    private static int position(ListView menu, String key) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (key.equals(((SubModule) menu.getAdapter().getItem(i)).getKey())) {
                return i;
            }
        }
        // Throwing here fails the test and names the missing key, rather than returning -1 and
        // clicking the wrong row.
        throw new AssertionError("no module " + key + " in the side menu");
    }

    /**
     * The search is depth-first in child order and returns the first view of the given type,
     * including the root itself; it returns null when no view matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
