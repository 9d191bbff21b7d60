/*
 * Writes calendar, date, enum and boolean values into one Android parcel, including nulls, then
 * reads them back. A parcel holds no field names, so the reads must follow the writes' order
 * exactly once the position is rewound to 0. A read that consumed too much or too little would
 * shift every later value.
 */
package com.selbetia.toolkit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class iM3ParcelHelperTest {

    private enum Condition { NEW, USED }

    @Test
    public void valuesAndNullsSurviveRoundTrip() {
        // A zone other than the default shows that the zone ID travels with the millis, not just
        // the instant.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
        calendar.setTimeInMillis(1500000000000L);

        Parcel parcel = Parcel.obtain();
        iM3ParcelHelper.writeCalendar(parcel, calendar);
        // The null writes come back as null, and the reads after them still line up. So the
        // helpers record null in a form their readers recognise and step past.
        iM3ParcelHelper.writeCalendar(parcel, null);
        iM3ParcelHelper.writeDate(parcel, null);
        iM3ParcelHelper.writeEnum(parcel, Condition.USED);
        iM3ParcelHelper.writeEnum(parcel, null);
        iM3ParcelHelper.writeBoolean(parcel, true);
        iM3ParcelHelper.writeBoolean(parcel, false);
        // Without the rewind, reads would start at the end of the written data.
        parcel.setDataPosition(0);

        Calendar read = iM3ParcelHelper.readCalendar(parcel);
        assertEquals(1500000000000L, read.getTimeInMillis());
        assertEquals("America/Chicago", read.getTimeZone().getID());
        assertNull(iM3ParcelHelper.readCalendar(parcel));
        assertNull(iM3ParcelHelper.readDate(parcel));
        assertEquals(Condition.USED, iM3ParcelHelper.readEnum(parcel, Condition.class));
        assertNull(iM3ParcelHelper.readEnum(parcel, Condition.class));
        assertTrue(iM3ParcelHelper.readBoolean(parcel));
        assertFalse(iM3ParcelHelper.readBoolean(parcel));
        // Returns the parcel to the platform's pool once the test is done with it.
        parcel.recycle();
    }
}
