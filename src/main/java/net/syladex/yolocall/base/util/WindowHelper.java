/*
 * Each method forwards to DisplayUtils unchanged: the four light-mode names all call
 * setLightStatusBar with the same flag, the two translucent names call setStatusBarTranslucent,
 * and the size helpers return DisplayUtils's values. Picking one name over another never changes
 * what happens, so callers can use any of them.
 */
package net.syladex.yolocall.base.util;

import android.content.Context;
import android.view.Window;

import net.syladex.yolocall.common.util.DisplayUtils;

/**
 * Status bar settings under the names screens call them, after {@link DisplayUtils}.
 */
public class WindowHelper {

    /** Dark status bar icons over a light background. */
    public static void setStatusBarLightMode(Window window, boolean light) {
        DisplayUtils.setLightStatusBar(window, light);
    }

    public static void setLightStatusBar(Window window, boolean light) {
        DisplayUtils.setLightStatusBar(window, light);
    }

    public static void setStatusBarStyle(Window window, boolean light) {
        DisplayUtils.setLightStatusBar(window, light);
    }

    /**
     * Sets only the status bar icon mode and nothing else on the window.
     */
    public static void applyWindowOption(Window window, boolean light) {
        DisplayUtils.setLightStatusBar(window, light);
    }

    /** Content drawn under the status bar. */
    public static void setTranslucentStatus(Window window, boolean translucent) {
        DisplayUtils.setStatusBarTranslucent(window, translucent);
    }

    public static void applyWindowStyle(Window window, boolean translucent) {
        DisplayUtils.setStatusBarTranslucent(window, translucent);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }
}
