// Stand-in for the PingStart SDK (an ad service): told how loading the ads ended.
package com.pingstart.adsdk;

public interface AdsLoadListener {
    void onAdsLoaded();

    void onAdsError(String error);
}
