// Stand-in for com.android.billingclient.api.ConsumeParams of the Play billing client (not served by
// Maven Central): names the purchase to consume by its token.
package com.android.billingclient.api;

public class ConsumeParams {
    private String purchaseToken;

    private ConsumeParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Hands back the builder's own object, so later setter calls still change it; the Play
         * client's build makes a new one.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
