/*
 * Gives access to the shared common ad manager singleton.
 */
package com.telsavio.telsavio.ad.manager;

/**
 * The library's ad managers.
 */
public class AdManagerHub {

    public static BaseAdManager getCommonManager() {
        return CommonAdManager.getInstance();
    }
}
