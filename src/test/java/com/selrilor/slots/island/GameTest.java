package com.selrilor.slots.island;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does and reads what the game (ShadowSlotsHelper) was told.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /** The host's part: Google Play services installed, as on a phone that has them. */
    @Implements(GooglePlayServicesUtil.class)
    public static class ShadowPlayServicesPresent {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The host's part: the Play Store's billing service, installed as on a phone with the Play Store. */
    protected static PlayBillingService installPlayBilling() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(PlayBillingService.BIND_ACTION).setPackage("com.android.vending");
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        ri.serviceInfo.packageName = "com.android.vending";
        ri.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, ri);
        PlayBillingService service = new PlayBillingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), service);
        return service;
    }

    @Before
    public void clearGameCalls() {
        synchronized (ShadowSlotsHelper.calls) {
            ShadowSlotsHelper.calls.clear();
        }
    }

    @After
    public void clearHits() {
        ShadowTracker.hits.clear();
    }

    protected static AppActivity start() {
        AppActivity act = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return act;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's calls so far whose name is given, e.g. "onPayFinished". */
    protected static List<String> calls(String name) {
        List<String> out = new ArrayList<String>();
        synchronized (ShadowSlotsHelper.calls) {
            for (String call : ShadowSlotsHelper.calls) {
                if (call.startsWith(name + " ")) {
                    out.add(call);
                }
            }
        }
        return out;
    }

    /** Runs the main looper until the game has been told name, for work done on another thread. */
    protected static String awaitCall(String name) throws InterruptedException {
        for (int i = 0; i < 500 && calls(name).isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        List<String> got = calls(name);
        return got.isEmpty() ? null : got.get(got.size() - 1);
    }
}
