/*
 * Loads and shows AdMob interstitials for one activity. The InterstitialAd is created on first
 * request, and at most 10 loads are made per cycle; the cycle restarts only when
 * clearInterstitialAds resets the counter. A failed load schedules another request 45 seconds
 * later through a Handler message. Closing an ad clears the handler's state and starts loading the
 * next ad. SlotsHelper.gAdmobLoaded mirrors whether an ad is loaded, and Umeng events record
 * requests, shows, clicks and successes.
 */
package com.selrilor.slots.island;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

public class InterstitialAdmobHandler implements InterstitialAbstractHandler
{
    // log
    private static final String TAG = "ads";

    // id
    private static final String INTERSTITIAL_ADMOB_ID = "YOUR_ADMOB_AD_UNIT_ID";

    // activity
    private Activity mActivity;

    // interstitial ad
    private InterstitialAd mInterstitialAd = null;

    /**
     * Counts loadAd calls since the last clearInterstitialAds; retries after failures increase it
     * too.
     */
    private int mGetAdTimes = 0;

    // message
    private static final int DOWNLOAD_INTERSTITIAL_DELAY = 45*1000;
    /**
     * The message code for a delayed retry request; clearInterstitialAds removes pending ones.
     */
    private static final int MSG_REQUEST_ADMOB_INTERSTITIAL = 1020;
    /**
     * The no-argument Handler binds to the Looper of the thread constructing this object, so
     * delayed retries run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_ADMOB_INTERSTITIAL:
                    requestInterstitialAds();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    public InterstitialAdmobHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void requestInterstitialAds() {
        Log.d(TAG, "request admob interstitial ads");

        // Neither an ad object is created nor a load started for an activity that is finishing.
        if (mActivity.isFinishing()) {
            Log.w(TAG, "activity is finishing, skip request admob interstitial ads");
            return;
        }

        // The ad object and its listener are reused until clearInterstitialAds drops them.
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(mActivity);
            mInterstitialAd.setAdUnitId(INTERSTITIAL_ADMOB_ID);
            mInterstitialAd.setAdListener(new AdListenerImpl());
        }

        // Only the first request in each cycle records the event; retries do not.
        if (mGetAdTimes == 0) {
            MobclickAgent.onEvent(mActivity, "admob_request");
        }

        // Example: after 10 failed loads the count is 10, so the 45-second retry that follows is
        // skipped and no more loads happen until the count is reset.
        if (mGetAdTimes < 10) {
            Log.d(TAG, "request admob interstitial ads, count=" + mGetAdTimes);

            mGetAdTimes++;

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        } else {
            Log.d(TAG, "retry 10 times for admob interstitial, skip load");
        }
    }

    @Override
    public void clearInterstitialAds() {
        Log.d(TAG, "clear admob interstitial ads");

        // A pending retry is removed, so a cleared handler does not start loading by itself.
        mHandler.removeMessages(MSG_REQUEST_ADMOB_INTERSTITIAL);
        mGetAdTimes = 0;

        if (mInterstitialAd != null) {
            // Detached so late callbacks from the dropped ad do not reach this handler.
            mInterstitialAd.setAdListener(null);
            mInterstitialAd = null;
        }
    }

    @Override
    public boolean showInterstitialAds() {
        Log.d(TAG, "show admob interstitial ads");

        boolean ret = false;

        if (mActivity.isFinishing()) {
            Log.w(TAG, "show admob interstitial ads, activity is finishing, skip");
            return ret;
        }

        // Showing requires a created and fully loaded ad; otherwise false is returned and nothing
        // else happens.
        if (isInterstitialAdsReady()) {
            Log.d(TAG, "admob interstitial ads is ready, show it");
            mInterstitialAd.show();
            ret = true;
            MobclickAgent.onEvent(mActivity, "admob_show");
        } else {
            Log.d(TAG, "admob interstitial ads NOT ready, skip to show");
        }

        return ret;
    }

    @Override
    public boolean isInterstitialAdsReady() {
        // False before the first request and after a clear, since the ad object is null then.
        return (mInterstitialAd != null && mInterstitialAd.isLoaded());
    }

    //==============================================================================
    // callbacks for admob
    //==============================================================================
    private class AdListenerImpl extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();

            Log.d(TAG, "admob onDismissScreen");

            // The shown ad is used up, so the game-side flag is cleared before a new load starts.
            SlotsHelper.gAdmobLoaded = false;

            // Clearing first drops the used ad and resets the counter, so the request below
            // creates a fresh ad and counts from zero.
            clearInterstitialAds();
            requestInterstitialAds();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);

            Log.d(TAG, "===============================admob onFailedToReceiveAd, error code=" + i);

            // No retry is scheduled for an activity that is finishing.
            if (mActivity.isFinishing()) {
                Log.w(TAG, "activity is finishing, skip load admob ads");
                return;
            }

            // Each failure schedules one retry 45,000 ms later; the counter check in
            // requestInterstitialAds bounds the total.
            mHandler.sendEmptyMessageDelayed(MSG_REQUEST_ADMOB_INTERSTITIAL, DOWNLOAD_INTERSTITIAL_DELAY);

            SlotsHelper.gAdmobLoaded = false;
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();

            Log.d(TAG, "admob onLeaveApplication");

            MobclickAgent.onEvent(mActivity, "admob_click");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            Log.d(TAG, "********************************admob onReceiveAd");

            MobclickAgent.onEvent(mActivity, "admob_request_success");

            // The game reads this static flag to know an ad can be shown.
            SlotsHelper.gAdmobLoaded = true;
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();

            Log.d(TAG, "admob onPresentScreen");

            MobclickAgent.onEvent(mActivity, "admob_show_success");
        }
    }
}
