// Stand-in for Unity Ads (an ad service): init fetches an ad; show plays it (show, video started,
// video completed, hide).
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UnityAds {
    private static IUnityAdsListener sListener;
    private static boolean sFetched = false;

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        sListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sFetched = true;
                sListener.onFetchCompleted();
            }
        });
    }

    public static void setDebugMode(boolean debugMode) {
        Log.i("UnityAds", "debug mode " + debugMode);
    }

    public static boolean canShow() {
        return sFetched;
    }

    public static boolean canShowAds() {
        return sFetched;
    }

    /**
     * Show, start, completion (never skipped, with a fixed key) and hide all fire before show
     * returns, whereas Unity Ads reports them as the video plays.
     */
    public static boolean show() {
        if (!sFetched) {
            return false;
        }
        sListener.onShow();
        sListener.onVideoStarted();
        sListener.onVideoCompleted("rewardedVideo", false);
        sListener.onHide();
        return true;
    }
}
