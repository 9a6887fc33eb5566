/*
 * Carries the in-house ad's landing URL, push id, platform type and ad id into the activity that
 * opens its page.
 */
package com.telsavio.telsavio.ad.ui.browser.option;

import java.io.Serializable;

/**
 * The in-house ad behind a page opened in a tab.
 */
public class TabOptions implements Serializable {

    /**
     * Serializable lets BrowserTabManager pass these fields as one intent extra.
     */
    private String landingUrl;
    private int pushId;
    private String platformType;
    private String adId;

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
