// Stand-in for AdColony (an ad service): the outcome of one ad.
package com.jirbo.adcolony;

public class AdColonyAd {
    boolean mNoFill;
    boolean mShown;
    boolean mSkipped;
    boolean mCanceled;

    public boolean noFill() {
        return mNoFill;
    }

    public boolean shown() {
        return mShown;
    }

    public boolean notShown() {
        return !mShown;
    }

    public boolean skipped() {
        return mSkipped;
    }

    public boolean canceled() {
        return mCanceled;
    }
}
