/*
 * Pairs a Play purchase with a status code that starts at 0, which the order list shows as
 * unchecked.
 */
package net.syladex.yolocall.secondnumber.bean;

import com.android.billingclient.api.Purchase;

/**
 * An unfinished Play purchase and its retry status (1 failed, 2 pending, 3 done).
 */
public class UnusualOrder {
    /**
     * Set through setPurchase and read through getProduct.
     */
    private Purchase product;
    private int status;

    public void setPurchase(Purchase purchase) {
        this.product = purchase;
    }

    public Purchase getProduct() {
        return product;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
