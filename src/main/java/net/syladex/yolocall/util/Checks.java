/*
 * Small static checks: whether a timestamp is missing or more than one second old, a
 * case-insensitive string compare, and whether the cached invite flag is set.
 */
package net.syladex.yolocall.util;

import java.util.Date;

import net.syladex.yolocall.base.cache.YoloCache;

public class Checks {

    public static boolean isExpired(Long updateDate) {
        if (updateDate == null) {
            return true;
        }
        long timestamp = new Date().getTime();
        // Compares against the current clock in milliseconds: a value 1,500 ms in the past counts
        // as expired, one 800 ms in the past does not.
        return timestamp - updateDate > 1000L;
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        return str1.toLowerCase().equals(str2.toLowerCase());
    }
    public static boolean isInvited() {
        if(YoloCache.contains("sp_key_invite_status") &&
                YoloCache.getBoolean("sp_key_invite_status", false)) {
            return true;
        }
        return false;
    }
}
