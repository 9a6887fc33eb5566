// Stand-in for com.android.billingclient.api.AcknowledgePurchaseResponseListener of the Play billing
// client (not served by Maven Central).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
