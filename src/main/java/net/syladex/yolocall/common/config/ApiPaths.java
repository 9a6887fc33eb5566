package net.syladex.yolocall.common.config;

/**
 * Where the API server is, and the header that carries the request signature.
 */
public class ApiPaths {

    /**
     * Bare host of the API server; UrlBuilder puts https in front of it. It is a setting (the
     * system property "yolocall.api.host") that points at this machine unless set otherwise.
     */
    public static final String API_HOST = System.getProperty("yolocall.api.host", "127.0.0.1");

    /**
     * Header holding RequestSigner's signature of the JSON body.
     */
    public static final String AUTH_HEADER = "X-Sign";
}
