package com.telsavio.telsavio.ad.item;

/**
 * A loaded Ad Manager interstitial (a PublisherInterstitialAd, which loads and shows as an AdMob one).
 */
public class AdxInterstitialAd extends AdMobInterstitialAd {
}
