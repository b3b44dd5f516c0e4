// Stand-in for the Vungle publisher SDK (an ad service): init fills an ad; playAd plays it (start,
// video view, end) or reports it unavailable.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {
    private static final int VIDEO_MILLIS = 15000;
    private static final VunglePub sInstance = new VunglePub();

    private EventListener[] mListeners = new EventListener[0];
    private boolean mPlayable = false;

    public static VunglePub getInstance() {
        return sInstance;
    }

    public boolean init(Context context, String appId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mPlayable = true;
                for (EventListener l : mListeners) {
                    l.onAdPlayableChanged(true);
                }
            }
        });
        return true;
    }

    public void setEventListeners(EventListener... listeners) {
        mListeners = listeners;
    }

    public boolean isAdPlayable() {
        return mPlayable;
    }

    /**
     * Each listener gets start, a complete view of VIDEO_MILLIS and end before playAd returns,
     * whereas Vungle reports these as the user watches.
     */
    public void playAd() {
        for (EventListener l : mListeners) {
            if (!mPlayable) {
                l.onAdUnavailable("No ad loaded");
                continue;
            }
            l.onAdStart();
            l.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
            l.onAdEnd(true);
        }
    }
}
