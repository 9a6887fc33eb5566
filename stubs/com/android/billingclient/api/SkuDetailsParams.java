// Stand-in for com.android.billingclient.api.SkuDetailsParams of the Play billing client (not served
// by Maven Central): the product ids and product type whose details are asked for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    private List<String> skusList = new ArrayList<>();
    private String skuType;

    private SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public String getSkuType() {
        return skuType;
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String skuType) {
            params.skuType = skuType;
            return this;
        }

        /**
         * Hands back the builder's own object, so later setter calls still change it; the Play
         * client's build makes a new one.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
