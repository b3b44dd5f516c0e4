// Stand-in for the PingStart SDK (an ad service): told how a shuffle click ended.
package com.pingstart.adsdk;

public interface AdsClickListener {
    void onError();

    void onAdsClicked();
}
