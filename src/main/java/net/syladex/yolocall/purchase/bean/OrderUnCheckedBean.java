/*
 * A plain holder that the screen fills through setters; UncheckedOrderAdapter shows its product,
 * credits and statusType.
 */
package net.syladex.yolocall.purchase.bean;

/**
 * A row of the unfinished-purchase page; status 1 failed, 2 pending, 3 verified.
 */
public class OrderUnCheckedBean {
    private String productId;
    private String purchaseToken;
    private long productTime;
    private long credits;
    /**
     * Starts at 0 when never set, which UncheckedOrderAdapter shows as unchecked; it indexes that
     * adapter's status table, so only 0 to 3 are valid.
     */
    private int statusType;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public long getProductTime() {
        return productTime;
    }

    public void setProductTime(long productTime) {
        this.productTime = productTime;
    }

    public long getCredits() {
        return credits;
    }

    public void setCredits(long credits) {
        this.credits = credits;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }
}
