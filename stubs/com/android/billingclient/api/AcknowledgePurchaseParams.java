// Stand-in for com.android.billingclient.api.AcknowledgePurchaseParams of the Play billing client
// (not served by Maven Central): names the purchase to acknowledge by its token.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String purchaseToken;

    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Hands back the builder's own object, so a later setter call still changes it; the Play
         * client's build makes a new one.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
