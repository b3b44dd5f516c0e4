/*
 * Robolectric shadow of the Analytics Tracker's send: each hit switches Analytics to dry run,
 * records a copy in hits, then runs the real send.
 */
package com.selrilor.slots.island;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts Google Analytics in dry run for tests and runs, and keeps each hit sent, so that hits are
 * built and never sent.
 */
@Implements(Tracker.class)
public class ShadowTracker {
    /**
     * Static and shared across tests; GameTest empties it after each one.
     */
    public static final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    @RealObject
    private Tracker realTracker;

    @Implementation
    public void send(Map<String, String> params) {
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        // A copy, so later changes to the caller's map do not alter the recorded hit.
        hits.add(new HashMap<String, String>(params));
        // @Direct runs Tracker's own send body instead of re-entering this shadow, which would
        // recurse.
        reflector(TrackerReflector.class, realTracker).send(params);
    }

    @ForType(Tracker.class)
    interface TrackerReflector {
        @Direct
        void send(Map<String, String> params);
    }
}
