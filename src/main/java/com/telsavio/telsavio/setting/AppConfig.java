/*
 * Process-wide static ad settings; adConfig stays null until apply runs, and isAdEnabled reports
 * exactly that.
 */
package com.telsavio.telsavio.setting;

import com.telsavio.telsavio.config.model.AdConfig;

/**
 * The ad settings that the app applies once its config is known.
 */
public class AppConfig {

    public static AdConfig adConfig;

    /**
     * Cached ads of one manager at which loading stops.
     */
    public static int maxAdCount = 5;

    /**
     * Passing null turns ads back off, since isAdEnabled only tests for null.
     */
    public static void apply(AdConfig config) {
        adConfig = config;
    }

    /**
     * Ads run once a config has been applied.
     */
    public static boolean isAdEnabled() {
        return adConfig != null;
    }
}
