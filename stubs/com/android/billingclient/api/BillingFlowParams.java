// Stand-in for com.android.billingclient.api.BillingFlowParams of the Play billing client (not served
// by Maven Central): the product that a billing flow is to buy.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * Hands back the builder's own object; the Play client's build makes a new one.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
