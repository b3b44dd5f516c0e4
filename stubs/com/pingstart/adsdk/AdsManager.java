// Stand-in for the PingStart SDK (an ad service): loadAds fills; shuffleClick opens a loaded ad
// (clicked) or reports an error when none is loaded.
package com.pingstart.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdsManager {
    private boolean mLoaded = false;

    public AdsManager(Context context, String publisherId, String slotId) {
    }

    public void loadAds(final AdsLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                listener.onAdsLoaded();
            }
        });
    }

    public void shuffleClick(AdsClickListener listener) {
        if (mLoaded) {
            listener.onAdsClicked();
        } else {
            listener.onError();
        }
    }
}
