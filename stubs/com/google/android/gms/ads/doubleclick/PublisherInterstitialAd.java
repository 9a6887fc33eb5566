// Stand-in for com.google.android.gms.ads.doubleclick.PublisherInterstitialAd of Google Mobile Ads
// (Ad Manager, pre-v20 API; not served here). It loads and shows as the InterstitialAd stand-in does:
// a request with a unit id loads, one without fails; show opens and closes the ad.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class PublisherInterstitialAd extends InterstitialAd {

    public PublisherInterstitialAd(Context context) {
        super(context);
    }

    public void loadAd(PublisherAdRequest request) {
        loadAd((AdRequest) null);
    }
}
