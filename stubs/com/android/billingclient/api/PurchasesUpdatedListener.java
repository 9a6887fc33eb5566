// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener of the Play billing client
// (not served by Maven Central): told the outcome of each billing flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
