/*
 * Loads and shows Facebook interstitials for one activity. Requests are skipped below API level 9,
 * for an empty placement ID, or while the activity finishes; at most 3 loads are made per cycle.
 * An error schedules a retry after 45 seconds. A successful load schedules an expiry message 30
 * minutes later that drops the ad and requests a new one. Dismissal and expiry both go through
 * clearInterstitialAds and then requestInterstitialAds, which cancels pending messages and resets
 * the counter. Umeng events record each stage.
 */
package com.selrilor.slots.island;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class InterstitialFBHandler implements InterstitialAbstractHandler
{
    // log
    private static final String TAG = "ads";

    // id
    public static String INTERSTITIAL_ID = "YOUR_FB_PLACEMENT_ID";

    // activity
    private Activity mActivity;

    // interstitial ad
    private InterstitialAd mInterstitialAd = null;

    /**
     * Counts loadAd calls since the last clearInterstitialAds, which is its only reset.
     */
    private int mGetAdTimes = 0;

    // message
    private static final int DOWNLOAD_FB_INTERSTITIAL_DELAY = 45*1000;
    /**
     * Retry after an error; this and the expiry code are removed together in clearInterstitialAds.
     */
    private static final int MSG_REQUEST_FB_INTERSTITIAL = 10200;
    private static final int MSG_REQUEST_FB_INTERSTITIAL_EXPIRED = 10201;
    /**
     * Bound to the Looper of the constructing thread; retries and expiry reloads run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_FB_INTERSTITIAL:
                    requestInterstitialAds();
                    break;
                // Expiry replaces the loaded ad: the old one is dropped, the counter is reset and
                // a new load starts.
                case MSG_REQUEST_FB_INTERSTITIAL_EXPIRED:
                    MobclickAgent.onEvent(mActivity, "fb_inter_expired");
                    clearInterstitialAds();
                    requestInterstitialAds();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    public InterstitialFBHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void requestInterstitialAds() {
        Log.d(TAG, "request fb interstitial ads");

        if (mActivity.isFinishing()) {
            Log.w(TAG, "activity is finishing, skip request fb interstitial ads");
            return;
        }

        // Below API level 9 no load is attempted.
        if (Build.VERSION.SDK_INT < 9) {
            Log.w(TAG, "play service does't support request insterstitial ads on android 2.1/2.2");
            return;
        }

        // INTERSTITIAL_ID is public and non-final; null or empty stops the request before an ad
        // object exists.
        if (TextUtils.isEmpty(INTERSTITIAL_ID)) {
            Log.w(TAG, "fb inter id is null");
            return;
        }

        // The placement ID is read when the ad object is created, so a later change applies only
        // after a clear.
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(mActivity, INTERSTITIAL_ID);
            mInterstitialAd.setAdListener(new AdListenerImpl());
        }

        if (mGetAdTimes == 0) {
            MobclickAgent.onEvent(mActivity, "fb_inter_request");
        }

        // Example: three errors in a row use counts 0, 1 and 2; the retry 45 seconds after the
        // third error finds the count at 3 and skips.
        if (mGetAdTimes < 3) {
            Log.d(TAG, "request fb interstitial ads, count=" + mGetAdTimes);

            mGetAdTimes++;

            // Loading is asynchronous; its outcome arrives at onAdLoaded or onError.
            mInterstitialAd.loadAd();

            MobclickAgent.onEvent(mActivity, "fb_inter_request_retry");
        } else {
            Log.d(TAG, "retry 10 times for fb interstitial, skip load");
        }
    }

    @Override
    public void clearInterstitialAds() {
        Log.d(TAG, "clear fb interstitial ads");

        // Both the pending retry and the pending expiry are cancelled, so neither acts on the new
        // cycle.
        mHandler.removeMessages(MSG_REQUEST_FB_INTERSTITIAL);
        mHandler.removeMessages(MSG_REQUEST_FB_INTERSTITIAL_EXPIRED);

        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(null);
            mInterstitialAd = null;
        }

        // The reset comes last, so the next requestInterstitialAds counts from zero and records
        // the first-request event again.
        mGetAdTimes = 0;
    }

    @Override
    public boolean showInterstitialAds() {
        Log.d(TAG, "show fb interstitial ads");

        boolean ret = false;

        if (mActivity.isFinishing()) {
            Log.w(TAG, "show fb interstitial ads, activity is finishing, skip");
            return ret;
        }

        if (isInterstitialAdsReady()) {
            Log.d(TAG, "fb interstitial ads is ready, show it");

            MobclickAgent.onEvent(mActivity, "fb_inter_show_try");

            // show reports success itself; any exception it throws counts as not shown.
            try {
                ret = mInterstitialAd.show();
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
        } else {
            Log.d(TAG, "fb interstitial ads NOT ready, or is clicked in this browser life cycle, skip to show");
        }

        return ret;
    }

    @Override
    public boolean isInterstitialAdsReady() {
        // False before the first request and after a clear, since the ad object is null then.
        return (mInterstitialAd != null && mInterstitialAd.isAdLoaded());
    }

    //==============================================================================
    // callbacks
    //==============================================================================
    private class AdListenerImpl implements InterstitialAdListener {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Log.d(TAG, "fb inter onInterstitialDisplayed");

            MobclickAgent.onEvent(mActivity, "fb_inter_displayed");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Log.d(TAG, "fb inter onInterstitialDismissed");

            MobclickAgent.onEvent(mActivity, "fb_inter_dismissed");

            // Clearing also cancels the 30-minute expiry set at load time, and the request then
            // loads a fresh ad.
            clearInterstitialAds();
            requestInterstitialAds();
        }

        @Override
        public void onError(Ad ad, AdError error) {
            Log.d(TAG, "===============================fb inter onError code:"+error.getErrorCode()+" msg:"+error.getErrorMessage());

            HashMap<String, String> kv = new HashMap<String, String>();
            kv.put("errcode", String.valueOf(error.getErrorCode()));
            MobclickAgent.onEvent(mActivity, "fb_inter_err", kv);

            // Each error schedules one retry 45,000 ms later; the limit of three loads stops the
            // chain.
            mHandler.sendEmptyMessageDelayed(MSG_REQUEST_FB_INTERSTITIAL, DOWNLOAD_FB_INTERSTITIAL_DELAY);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // 30*60*1000 ms is 1,800,000 ms. Unless a clear removes the message first, it drops
            // this ad and loads a new one 30 minutes after loading.
            Log.d(TAG, "********************************fb inter onAdLoaded");

            // schedule a reload once the loaded ad expires
            mHandler.sendEmptyMessageDelayed(MSG_REQUEST_FB_INTERSTITIAL_EXPIRED, 30*60*1000);

            MobclickAgent.onEvent(mActivity, "fb_inter_loaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.d(TAG, "fb inter onAdClicked");

            // Only recorded; a click does not change the load state.
            MobclickAgent.onEvent(mActivity, "fb_inter_click");
        }
    }
}
