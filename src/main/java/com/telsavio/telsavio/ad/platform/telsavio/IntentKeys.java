package com.telsavio.telsavio.ad.platform.telsavio;

/**
 * Intent extras of the in-house ad screens.
 */
public class IntentKeys {

    /**
     * The TelsaVioSplashPushBean (Serializable) of the ad to show.
     */
    public static final String KEY_SPLASH_PUSH_BEAN = "key_splash_push_bean";
}
