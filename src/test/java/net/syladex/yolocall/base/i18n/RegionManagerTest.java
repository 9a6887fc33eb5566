/*
 * Checks that RegionManager works out the current region from the SIM operator and looks regions
 * up by code. It also checks the full region list loaded from raw resources and that MccCountryMap
 * matches codes exactly. RegionManager is a singleton, so its cached instance is cleared before
 * each test to make it read this test's application and SIM.
 */
package net.syladex.yolocall.base.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.i18n.region.Country;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegionManagerTest {

    @Before
    public void forgetEarlierTestsApplication() throws Exception {
        // The static "instance" field is cleared by reflection so that getInstance builds a new
        // manager, instead of one that holds an earlier test's application.
        Field instance = RegionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void detectsRegionFromSimAndListsRegionsFromRaw() {
        Context context = RuntimeEnvironment.getApplication();
        // The SIM operator must be set before getInstance, which is where the test expects
        // detection to read it.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("23520");
        RegionManager manager = RegionManager.getInstance(context);

        assertEquals("GB", manager.getCurrentRegionCode());
        Country gb = manager.getCurrentRegion();
        assertEquals("United Kingdom", gb.getName());
        assertEquals(44, gb.getDialingCode());

        Country france = manager.getRegion("FR", null);
        assertEquals("France", france.getName());
        assertEquals(33, france.getDialingCode());
        // An unknown code with a null second argument returns null rather than a default region.
        assertNull(manager.getRegion("XX", null));

        List<Country> regions = manager.loadRegions(true);
        // The region count is pinned to the size of the list in raw resources, so changing that
        // list means changing this number.
        assertEquals(245, regions.size());
        // An MCC is matched as the exact string only.
        assertNull(MccCountryMap.getCountryCode(" 310"));
    }
}
