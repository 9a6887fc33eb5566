package net.syladex.yolocall.base.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MccCountryMapTest {

    @Test
    public void mapsMobileCountryCodesToRegions() {
        assertEquals("US", MccCountryMap.getCountryCode("311"));
        assertEquals("GB", MccCountryMap.getCountryCode("235"));
        assertNull(MccCountryMap.getCountryCode(" 310"));
        assertNull(MccCountryMap.getCountryCode(null));
    }
}
