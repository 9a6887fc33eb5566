// Stand-in for com.android.billingclient.api.BillingClientStateListener of the Play billing client
// (not served by Maven Central).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
