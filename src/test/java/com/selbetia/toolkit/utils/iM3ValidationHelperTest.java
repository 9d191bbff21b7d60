/*
 * Checks the validation helpers on typical good and bad inputs. Postal and state codes are judged
 * by the country of the given locale, so the same text can pass under one locale and fail under
 * another.
 */
package com.selbetia.toolkit.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Locale;

public class iM3ValidationHelperTest {

    @Test
    public void email() {
        assertTrue(iM3ValidationHelper.isEmail("jane.doe+cars@example.com"));
        assertFalse(iM3ValidationHelper.isEmail("jane.doe@"));
    }

    @Test
    public void phone() {
        assertTrue(iM3ValidationHelper.isPhone("(555) 123-4567"));
        assertTrue(iM3ValidationHelper.isPhone("+1 555.123.4567"));
        // Seven digits without an area code fail. Letters in the number fail even when the total
        // length would be enough.
        assertFalse(iM3ValidationHelper.isPhone("555-1234"));
        assertFalse(iM3ValidationHelper.isPhone("555-CARS-123"));
    }

    @Test
    public void postalCodeFollowsLocaleCountry() {
        assertTrue(iM3ValidationHelper.isPostalCode("90210-1234", Locale.US));
        assertFalse(iM3ValidationHelper.isPostalCode("9021", Locale.US));
        // Canadian codes are accepted in lower case and with a space. Canada rejects the
        // five-digit form that the US accepts.
        assertTrue(iM3ValidationHelper.isPostalCode("k1a 0b1", Locale.CANADA));
        assertFalse(iM3ValidationHelper.isPostalCode("90210", Locale.CANADA));
    }

    @Test
    public void stateCodeFollowsLocaleCountry() {
        assertTrue(iM3ValidationHelper.isStateCode("tx", Locale.US));
        assertFalse(iM3ValidationHelper.isStateCode("ON", Locale.US));
        // CANADA_FRENCH passes ON just as CANADA would, so the check follows the locale's country,
        // not its language.
        assertTrue(iM3ValidationHelper.isStateCode("ON", Locale.CANADA_FRENCH));
        assertFalse(iM3ValidationHelper.isStateCode("TX", Locale.CANADA));
    }
}
