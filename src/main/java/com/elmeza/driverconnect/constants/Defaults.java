/*
 * Bundled fallback values. The first is a map from module key to a string resource id, filled once
 * by the static initializer when the class loads. The other two set the showroom's starting sort.
 */
package com.elmeza.driverconnect.constants;

import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.domainobjects.legacy.ShowroomCar;
import com.elmeza.driverconnect.utils.SortHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Bundled defaults used when the server gives nothing better.
 */
public final class Defaults {
    /** Module key -> bundled title, used until the server's module titles are loaded. */
    public static final Map<String, Integer> MODULE_TITLE_MAP = new HashMap<>();

    /**
     * Showroom lists start sorted by price, cheapest first.
     */
    public static final ShowroomCar.SortOrder SHOWROOM_SORT_ORDER = ShowroomCar.SortOrder.PRICE;
    public static final SortHelper.SortDirection SHOWROOM_SORT_DIRECTION = SortHelper.SortDirection.ASCENDING;

    static {
        // Keys must match the module keys exactly, including case and the space in "Loyalty
        // Rewards". For a key not listed, get returns null, and unboxing that null into an int
        // throws NullPointerException. The map is a public HashMap, so any put elsewhere changes
        // it for every reader.
        MODULE_TITLE_MAP.put("Appointment", R.string.menu_item_appointment);
        MODULE_TITLE_MAP.put("Contact", R.string.menu_item_contact);
        MODULE_TITLE_MAP.put("Location", R.string.menu_item_location);
        MODULE_TITLE_MAP.put("MessageCtr", R.string.menu_item_messages);
        MODULE_TITLE_MAP.put("MyAccount", R.string.menu_item_my_account);
        MODULE_TITLE_MAP.put("History", R.string.menu_item_my_cars);
        MODULE_TITLE_MAP.put("ServiceAndPartsPage", R.string.menu_item_parts_service);
        MODULE_TITLE_MAP.put("SIDE_MENU_PRIVACY_POLICY", R.string.menu_item_tools_privacy_policy);
        MODULE_TITLE_MAP.put("SpecialOffer", R.string.menu_item_special_offers);
        MODULE_TITLE_MAP.put("Tools", R.string.menu_item_tools);
        MODULE_TITLE_MAP.put("Showroom", R.string.menu_item_showroom);
        MODULE_TITLE_MAP.put("Flashlight", R.string.tools_flashlight_title);
        MODULE_TITLE_MAP.put("CarFinder", R.string.tools_find_car_title);
        MODULE_TITLE_MAP.put("Calculator", R.string.tools_loan_calculator_title);
        MODULE_TITLE_MAP.put("ParkingMeter", R.string.parking_meter_title);
        MODULE_TITLE_MAP.put("Loyalty Rewards", R.string.menu_item_loyalty_rewards);
        MODULE_TITLE_MAP.put("Storefront", R.string.menu_item_storefront);
    }

    /**
     * Private so the class is never instantiated.
     */
    private Defaults() {
    }
}
