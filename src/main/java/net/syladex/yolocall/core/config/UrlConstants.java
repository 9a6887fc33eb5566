/*
 * The address is built once, when the class first loads, from ApiPaths.API_HOST and the
 * purchase/page path.
 */
package net.syladex.yolocall.core.config;

import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.network.UrlBuilder;

/**
 * Pages the app opens in its web views, served by the API host.
 */
public class UrlConstants {
    public static final String PURCHASE_PAGE_URL = UrlBuilder.buildUrl(ApiPaths.API_HOST, "purchase/page");
}
