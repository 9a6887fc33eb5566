package net.syladex.yolocall.common.util;

import static org.junit.Assert.assertEquals;

import net.syladex.yolocall.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void calleeTimeFollowsTheNumbersRegion() {
        assertEquals("Asia/Tokyo", DateUtils.getCalendarForNumber("81312345678").getTimeZone().getID());
        assertEquals(TimeZone.getDefault().getID(), DateUtils.getCalendarForNumber("999").getTimeZone().getID());
    }
}
