// Stand-in for AdColony (an ad service): a rewarded video. show plays it when its zone is filled:
// started, attempt finished, then the reward to the V4VC listeners; else the attempt ends no-fill.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    private final String mZoneId;
    private AdColonyAdListener mListener;

    public AdColonyV4VCAd(String zoneId) {
        mZoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        mNoFill = !AdColony.sFilledZones.contains(mZoneId);
        if (mNoFill) {
            if (mListener != null) {
                mListener.onAdColonyAdAttemptFinished(this);
            }
            return;
        }
        if (mListener != null) {
            mListener.onAdColonyAdStarted(this);
        }
        mShown = true;
        if (mListener != null) {
            mListener.onAdColonyAdAttemptFinished(this);
        }
        for (AdColonyV4VCListener l : AdColony.sV4VCListeners) {
            l.onAdColonyV4VCReward(new AdColonyV4VCReward(true, 1, "reward"));
        }
    }
}
