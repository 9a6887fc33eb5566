/*
 * Gson fills the three fields from the verify reply's JSON keys order_id, product_id and credits.
 * BillingHelper passes the parsed object to the success callbacks as a BillingResult.
 */
package net.syladex.yolocall.core.billing;

import com.google.gson.annotations.SerializedName;

/**
 * The order the API server made for a verified purchase (its reply to purchase/verify).
 */
public class PurchaseOrderResult extends BillingResult {
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("product_id")
    private String skuId;
    @SerializedName("credits")
    private long credits;

    public String getOrderId() {
        return orderId;
    }

    public String getSkuId() {
        return skuId;
    }

    public long getCredits() {
        return credits;
    }
}
