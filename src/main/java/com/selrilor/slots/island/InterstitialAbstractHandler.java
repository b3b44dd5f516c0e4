package com.selrilor.slots.island;

/**
 * An interstitial ad network as the activity drives it: request, clear, show and ask whether one
 * is ready.
 */
public interface InterstitialAbstractHandler {
    void requestInterstitialAds();

    void clearInterstitialAds();

    boolean showInterstitialAds();

    boolean isInterstitialAdsReady();
}
