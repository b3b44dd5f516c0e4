// Stand-in for AdColony (an ad service): configure fills each zone and tells the availability
// listeners; resume and pause only log.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdColony {
    static final Set<AdColonyV4VCListener> sV4VCListeners = new LinkedHashSet<AdColonyV4VCListener>();
    private static final Set<AdColonyAdAvailabilityListener> sAvailabilityListeners = new LinkedHashSet<AdColonyAdAvailabilityListener>();
    static final Set<String> sFilledZones = new LinkedHashSet<String>();

    public static void configure(Activity activity, String clientOptions, String appId, final String... zoneIds) {
        Log.i("AdColony", "configure " + appId + " zones " + Arrays.toString(zoneIds));
        // Each listed zone is marked filled and reported available whatever the app id or network,
        // whereas AdColony fills zones only after asking its servers.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String zone : zoneIds) {
                    sFilledZones.add(zone);
                    for (AdColonyAdAvailabilityListener l : sAvailabilityListeners) {
                        l.onAdColonyAdAvailabilityChange(true, zone);
                    }
                }
            }
        });
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        sV4VCListeners.add(listener);
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        sAvailabilityListeners.add(listener);
    }

    public static void resume(Activity activity) {
        Log.i("AdColony", "resume");
    }

    public static void pause() {
        Log.i("AdColony", "pause");
    }
}
