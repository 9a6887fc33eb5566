// Stand-in for com.google.android.gms.ads.doubleclick.PublisherAdRequest of Google Mobile Ads
// (Ad Manager, pre-v20 API; not served here). A request with no targeting.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    /**
     * Lacks the library builder's targeting setters.
     */
    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
