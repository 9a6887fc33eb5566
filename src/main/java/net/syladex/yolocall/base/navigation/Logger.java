/*
 * Gates every android.util.Log call on one volatile flag, so calls from any thread see the latest
 * setEnabled. Messages default to the YoloCall tag, and String.valueOf writes a null message as
 * "null".
 */
package net.syladex.yolocall.base.navigation;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log wrapper that writes nothing until it is enabled.
 */
public class Logger {

    private static final String TAG = "YoloCall";

    private static volatile boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String message) {
        info(TAG, message);
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message, Throwable error) {
        if (enabled) {
            Log.e(tag, String.valueOf(message), error);
        }
    }

    /**
     * Logs the parts joined by spaces; a null part is written as "null".
     */
    public static void log(String tag, String... parts) {
        if (enabled) {
            // An empty parts array logs an empty message.
            Log.d(tag, TextUtils.join(" ", parts));
        }
    }
}
