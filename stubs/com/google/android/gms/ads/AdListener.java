// Stand-in for com.google.android.gms.ads.AdListener of Google Mobile Ads (pre-v20 API; not served
// here). The stand-in ads call it on the main looper.
package com.google.android.gms.ads;

/**
 * Lacks the library's onAdLeftApplication and onAdImpression callbacks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
