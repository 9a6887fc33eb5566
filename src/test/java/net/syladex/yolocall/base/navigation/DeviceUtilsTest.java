/*
 * Checks DeviceUtils. The MCC and MNC come from the SIM operator string, and the device id is the
 * Android id when it has the expected hex form. For other Android ids a generated id is returned
 * and kept across calls.
 */
package net.syladex.yolocall.base.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import net.syladex.yolocall.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void identifiesDevice() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310260");
        // "310260" splits into its first three digits "310" as the MCC and the rest "260" as the
        // MNC.
        assertEquals("310", DeviceUtils.getMcc(context));
        assertEquals("260", DeviceUtils.getMnc(context));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // An Android id of 16 lowercase hex characters is returned unchanged.
        assertEquals("9774d56d682e549c", DeviceUtils.getDeviceId(context));

        // Neither the Android id nor the serial is a hex id: a generated one is kept and reused.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "not-an-id");
        String id = DeviceUtils.getDeviceId(context);
        assertTrue(id.matches("[0-9a-f]{16}"));
        // A second call must give the same generated id, so it is stored rather than made again.
        assertEquals(id, DeviceUtils.getDeviceId(context));
    }
}
