/*
 * Checks the YoloCache key-value store. It reads a stored number through different typed getters,
 * round-trips a BaseCacheBean subclass as a whole object and removes it. It also checks that an
 * encrypted entry hides its contents in the "yolo_cache" preferences while the getters still
 * return the decrypted object.
 */
package net.syladex.yolocall.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import net.syladex.yolocall.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YoloCacheTest {

    /**
     * Extends BaseCacheBean so a whole object can be put and read back, with a string and a long
     * field to check both survive.
     */
    static class Profile extends BaseCacheBean {
        String uid;
        long credit;
    }

    @Test
    public void keepsValuesAndWholeObjects() {
        YoloCache.put("count", 3);
        // The int 3 reads back as the long 3 and as the string "3".
        assertEquals(3L, YoloCache.getLong("count", 0));
        assertEquals("3", YoloCache.getString("count", null));
        // The boolean getter gives false here, the same as the default passed in.
        assertFalse(YoloCache.getBoolean("count", false));

        Profile profile = new Profile();
        profile.uid = "u-42";
        profile.credit = 1500;
        YoloCache.put("profile", profile);
        Profile back = YoloCache.getOrDefault("profile", null);
        assertEquals("u-42", back.uid);
        assertEquals(1500, back.credit);

        YoloCache.remove("profile");
        assertFalse(YoloCache.contains("profile"));
        // After removal, getOrDefault falls back to the given default of null.
        assertNull(YoloCache.getOrDefault("profile", null));
    }

    @Test
    public void encryptedValuesReadBackThroughTheGetters() {
        Profile profile = new Profile();
        profile.uid = "secret-uid";
        YoloCache.putWithEncryption("user", profile, true);

        // The raw preferences value under the same key must not contain the plain uid, yet
        // getOrDefault below returns it decrypted.
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("yolo_cache", Context.MODE_PRIVATE).getString("user", "");
        assertFalse(stored.contains("secret-uid"));
        assertTrue(YoloCache.contains("user"));
        Profile back = YoloCache.getOrDefault("user", null);
        assertEquals("secret-uid", back.uid);
    }
}
