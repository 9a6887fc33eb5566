/*
 * Holds an order's id and whether its retried purchase went through, set through setters only.
 */
package net.syladex.yolocall.purchase.bean;

/**
 * Whether the web page's retry of one order went through.
 */
public class BuyStatusBean {
    private boolean buy;
    private int id;

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public void setId(int id) {
        this.id = id;
    }
}
