package net.syladex.yolocall.base.navigation;

/**
 * Runs work on the main thread through {@link MainThread}'s handler.
 */
public class MainThread2 {

    public static void post(Runnable runnable) {
        MainThread.getMainHandler().post(runnable);
    }
}
