/*
 * Process-wide handle to the Application, set once in onCreate.
 */
package net.syladex.yolocall.base.app;

import android.app.Application;
import android.content.Context;

/**
 * Application that keeps itself for code with no Context at hand.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Before onCreate has run, instance is null and this throws NullPointerException.
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }
}
