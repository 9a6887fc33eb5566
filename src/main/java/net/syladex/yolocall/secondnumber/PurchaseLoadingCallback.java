/*
 * Lets a caller show and hide a loading dialog around a purchase.
 */
package net.syladex.yolocall.secondnumber;

/**
 * Told when a number purchase starts and ends, for the loading dialog.
 */
public interface PurchaseLoadingCallback {
    void onStarted();

    void onFinished();
}
