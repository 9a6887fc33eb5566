/*
 * Has getters only; nothing in it sets the fields, which start as 0 and null.
 */
package net.syladex.yolocall.purchase.bean;

/**
 * An order the web page asks to retry: its row id, product and purchase token.
 */
public class OrderRetryBean {
    private int id;
    private String productId;
    private String purchaseToken;

    public int getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
