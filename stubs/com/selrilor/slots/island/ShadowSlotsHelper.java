// Stand-in for the C++ game behind SlotsHelper's native methods: a Robolectric shadow, named in
// robolectric.properties, that records and logs each call with its arguments.
package com.selrilor.slots.island;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric sends each SlotsHelper native method listed here to this shadow, so no call reaches
 * the game's native code, and each call only records its name and arguments.
 */
@Implements(SlotsHelper.class)
public class ShadowSlotsHelper {
    /** Each call the game received, as "name [arg, ...]", oldest first. */
    public static final List<String> calls = new ArrayList<String>();

    private static void record(String name, Object... args) {
        String call = name + " " + Arrays.deepToString(args);
        synchronized (calls) {
            calls.add(call);
        }
        android.util.Log.i("game", call);
    }

    @Implementation
    protected static void onPayFinished(String orderId, String sku, String completeOrder, String developerPayload, int resultCode) {
        record("onPayFinished", orderId, sku, completeOrder, developerPayload, resultCode);
    }

    @Implementation
    protected static void onQueryInventoryFinished(String[] skuDetailsJSON, String[] upgradeSkus, String[] inappSkus, String[] manageSkus) {
        record("onQueryInventoryFinished", skuDetailsJSON, upgradeSkus, inappSkus, manageSkus);
    }

    @Implementation
    protected static void onConsumeFinished(String token, String sku, int resultCode) {
        record("onConsumeFinished", token, sku, resultCode);
    }

    @Implementation
    protected static void onIabSetupFinished() {
        record("onIabSetupFinished");
    }

    @Implementation
    protected static void updateRegistrationId(String registrationId) {
        record("updateRegistrationId", registrationId);
    }

    @Implementation
    protected static void disconnect() {
        record("disconnect");
    }

    @Implementation
    protected static void onApplovinVideoPlaybackEnded(double percentViewed, boolean fullyWatched) {
        record("onApplovinVideoPlaybackEnded", percentViewed, fullyWatched);
    }

    @Implementation
    protected static void onApplovinVideoPlaybackBegan() {
        record("onApplovinVideoPlaybackBegan");
    }

    @Implementation
    protected static void onApplovinUserDeclinedToViewAd() {
        record("onApplovinUserDeclinedToViewAd");
    }

    @Implementation
    protected static void onApplovinUserRewardVerified() {
        record("onApplovinUserRewardVerified");
    }

    @Implementation
    protected static void onApplovinUserRewardRejected() {
        record("onApplovinUserRewardRejected");
    }

    @Implementation
    protected static void onApplovinValidationRequestFailed(int responseCode) {
        record("onApplovinValidationRequestFailed", responseCode);
    }

    @Implementation
    protected static void onApplovinUserOverQuota() {
        record("onApplovinUserOverQuota");
    }

    @Implementation
    protected static void onApplovinAdReceived() {
        record("onApplovinAdReceived");
    }

    @Implementation
    protected static void onApplovinFailedToReceiveAd(int responseCode) {
        record("onApplovinFailedToReceiveAd", responseCode);
    }

    @Implementation
    protected static void onAdColonyV4VCReward(boolean success, int amount, String name) {
        record("onAdColonyV4VCReward", success, amount, name);
    }

    @Implementation
    protected static void onAdColonyAdAttemptFinished(boolean shown, boolean skipped, boolean canceled, boolean failed) {
        record("onAdColonyAdAttemptFinished", shown, skipped, canceled, failed);
    }

    @Implementation
    protected static void onAdColonyAdStarted() {
        record("onAdColonyAdStarted");
    }

    @Implementation
    protected static void onAdColonyAvailabilityChange(boolean available) {
        record("onAdColonyAvailabilityChange", available);
    }

    @Implementation
    protected static void onVungleAdEnd(boolean threeFourths) {
        record("onVungleAdEnd", threeFourths);
    }

    @Implementation
    protected static void onVungleAdStart() {
        record("onVungleAdStart");
    }

    @Implementation
    protected static void onVungleAdPlayableChanged(boolean isAdPlayable) {
        record("onVungleAdPlayableChanged", isAdPlayable);
    }

    @Implementation
    protected static void onVungleVideoView(boolean isCompletedView, int watchedMillis, int videoLengthMillis) {
        record("onVungleVideoView", isCompletedView, watchedMillis, videoLengthMillis);
    }

    @Implementation
    protected static void onVungleAdUnavailable() {
        record("onVungleAdUnavailable");
    }

    @Implementation
    protected static void onUnityAdFetchCompleted() {
        record("onUnityAdFetchCompleted");
    }

    @Implementation
    protected static void onUnityAdFetchFailed() {
        record("onUnityAdFetchFailed");
    }

    @Implementation
    protected static void onUnityAdHide() {
        record("onUnityAdHide");
    }

    @Implementation
    protected static void onUnityAdShow() {
        record("onUnityAdShow");
    }

    @Implementation
    protected static void onUnityAdVideoCompleted(String key, boolean skipped) {
        record("onUnityAdVideoCompleted", key, skipped);
    }

    @Implementation
    protected static void onUnityAdVideoStarted() {
        record("onUnityAdVideoStarted");
    }
}
