/*
 * Gson fills the fields from the purchase JSON keys named in each annotation; only the product id
 * is read back.
 */
package net.syladex.yolocall.purchase.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A Play purchase as its original JSON tells it.
 */
public class OrderBean {
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("productId")
    private String productId;
    @SerializedName("purchaseToken")
    private String purchaseToken;
    @SerializedName("purchaseTime")
    private long purchaseTime;

    public String getProductId() {
        return productId;
    }
}
