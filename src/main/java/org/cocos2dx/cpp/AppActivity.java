/*
 * Wires the game to the activity's lifecycle. onCreate gives SlotsHelper and each delegate this
 * activity, then starts billing, GCM, AdColony and Unity Ads, requests the Facebook and AdMob
 * interstitials, starts the PingStart load and creates the AppLovin object. onResume and onPause
 * keep SlotsApp's foreground flag current for the alarm reminder, and onDestroy releases the ad
 * handlers and billing. The show and load methods hand their work to the UI thread, while the
 * ready checks run on the caller's thread.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.pingstart.adsdk.AdsLoadListener;
import com.pingstart.adsdk.AdsManager;
import com.selrilor.slots.island.AdColonyDelegate;
import com.selrilor.slots.island.GcmDelegate;
import com.selrilor.slots.island.InterstitialAbstractHandler;
import com.selrilor.slots.island.InterstitialAdmobHandler;
import com.selrilor.slots.island.InterstitialFBHandler;
import com.selrilor.slots.island.Log;
import com.selrilor.slots.island.PlayIabDelegate;
import com.selrilor.slots.island.SlotsHelper;
import com.selrilor.slots.island.UnityAdsDelegate;
import com.selrilor.slots.island.VungleVideoDelegate;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.Map;

/**
 * The game's activity: joins SlotsHelper and every delegate to the activity's lifecycle, and holds
 * the interstitial, PingStart and AppLovin ads that SlotsHelper asks for.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "ads";

    private static final String PINGSTART_PUBLISHER_ID = "YOUR_PINGSTART_PUBLISHER_ID";
    private static final String PINGSTART_SLOT_ID = "YOUR_PINGSTART_SLOT_ID";

    /**
     * Read by SlotsHelper.isShuffleAdReady: true once PingStart has loaded its ads.
     */
    public boolean mSoloAvailable = false;

    private AdsManager mPingStartAdsManager;
    private AppLovinIncentivizedInterstitial mApplovinIncent;
    private InterstitialAbstractHandler mFbInterHandler;
    private InterstitialAbstractHandler mAdmobInterHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every delegate receives the activity before its init call. Vungle only receives the
        // activity here; its initVungle is not called in onCreate.
        SlotsHelper.setActivity(this);

        PlayIabDelegate.getInstance().setActivity(this);
        PlayIabDelegate.getInstance().initBilling();

        GcmDelegate.getInstance().setActivity(this);
        GcmDelegate.getInstance().initGcmClient();

        AdColonyDelegate.getInstance().setActivity(this);
        AdColonyDelegate.getInstance().init();

        UnityAdsDelegate.getInstance().setActivity(this);
        UnityAdsDelegate.getInstance().init();

        VungleVideoDelegate.getInstance().setActivity(this);

        // Both interstitials are requested at creation, so one may already be loaded the first
        // time the game asks.
        mFbInterHandler = new InterstitialFBHandler(this);
        mFbInterHandler.requestInterstitialAds();
        mAdmobInterHandler = new InterstitialAdmobHandler(this);
        mAdmobInterHandler.requestInterstitialAds();

        mPingStartAdsManager = new AdsManager(this, PINGSTART_PUBLISHER_ID, PINGSTART_SLOT_ID);
        // This listener is the only writer of mSoloAvailable.
        mPingStartAdsManager.loadAds(new AdsLoadListener() {
            @Override
            public void onAdsLoaded() {
                Log.d(TAG, "pingstart ads loaded");
                mSoloAvailable = true;
            }

            @Override
            public void onAdsError(String error) {
                Log.w(TAG, "pingstart ads error: " + error);
                mSoloAvailable = false;
            }
        });

        // Only created here. Nothing is preloaded until loadApplovinIncentivizedInterstitial runs.
        mApplovinIncent = AppLovinIncentivizedInterstitial.create(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set on every resume, so AlarmReceiver skips its reminder while the game is
        // visible, and any scheduled collect reminder is cancelled.
        SlotsApp.sActivityForeground = true;
        SlotsApp.cancelAlarmNotification(this);
        AdColonyDelegate.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared after super.onPause, so reminders can show again while the game is in the
        // background.
        SlotsApp.sActivityForeground = false;
        AdColonyDelegate.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        // The ad handlers and billing are released before super.onDestroy.
        mFbInterHandler.clearInterstitialAds();
        mAdmobInterHandler.clearInterstitialAds();
        PlayIabDelegate.getInstance().disposeBilling();
        AdColonyDelegate.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing delegate gets the first look. Only a result it reports as not its own
        // reaches the base class.
        if (!PlayIabDelegate.getInstance().iabHandleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public AdsManager getPingStartAdsManager() {
        return mPingStartAdsManager;
    }

    public boolean isFbInterReady() {
        // Read on the caller's thread, unlike the show methods below.
        return mFbInterHandler.isInterstitialAdsReady();
    }

    public void showFbInter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The boolean returned by show is discarded, so the caller learns nothing about
                // whether an ad appeared.
                mFbInterHandler.showInterstitialAds();
            }
        });
    }

    public void showAdmobInter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdmobInterHandler.showInterstitialAds();
            }
        });
    }

    public void loadApplovinIncentivizedInterstitial() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The preload outcome reaches the game only through SlotsHelper, from these two
                // callbacks.
                mApplovinIncent.preload(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        SlotsHelper.onApplovinAdReceived();
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        SlotsHelper.onApplovinFailedToReceiveAd(errorCode);
                    }
                });
            }
        });
    }

    public void showApplovinIncentivizedInterstitial() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the UI runnable. When no ad is ready, it only logs, and
                // SlotsHelper gets no callback.
                if (!mApplovinIncent.isAdReadyToDisplay()) {
                    Log.w(TAG, "applovin incentivized interstitial not ready, skip");
                    return;
                }
                // Reward outcomes and playback start and end are each forwarded to a separate
                // SlotsHelper callback.
                mApplovinIncent.show(AppActivity.this, new AppLovinAdRewardListener() {
                    @Override
                    public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
                        SlotsHelper.onApplovinUserRewardVerified();
                    }

                    @Override
                    public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
                        SlotsHelper.onApplovinUserOverQuota();
                    }

                    @Override
                    public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
                        SlotsHelper.onApplovinUserRewardRejected();
                    }

                    @Override
                    public void validationRequestFailed(AppLovinAd ad, int responseCode) {
                        SlotsHelper.onApplovinValidationRequestFailed(responseCode);
                    }

                    @Override
                    public void userDeclinedToViewAd(AppLovinAd ad) {
                        SlotsHelper.onApplovinUserDeclinedToViewAd();
                    }
                }, new AppLovinAdVideoPlaybackListener() {
                    @Override
                    public void videoPlaybackBegan(AppLovinAd ad) {
                        SlotsHelper.onApplovinVideoPlaybackBegan();
                    }

                    @Override
                    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                        SlotsHelper.onApplovinVideoPlaybackEnded(percentViewed, fullyWatched);
                    }
                });
            }
        });
    }
}
