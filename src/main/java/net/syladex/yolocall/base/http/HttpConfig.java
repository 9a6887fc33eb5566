package net.syladex.yolocall.base.http;

import okhttp3.Interceptor;

/**
 * Plain holder of timeout settings in milliseconds and an optional interceptor, read once when the
 * client is built.
 */
public class HttpConfig {
    /** This config connect timeout, in milliseconds. */
    public long connectTimeout = 10_000L;
    /** This config read timeout, in milliseconds. */
    public long readTimeout = 30_000L;
    /** This config write timeout, in milliseconds. */
    public long writeTimeout = 30_000L;

    /**
     * Added only when non-null.
     */
    public Interceptor interceptor = null;
}
