// Stand-in for com.android.billingclient.api.ConsumeResponseListener of the Play billing client
// (not served by Maven Central).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
