/*
 * Gson maps the snake_case JSON keys onto the fields; PurchaseHistoryAdapter reads credits, price
 * and time, with time as epoch milliseconds.
 */
package net.syladex.yolocall.purchase.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One credited order of the purchase history.
 */
public class PurchaseHistoryBean {
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("credits")
    private long credits;
    @SerializedName("price")
    private float price;
    @SerializedName("time")
    private long time;

    public String getOrderId() {
        return orderId;
    }

    public long getCredits() {
        return credits;
    }

    public float getPrice() {
        return price;
    }

    public long getTime() {
        return time;
    }
}
