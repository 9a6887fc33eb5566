/*
 * Copies the build's generated constants into the names the rest of the code uses, and builds this
 * app's store page address from its application id.
 */
package net.syladex.yolocall.common.config;

import net.syladex.yolocall.BuildConfig;

/**
 * Facts about this build that every API request carries.
 */
public class AppMeta {

    public static final String CHANNEL = BuildConfig.CHANNEL;

    public static final String VERSION_NAME = BuildConfig.VERSION_NAME;

    public static final String APP_PACKAGE = BuildConfig.APPLICATION_ID;

    /**
     * The application id is joined as it is, so a build with another id links to that id's page.
     */
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=" + APP_PACKAGE;
}
