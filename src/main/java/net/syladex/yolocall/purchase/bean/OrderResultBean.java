/*
 * Immutable once built; the shorter constructors leave skuId null and the credits at 0.
 */
package net.syladex.yolocall.purchase.bean;

/**
 * A page for the purchase screen to show (0 main, 1 success, 2 failure, 3 history, 4 unfinished
 * purchases), with the product and the credits of a purchase result.
 */
public class OrderResultBean {
    private final int resultType;
    private final String skuId;
    private final long resultCredit;

    public OrderResultBean(int resultType) {
        this(resultType, null, 0L);
    }

    public OrderResultBean(int resultType, String skuId) {
        this(resultType, skuId, 0L);
    }

    /**
     * For example, new OrderResultBean(1, skuId, 500) asks for the success page and carries the
     * product and 500 credits.
     */
    public OrderResultBean(int resultType, String skuId, long resultCredit) {
        this.resultType = resultType;
        this.skuId = skuId;
        this.resultCredit = resultCredit;
    }

    public int getResultType() {
        return resultType;
    }

    public String getSkuId() {
        return skuId;
    }

    public long getResultCredit() {
        return resultCredit;
    }
}
