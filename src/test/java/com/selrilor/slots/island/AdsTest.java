/*
 * Robolectric tests that start the activity through GameTest's start and drive the main looper
 * with idle or idleFor. Ad network outcomes are checked through the calls recorded in
 * ShadowSlotsHelper.calls. Interstitial reload, expiry and retry limits are checked through
 * ShadowLog messages under the "umeng" and "ads" tags. Shuffle ads and position lookups are driven
 * by values written into the MobclickAgent.ONLINE_CONFIG preferences.
 */
package com.selrilor.slots.island;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AdsTest extends GameTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * commit writes synchronously, so the very next SlotsHelper call sees the new value.
     */
    private void setOnlineConfig(String key, String value) {
        app.getSharedPreferences(MobclickAgent.ONLINE_CONFIG, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Returns the messages for one tag that begin with the prefix, in the order they were logged.
     */
    private static List<String> logs(String tag, String prefix) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                out.add(item.msg);
            }
        }
        return out;
    }

    @Test
    public void vungleInitsAndPlays() {
        start();
        SlotsHelper.initVungleAds();
        idle();
        // After init and an idle, exactly one playable change, with value true, has reached the
        // game.
        assertEquals("[onVungleAdPlayableChanged [true]]", calls("onVungleAdPlayableChanged").toString());
        assertTrue(SlotsHelper.isVungleAdsPlayable());

        clearGameCalls();
        SlotsHelper.showVungleAds();
        // The whole list is compared because clearGameCalls emptied it. A completed view reports
        // 15000 ms watched out of a 15000 ms video.
        assertEquals("[onVungleAdStart [], onVungleVideoView [true, 15000, 15000], onVungleAdEnd [true]]",
                ShadowSlotsHelper.calls.toString());
    }

    @Test
    public void adColonyIsAvailableAndRewards() {
        start();
        assertTrue(SlotsHelper.isAdColonyReady());
        clearGameCalls();
        SlotsHelper.showAdColony();
        assertEquals("[onAdColonyAdStarted [], onAdColonyAdAttemptFinished [true, false, false, false], "
                + "onAdColonyV4VCReward [true, 1, reward]]", ShadowSlotsHelper.calls.toString());
    }

    @Test
    public void unityAdPlays() {
        start();
        assertTrue(SlotsHelper.isUnityAdReady());
        clearGameCalls();
        SlotsHelper.showUnityAd();
        assertEquals("[onUnityAdShow [], onUnityAdVideoStarted [], onUnityAdVideoCompleted [rewardedVideo, false], "
                + "onUnityAdHide []]", ShadowSlotsHelper.calls.toString());
    }

    @Test
    public void facebookAndAdmobInterstitialsShowAndLoadAgain() {
        start();
        assertTrue(SlotsHelper.isFbAdReady());
        SlotsHelper.showFbAds();
        // Showing uses up the loaded ad. The idle lets the next load finish, and two retry events
        // are logged along the way.
        assertFalse(SlotsHelper.isFbAdReady());
        idle();
        assertTrue(SlotsHelper.isFbAdReady());
        assertEquals(2, logs("umeng", "onEvent fb_inter_request_retry").size());

        assertTrue(SlotsHelper.isAdmobAdReady());
        SlotsHelper.showAdmobAds();
        assertFalse(SlotsHelper.isAdmobAdReady());
        idle();
        assertTrue(SlotsHelper.isAdmobAdReady());
        assertEquals(1, logs("umeng", "onEvent admob_show_success").size());
    }

    @Test
    public void facebookAdExpiresThirtyMinutesAfterItLoads() {
        start();
        // Trace: the first ad loads at start and is shown at 10 minutes, which begins a new load.
        // At 35 minutes, 25 minutes after that load, no expiry is logged. By 45 minutes, past 30
        // minutes after the load, exactly one expiry is logged and a fresh ad is ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        SlotsHelper.showFbAds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25));
        assertTrue(logs("umeng", "onEvent fb_inter_expired").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(1, logs("umeng", "onEvent fb_inter_expired").size());
        assertTrue(SlotsHelper.isFbAdReady());
    }

    @Test
    public void failedInterstitialLoadsRetryUpToTheirCaps() {
        // With no active network every load fails. Twelve steps of 45 seconds, 9 minutes in all,
        // show the Facebook requests stopping at 3 and the AdMob requests at 10.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        }
        assertEquals(3, logs("ads", "request fb interstitial ads, count=").size());
        assertEquals(10, logs("ads", "request admob interstitial ads, count=").size());
        assertFalse(SlotsHelper.isFbAdReady());
        assertFalse(SlotsHelper.isAdmobAdReady());
    }

    @Test
    public void applovinLoadsAndRewards() {
        start();
        SlotsHelper.loadApplovinIncentivizedInterstitial();
        idle();
        SlotsHelper.showApplovinIncentivizedInterstitial();
        // Only the last four calls are compared, since the calls made during start stay in the
        // list.
        assertEquals("[onApplovinAdReceived [], onApplovinVideoPlaybackBegan [], "
                + "onApplovinVideoPlaybackEnded [100.0, true], onApplovinUserRewardVerified []]",
                ShadowSlotsHelper.calls.subList(ShadowSlotsHelper.calls.size() - 4, ShadowSlotsHelper.calls.size()).toString());
    }

    @Test
    public void shuffleAdsGoSoloOrToAConfiguredPackage() {
        AppActivity act = start();
        SlotsHelper.shuffleAds("lobby");
        // With no shuffle config, the solo ad is used. The "onEvent s" prefix catches both the
        // solo_ads and shuffle_ads events.
        assertEquals("[onEvent solo_ads {result=success, from=lobby}, onEvent shuffle_ads {from=lobby, key=solo}]",
                logs("umeng", "onEvent s").toString());

        setOnlineConfig("shuffle_ads", "p0,p1,p2,p3,p4,p5,p6,p7,p8,p9");
        SlotsHelper.shuffleAds("lobby");
        Intent market = shadowOf(act).getNextStartedActivity();
        assertEquals("com.android.vending", market.getPackage());
        // One of the ten packages p0 to p9 is picked, so the pattern accepts any single digit. The
        // referrer is URL-encoded utm_source=lobby&utm_medium=cpc.
        assertTrue(market.getDataString(), market.getDataString().matches(
                "http://play.google.com/store/apps/details\\?id=p\\d&referrer=utm_source%3Dlobby%26utm_medium%3Dcpc"));
    }

    @Test
    public void positionConfigIsEmptyUnlessSet() {
        start();
        // An unset key and the literal text "null" both come back as an empty string, and any
        // other value is returned as is.
        assertEquals("", SlotsHelper.getAdsPositionConfig("pos_spin"));
        setOnlineConfig("pos_spin", "null");
        assertEquals("", SlotsHelper.getAdsPositionConfig("pos_spin"));
        setOnlineConfig("pos_spin", "admob");
        assertEquals("admob", SlotsHelper.getAdsPositionConfig("pos_spin"));
    }
}
