package net.syladex.yolocall.core.billing;

/**
 * What a purchase flow hands its listener on success; PurchaseOrderResult carries the order.
 */
public class BillingResult {
}
