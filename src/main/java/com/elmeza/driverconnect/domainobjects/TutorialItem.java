/*
 * Lists the tutorial pages as enum constants, each bundling header and footer string resources
 * with a main image and an icon drawable resource. The getters only hand those resource ids back,
 * so callers resolve them against the app's resources themselves.
 */
package com.elmeza.driverconnect.domainobjects;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.elmeza.driverconnect.R;

public enum TutorialItem {

    /**
     * values() and ordinal() follow declaration order, so reordering the constants changes any
     * order that relies on either. Each constructor call passes the header, footer, main image,
     * then icon.
     */
    MY_CARS(R.string.tutorial_my_cars_header,
            R.string.tutorial_my_cars_footer,
            R.drawable.tutorial_vehicle_screen,
            R.drawable.tutorial_vehicle_icon),
    SERVICE_HISTORY(R.string.tutorial_service_history_header,
            R.string.tutorial_service_history_footer,
            R.drawable.tutorial_history_screen,
            R.drawable.tutorial_history_icon),
    SHOWROOM(R.string.tutorial_showroom_header,
            R.string.tutorial_showroom_footer,
            R.drawable.tutorial_showroom_screen,
            R.drawable.tutorial_showroom_icon),
    SPECIAL_OFFERS(R.string.tutorial_special_offers_header,
            R.string.tutorial_special_offers_footer,
            R.drawable.tutorial_offers_screen,
            R.drawable.tutorial_offers_icon),
    APPOINTMENT(R.string.tutorial_appointment_header,
            R.string.tutorial_appointment_footer,
            R.drawable.tutorial_appointments_screen,
            R.drawable.tutorial_appointments_icon),
    TOOLS(R.string.tutorial_tools_header,
            R.string.tutorial_tools_footer,
            R.drawable.tutorial_tools_screen,
            R.drawable.tutorial_tools_icon),
    MY_ACCOUNT(R.string.tutorial_my_account_header,
            R.string.tutorial_my_account_footer,
            R.drawable.tutorial_comp_screen,
            R.drawable.tutorial_comp_icon);

    /**
     * The StringRes and DrawableRes annotations let lint flag ids of the wrong resource type,
     * whether passed to the constructor or used from the getters.
     */
    @StringRes
    private final int mHeaderTextResId;

    @StringRes
    private final int mFooterTextResId;

    @DrawableRes
    private final int mMainImageResId;

    @DrawableRes
    private final int mIconResId;

    /**
     * Stores the arguments as given, with no checks. The fields are final, so each constant's ids
     * are fixed once the enum loads.
     */
    private TutorialItem(@StringRes int headerTextResId,
            @StringRes int footerTextResId,
            @DrawableRes int mainImageResId,
            @DrawableRes int iconResId) {
        mHeaderTextResId = headerTextResId;
        mFooterTextResId = footerTextResId;
        mMainImageResId = mainImageResId;
        mIconResId = iconResId;
    }

    @DrawableRes
    public int getMainImageResId() {
        return mMainImageResId;
    }

    @DrawableRes
    public int getIconResId() {
        return mIconResId;
    }

    @StringRes
    public int getHeaderTextResId() {
        return mHeaderTextResId;
    }

    @StringRes
    public int getFooterTextResId() {
        return mFooterTextResId;
    }
}
