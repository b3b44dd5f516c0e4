// Stand-in for AdMob (play-services-ads, an ad service): a load fills while the device is online
// and fails with a network error when it is not; show opens and closes the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * The request and the ad unit id play no part here, and the outcome depends only on
     * connectivity, unlike AdMob, which sends a real request for that unit.
     */
    public void loadAd(AdRequest request) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = online;
                if (mListener == null) {
                    return;
                }
                if (online) {
                    mListener.onAdLoaded();
                } else {
                    mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        if (mListener != null) {
            AdListener listener = mListener;
            // Opened and closed fire together before show returns, whereas AdMob reports
            // onAdClosed only once the user closes the ad.
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
