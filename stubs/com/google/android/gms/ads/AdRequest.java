// Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads (play-services-ads,
// pre-v20 API; not served here). An ad request with no targeting.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    /**
     * Lacks the library builder's targeting setters, such as addKeyword.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
