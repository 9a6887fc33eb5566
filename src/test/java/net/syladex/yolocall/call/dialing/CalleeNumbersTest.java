/*
 * Checks that CalleeNumbers reads the HD line switch from YoloCache to choose which of the
 * server's figures to return. The main line values are used when the switch is off and the HD
 * values when it is on, for both the dial pair and the callback pair.
 */
package net.syladex.yolocall.call.dialing;

import static org.junit.Assert.assertEquals;


import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.call.prefs.CallPrefKeys;
import net.syladex.yolocall.common.call.CalleeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalleeNumbersTest {

    /**
     * Builds a CalleeInfo directly from server-style JSON.
     */
    private static CalleeInfo info(String json) {
        return new com.google.gson.Gson().fromJson(json, CalleeInfo.class);
    }

    @Test
    public void theHdLineSwitchPicksTheRateAndMinutes() {
        CalleeInfo info = info("{\"dial_main_line\":30,\"dial_hd_line\":60,"
                + "\"callback_main_line\":40,\"callback_hd_line\":20}");

        YoloCache.put(CallPrefKeys.hdLineSwitchKey, false);
        // The dial pair's first value is a Long and the callback pair's second is a String. With
        // the switch off they come from the main line, 30 and 40.
        assertEquals(Long.valueOf(30), CalleeNumbers.dialNumberPair(info).first);
        assertEquals("40", CalleeNumbers.callbackNumberPair(info).second);

        YoloCache.put(CallPrefKeys.hdLineSwitchKey, true);
        // With the switch on, the same info gives the HD values 60 and 20.
        assertEquals(Long.valueOf(60), CalleeNumbers.dialNumberPair(info).first);
        assertEquals("20", CalleeNumbers.callbackNumberPair(info).second);
    }
}
