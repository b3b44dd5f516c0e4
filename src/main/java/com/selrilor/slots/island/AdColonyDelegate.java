/*
 * Wraps the AdColony SDK for one rewarded-video (V4VC) zone and relays its callbacks to the game
 * through SlotsHelper's static methods. The activity is held weakly, so setActivity must run
 * before init, show and onResume; each of these logs and returns when the activity is gone. init
 * configures the SDK and registers this object for reward and availability callbacks, and show
 * plays an ad in the same zone with this object receiving start and attempt-finished events. The
 * last reported availability is cached in a field for isAdAvailable.
 */
package com.selrilor.slots.island;

import android.app.Activity;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.lang.ref.WeakReference;

public class AdColonyDelegate implements AdColonyAdListener,
        AdColonyV4VCListener,
        AdColonyAdAvailabilityListener
{
    // fields
    private WeakReference<Activity> mWeakActivity;
    /**
     * False until the first availability callback; afterwards it holds the last reported value,
     * whichever zone_id reported it.
     */
    private boolean mAdAvailable;

    // singleton
    private static AdColonyDelegate sInstance;

    /**
     * Each call replaces the reference; being weak, it does not keep the activity alive once the
     * system drops it.
     */
    public void setActivity(Activity activity) {
        mWeakActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static AdColonyDelegate getInstance() {
        if (sInstance == null) {
            sInstance = new AdColonyDelegate();
        }
        return sInstance;
    }

    /**
     * Starts with an empty weak reference rather than null, so get() can be called before
     * setActivity and simply yields null.
     */
    public AdColonyDelegate() {
        mWeakActivity = new WeakReference<Activity>(null);
        mAdAvailable = false;
    }

    public void init() {
        Log.d("ads", "init AdColony");

        final Activity activity = mWeakActivity.get();
        if (activity == null) {
            Log.w("ads", "init AdColony, activity is null, skip");
            return;
        }

        // Registers the package name with the app ID and the single zone ID that show also uses.
        AdColony.configure(activity, "com.selrilor.slots.island", "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
        // Callbacks arrive on this object; they update mAdAvailable and forward to SlotsHelper.
        AdColony.addV4VCListener(this);
        AdColony.addAdAvailabilityListener(this);
    }

    public boolean isAdAvailable() {
        return mAdAvailable;
    }

    public void show() {
        Log.d("ads", "show AdColony");

        final Activity activity = mWeakActivity.get();
        if (activity == null) {
            Log.w("ads", "show AdColony, activity is null, skip");
            return;
        }

        // Availability is not checked here; callers can consult isAdAvailable first. withListener
        // routes onAdColonyAdStarted and onAdColonyAdAttemptFinished to this object.
        AdColonyV4VCAd v4vc = new AdColonyV4VCAd("YOUR_ADCOLONY_ZONE_ID").withListener(this);
        v4vc.show();
    }

    public void onResume() {
        final Activity activity = mWeakActivity.get();
        if (activity == null) {
            Log.w("ads", "onResume, activity is null, skip");
            return;
        }

        // Resuming needs the activity, whereas AdColony.pause takes none, so onPause runs even
        // after the activity is gone.
        AdColony.resume(activity);

    }
    public void onPause() {
        AdColony.pause();
    }

    public void onDestroy() {
    }

    //==============================================================================
    // callbacks
    //==============================================================================

    // AdColonyAdAvailabilityListener
    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
        if (!available) {
            Log.i("ads", "===============================onAdColonyAdAvailabilityChange available:"+available+" zone_id:"+zone_id);
        } else {
            Log.i("ads", "********************************onAdColonyAdAvailabilityChange available:"+available+" zone_id:"+zone_id);
        }
        // The cached value is updated before SlotsHelper is told, so isAdAvailable already returns
        // the new value if SlotsHelper reads it during the call.
        mAdAvailable = available;
        SlotsHelper.onAdColonyAvailabilityChange(available);
    }

    // AdColonyV4VCListener
    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward ad) {
        Log.i("ads", "-----------------------------------onAdColonyV4VCReward success:"+ad.success()+" amount:"+ad.amount()+" name:"+ad.name());
        // The reward's success flag, amount and name go to the game unchanged.
        SlotsHelper.onAdColonyV4VCReward(ad.success(), ad.amount(), ad.name());
    }

    // AdColonyAdListener
    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
        Log.i("ads", "-----------------------------------onAdColonyAdAttemptFinished noFill:"+ad.noFill()+" shown:"+ad.shown()+" notshown:"+ad.notShown()+" skipped:"+ad.skipped()+" cancelled:"+ad.canceled());
        // notShown is logged here but not passed on; a no-fill attempt is the failed one.
        SlotsHelper.onAdColonyAdAttemptFinished(ad.shown(), ad.skipped(), ad.canceled(), ad.noFill());
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
        Log.i("ads", "-----------------------------------onAdColonyAdStarted ");
        // Only the start itself is signalled; nothing about the ad is passed on.
        SlotsHelper.onAdColonyAdStarted();
    }

}
