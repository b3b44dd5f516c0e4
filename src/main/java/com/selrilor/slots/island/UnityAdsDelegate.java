/*
 * Initializes Unity Ads on a weakly held activity and registers itself as the listener, then
 * relays each listener callback to the matching native SlotsHelper method. setActivity must come
 * before init, or init skips. Readiness and show calls query and drive Unity Ads directly.
 */
package com.selrilor.slots.island;

import android.app.Activity;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.lang.ref.WeakReference;

public class UnityAdsDelegate implements IUnityAdsListener {

    /**
     * This reference is separate from SlotsHelper's, so it has to be set on its own.
     */
    private WeakReference<Activity> mWeakActivity  = new WeakReference<>(null);

    public void setActivity(Activity act) {
        mWeakActivity = new WeakReference<>(act);
    }

    static private UnityAdsDelegate sInstance;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static UnityAdsDelegate getInstance() {
        if (sInstance == null) {
            sInstance = new UnityAdsDelegate();
        }
        return sInstance;
    }

    public void init() {
        Log.d("ads", "init unityad");
        Activity act = mWeakActivity.get();
        if (act == null) {
            Log.w("ads", "init unityad, activity is null, skip");
            return;
        }

        // Registering this object as the listener is what routes the callbacks below to
        // SlotsHelper.
        UnityAds.init(act, "YOUR_UNITY_GAME_ID", this);
        UnityAds.setDebugMode(false);
    }

    @Override
    public void onFetchCompleted() {
        Log.i("ads", "********************************UnityAdsDelegate onFetchCompleted===");
        SlotsHelper.onUnityAdFetchCompleted();
    }

    @Override
    public void onFetchFailed() {
        Log.i("ads", "===============================UnityAdsDelegate onFetchFailed===");
        SlotsHelper.onUnityAdFetchFailed();
    }

    @Override
    public void onHide() {
        Log.i("ads", "UnityAdsDelegate onHide===");
        SlotsHelper.onUnityAdHide();
    }

    @Override
    public void onShow() {
        Log.i("ads", "UnityAdsDelegate onShow===");
        SlotsHelper.onUnityAdShow();
    }

    @Override
    public void onVideoCompleted(String key, boolean skipped) {
        Log.i("ads", "UnityAds onVideoCompleted key:" + key + " skipped:" + skipped);
        // A null key is replaced with "", so the native side never receives null.
        String safeKey = "";
        if (key != null) {
            safeKey = key;
        }
        SlotsHelper.onUnityAdVideoCompleted(safeKey, skipped);
    }

    @Override
    public void onVideoStarted() {
        SlotsHelper.onUnityAdVideoStarted();
        Log.i("ads", "UnityAds onVideoStarted===");
    }

    public boolean isUnityAdReady() {
        // Ready only when both Unity Ads checks pass.
        boolean out = UnityAds.canShow() && UnityAds.canShowAds();
        Log.i("ads", "isUnityAdReady:" + out);
        return out;
    }

    /**
     * Does not check readiness itself; isUnityAdReady gives that answer.
     */
    public void showUnityAd() {
        UnityAds.show();
        Log.i("ads", "showUnityAd===");
    }
}
