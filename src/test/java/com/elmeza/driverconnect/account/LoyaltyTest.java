/*
 * Checks the loyalty screens against the customer the server is seeded with: the accounts list,
 * points and tier texts, the tier benefits pager (also after a recreate), the rewards messages and
 * their seen mark, the points history, and the prompts shown to a customer without loyalty
 * accounts or not signed in. Screens are reached by picking a side menu row by key (pick), tapping
 * list rows (click), and starting each activity the previous one asked for with startNext.
 * Expected texts, counts and order all come from the seeded data, so changing that data means
 * changing these strings.
 */
package com.elmeza.driverconnect.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.driverconnect.AppTest;
import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.JourneyMessage;
import com.elmeza.driverconnect.domainobjects.legacy.LoyaltyAccount;
import com.elmeza.driverconnect.domainobjects.legacy.SubModule;
import com.elmeza.driverconnect.ui.ListItem;
import com.elmeza.driverconnect.ui.activity.LoyaltyDetailsActivity;
import com.elmeza.driverconnect.ui.activity.LoyaltyRewardsActivity;
import com.elmeza.driverconnect.ui.activity.MainActivity;
import com.elmeza.driverconnect.ui.activity.ModalLoginActivity;
import com.elmeza.driverconnect.ui.activity.PointsHistoryActivity;
import com.elmeza.driverconnect.ui.activity.SpecialInstructionsActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Loyalty rewards of the seeded customer (Lakeside Rewards, customer 88001), from the app's start.
 */
public class LoyaltyTest extends AppTest {

    @Test
    public void accountsAreListedAndATapShowsPointsAndTier() {
        // openAccount has already checked the account row and tapped it, so the details are read
        // from the same activity.
        LoyaltyRewardsActivity rewards = openAccount();

        assertEquals("Lakeside Rewards", text(rewards, R.id.program_name));
        assertEquals("420", text(rewards, R.id.points));
        // 420 points plus the 80 still needed gives the 500 at which rewards start.
        assertEquals("80 pts to your next reward (rewards start at 500 pts)", text(rewards, R.id.next_reward));
        assertEquals("Your tier: Gold", text(rewards, R.id.current_tier));
        assertEquals("2 visits or 300 pts to reach Platinum", text(rewards, R.id.next_tier));
    }

    @Test
    public void myAccountLoyaltyTabOpensTheDetailsWithTheStoresTiers() {
        MainActivity main = pick(startSignedIn(), SubModule.MY_ACCOUNT);
        main.findViewById(R.id.tab_loyalty).performClick();
        idle();
        // Position 1, as in openAccount, where item 1 of the list is the loyalty account.
        click((ListView) main.findViewById(R.id.list), 1);
        // Built with a controller instead of startNext so the test can call recreate on it later.
        ActivityController<LoyaltyDetailsActivity> details =
                Robolectric.buildActivity(LoyaltyDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();

        ViewPager tiers = (ViewPager) details.get().findViewById(R.id.tier_benefits_pager);
        assertEquals(2, tiers.getAdapter().getCount());
        assertEquals("Silver", page(tiers, 0, R.id.TXT_TierName));
        assertEquals("Gold", page(tiers, 1, R.id.TXT_TierName));
        assertEquals("Priority scheduling", page(tiers, 1, R.id.TXT_Benefits_3));

        // After recreate the pager is looked up again through details.get(), since the old views
        // belong to the destroyed instance.
        details.recreate();     // turning the device keeps the tiers
        idle();
        assertEquals("Silver", page((ViewPager) details.get().findViewById(R.id.tier_benefits_pager), 0, R.id.TXT_TierName));
    }

    @Test
    public void rewardsTabListsTheRewardsMessages() {
        LoyaltyRewardsActivity rewards = openAccount();
        rewards.findViewById(R.id.tab_loyalty_rewards).performClick();
        idle();

        ListAdapter adapter = ((ListView) rewards.findViewById(R.id.list)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object data = ((ListItem) adapter.getItem(i)).getData();
            // Rows whose data isn't a JourneyMessage are written as their toString in brackets,
            // which is how the section rows appear in the joined string below.
            rows.add(data instanceof JourneyMessage ? ((JourneyMessage) data).getTitle() : "[" + data + "]");
        }
        assertEquals("[Rewards], Double points this month, [Bonus Rewards], Refer a friend, earn 250 points",
                String.join(", ", rows));

        // a reward that the customer has seen no longer counts for the badge
        click((ListView) rewards.findViewById(R.id.list), 1);
        // The message's screen has to open before the seen mark is checked.
        startNext(rewards);
        assertTrue(MainApp.CheckPreference_Rewards("PatDriver603"));
    }

    @Test
    public void pointsHistoryListsTheEntriesNewestFirstWithTheirTypes() {
        LoyaltyRewardsActivity rewards = openAccount();
        rewards.findViewById(R.id.btn_points_history).performClick();
        PointsHistoryActivity history = startNext(rewards);

        ListView list = (ListView) history.findViewById(R.id.LST_PointHistory);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, so rows are
            // read without layout or scrolling.
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.TXT_History_Points)).getText() + " "
                    + ((TextView) row.findViewById(R.id.TXT_History_Points_Rewards)).getText());
        }
        // Newest first; expired points and issued rewards show as negative amounts.
        assertEquals("350 pts Service - $93.40, -40 pts Expired, -500 pts Reward Issued, "
                + "210 pts Service - $209.90, 400 pts Sale - $24,500.00", String.join(", ", rows));
    }

    @Test
    public void customerWithoutLoyaltyGetsTheAddVehiclePrompt() {
        // JsonObject.add replaces the account's loyalty list with an empty one before the login,
        // so the signed-in customer has no loyalty accounts.
        mServer.getAccount(EMAIL).add("_Loyalty", new JsonArray());
        MainActivity main = pick(startSignedIn(), SubModule.LOYALTY_REWARDS);
        LoyaltyRewardsActivity rewards = startNext(main);

        // The rewards screen starts the prompt at once and finishes itself, so there is no empty
        // list to show.
        SpecialInstructionsActivity prompt = startNext(rewards);
        assertTrue(rewards.isFinishing());
        assertEquals(prompt.getString(R.string.account_loyalty_instructions_add_car), text(prompt, R.id.footer_text));
    }

    @Test
    public void signingInFromTheRewardsPromptOpensTheRewardsAccounts() {
        startApp();
        MainActivity main = startApp();
        // Clears the start-up intents so that startNext below gets the rewards screen and not the
        // tutorial or privacy policy.
        shadowOf(main).clearNextStartedActivities();
        LoyaltyRewardsActivity signedOut = startNext(pick(main, SubModule.LOYALTY_REWARDS));
        SpecialInstructionsActivity prompt = startNext(signedOut);
        prompt.findViewById(R.id.btn_left).performClick();
        idle();

        ModalLoginActivity login = startNext(prompt);
        logIn(login, EMAIL, PASSWORD);
        runStartedServices();
        // Two hops follow the login: the activity the login starts, then the rewards screen that
        // one starts.
        LoyaltyRewardsActivity rewards = startNext(startNext(login));
        ListView accounts = (ListView) rewards.findViewById(R.id.list);
        // The same row check as openAccount, showing the accounts now load for the customer who
        // signed in from the prompt.
        assertEquals("Lakeside Rewards member",
                ((LoyaltyAccount) ((ListItem) accounts.getAdapter().getItem(1)).getData()).getDescription());
    }

    /** Loyalty Rewards from the side menu, then a tap on the customer's account. */
    private LoyaltyRewardsActivity openAccount() {
        MainActivity main = pick(startSignedIn(), SubModule.LOYALTY_REWARDS);
        LoyaltyRewardsActivity rewards = startNext(main);
        ListView accounts = (ListView) rewards.findViewById(R.id.list);
        assertEquals("Lakeside Rewards member",
                ((LoyaltyAccount) ((ListItem) accounts.getAdapter().getItem(1)).getData()).getDescription());
        click(accounts, 1);
        return rewards;
    }

    /**
     * Matches side menu rows by key, clicks the match, and runs the main thread; it returns the
     * same activity, since any screen it asks for is only queued.
     */
    private static MainActivity pick(MainActivity main, String key) {
        ListView menu = (ListView) main.findViewById(R.id.side_nav_panel).findViewById(R.id.list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (key.equals(((SubModule) menu.getAdapter().getItem(i)).getKey())) {
                menu.performItemClick(null, i, 0);
            }
        }
        idle();
        return main;
    }

    private static void click(ListView list, int position) {
        // Passes a real inflated row, so an item click listener that reads the clicked view gets
        // one.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }

    private static String page(ViewPager pager, int position, int id) {
        // Takes the page by child index, so it can only reach pages the pager has already created
        // as child views.
        return ((TextView) pager.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * Unchecked cast: the id must name a TextView on that activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
