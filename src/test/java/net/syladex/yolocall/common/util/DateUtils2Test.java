/*
 * Checks that DateUtils2 takes a calendar's zone from the number's own region, even within one
 * country code, and falls back to the JVM's default zone for a number it cannot place.
 */
package net.syladex.yolocall.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtils2Test {

    @Test
    public void calleeTimeFollowsTheNumbersOwnZone() {
        // one country code, other zones: Chicago and Vancouver
        assertEquals("America/Chicago", DateUtils2.getCalendarForNumber("13129460123").getTimeZone().getID());
        assertEquals("America/Vancouver", DateUtils2.getCalendarForNumber("16047831234").getTimeZone().getID());
        // A three-digit number matches no region here, so the default zone is expected.
        assertEquals(TimeZone.getDefault().getID(), DateUtils2.getCalendarForNumber("999").getTimeZone().getID());
    }
}
