// Stand-in for Unity Ads (an ad service): its listener.
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onFetchCompleted();

    void onFetchFailed();

    void onHide();

    void onShow();

    void onVideoCompleted(String key, boolean skipped);

    void onVideoStarted();
}
