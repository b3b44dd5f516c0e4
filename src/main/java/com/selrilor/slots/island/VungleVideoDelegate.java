/*
 * Keeps one shared delegate, created on first request, that connects the VunglePub SDK to the
 * game. setActivity has to come before initVungle, which starts the SDK with the app id and
 * registers this object as the SDK's event listener. After that, isVunglePlayable and showVungle
 * work through the VunglePub singleton. Each callback is logged under the "ads" tag and passed on
 * to the SlotsHelper static method of the same kind.
 */
package com.selrilor.slots.island;

import android.app.Activity;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.lang.ref.WeakReference;

/**
 * Bridges Vungle video ads to SlotsHelper. One shared instance comes from getInstance, and it
 * holds the activity only weakly.
 */
public class VungleVideoDelegate implements EventListener {
    private static final String TAG = "ads";

    private static final String VUNGLE_APP_ID = "YOUR_VUNGLE_APP_ID";

    // singleton
    private static VungleVideoDelegate sInstance;

    /**
     * Starts out empty, so get() returns null until setActivity is called, and initVungle then
     * skips.
     */
    private WeakReference<Activity> mWeakActivity = new WeakReference<Activity>(null);

    /**
     * Created on the first call and returned on every later one.
     */
    public static VungleVideoDelegate getInstance() {
        if (sInstance == null) {
            sInstance = new VungleVideoDelegate();
        }
        return sInstance;
    }

    public void setActivity(Activity activity) {
        mWeakActivity = new WeakReference<Activity>(activity);
    }

    public void initVungle() {
        Log.d(TAG, "init vungle");
        // The weak reference may already be cleared. In that case the SDK is not started and no
        // listener is registered, so no callback reaches SlotsHelper.
        Activity activity = mWeakActivity.get();
        if (activity == null) {
            Log.w(TAG, "init vungle, activity is null, skip");
            return;
        }

        VunglePub.getInstance().init(activity, VUNGLE_APP_ID);
        // Registered only after init, so the callbacks below fire only once setup has passed the
        // null check.
        VunglePub.getInstance().setEventListeners(this);
    }

    public boolean isVunglePlayable() {
        boolean out = VunglePub.getInstance().isAdPlayable();
        Log.d(TAG, "isVunglePlayable:" + out);
        return out;
    }

    public void showVungle() {
        Log.d(TAG, "show vungle");
        // Plays without checking isVunglePlayable first. Start, view and end are reported only
        // through the callbacks below.
        VunglePub.getInstance().playAd();
    }

    //==============================================================================
    // callbacks
    //==============================================================================
    @Override
    public void onAdEnd(boolean wasSuccessfulView) {
        Log.i(TAG, "vungle onAdEnd successful:" + wasSuccessfulView);
        SlotsHelper.onVungleAdEnd(wasSuccessfulView);
    }

    @Override
    public void onAdStart() {
        Log.i(TAG, "vungle onAdStart");
        SlotsHelper.onVungleAdStart();
    }

    @Override
    public void onAdUnavailable(String reason) {
        Log.i(TAG, "vungle onAdUnavailable:" + reason);
        SlotsHelper.onVungleAdUnavailable();
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        Log.i(TAG, "vungle onAdPlayableChanged:" + isAdPlayable);
        SlotsHelper.onVungleAdPlayableChanged(isAdPlayable);
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        Log.i(TAG, "vungle onVideoView completed:" + isCompletedView + " watched:" + watchedMillis + " duration:" + videoDurationMillis);
        SlotsHelper.onVungleVideoView(isCompletedView, watchedMillis, videoDurationMillis);
    }
}
