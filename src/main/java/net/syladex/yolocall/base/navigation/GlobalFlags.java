/*
 * Holds one process-wide on/off switch that stays false until setEnabled changes it.
 */
package net.syladex.yolocall.base.navigation;

public class GlobalFlags {
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        GlobalFlags.enabled = enabled;
    }
}
