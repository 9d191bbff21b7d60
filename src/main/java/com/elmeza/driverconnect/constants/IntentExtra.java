package com.elmeza.driverconnect.constants;

/**
 * Flags handed between screens outside the intent extras.
 */
public final class IntentExtra {
    /** Set when MainActivity is opened from the special offers list; MainActivity resets it. */
    public static boolean FromSpecialOffer;

    private IntentExtra() {
    }
}
