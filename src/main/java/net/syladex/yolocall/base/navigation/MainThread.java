/*
 * Keeps one Handler bound to the main looper and posts runnables to it, so they run later on the
 * main thread.
 */
package net.syladex.yolocall.base.navigation;

import android.os.Handler;
import android.os.Looper;

public class MainThread {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized Handler getMainHandler() {
        return mainHandler;
    }

    public static void post(Runnable runnable) {
        getMainHandler().post(runnable);
    }
}
