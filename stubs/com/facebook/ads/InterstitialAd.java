// Stand-in for Facebook Audience Network (an ad service): a load fills while the device is online
// and fails with a network error when it is not; show displays and dismisses the ad.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Context mContext;
    private final String mPlacementId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public void loadAd() {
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
                    mListener.onAdLoaded(InterstitialAd.this);
                } else {
                    mListener.onError(InterstitialAd.this, AdError.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Show reports display and dismissal together before it returns, whereas Audience Network
     * opens the ad on its own screen and reports dismissal only once the user closes it.
     */
    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        if (mListener != null) {
            InterstitialAdListener listener = mListener;
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }
}
