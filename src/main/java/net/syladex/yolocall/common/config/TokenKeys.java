package net.syladex.yolocall.common.config;

/**
 * Suffixes of the cache keys ("sp_key_fcm_" + key) for the push token.
 */
public class TokenKeys {

    /**
     * The token last uploaded to the server.
     */
    public static final String TOKEN_KEY = "token";

    /**
     * A token received on this device and still waiting to be uploaded.
     */
    public static final String LOCAL_TOKEN_KEY = "local_token";
}
