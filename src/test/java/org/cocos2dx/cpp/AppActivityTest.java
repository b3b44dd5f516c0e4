/*
 * Checks the activity start and the SlotsHelper calls the game makes into Android: startup wiring,
 * device id, mail, web and market intents, Analytics hits and the end-of-game alarms. Each test
 * starts AppActivity through GameTest, then reads what Robolectric's shadows recorded (started
 * activities, toasts, alarms, notifications) along with the game calls and Analytics hits the test
 * shadows collect.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.selrilor.slots.island.GameTest;
import com.selrilor.slots.island.R;
import com.selrilor.slots.island.ShadowTracker;
import com.selrilor.slots.island.SlotsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.Map;

public class AppActivityTest extends GameTest {
    /**
     * One hour in milliseconds, the unit AlarmManager trigger times use.
     */
    private static final long HOUR = 3600000;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(shadows = ShadowPlayServicesPresent.class)
    public void startsAsTheManifestDeclares() throws Exception {
        // Both host services are installed so that billing setup and GCM registration report
        // during startup.
        installPlayBilling();
        AppActivity act = start();

        assertEquals("YOUR_GA_TRACKING_ID", SlotsApp.sTracker.get("&tid"));
        assertEquals(SlotsHelper.getDeviceIdMD5(app), SlotsApp.sTracker.get("&uid"));
        // The first hit of a start is the sign-in event; hits from earlier tests are cleared after
        // each test.
        Map<String, String> signIn = ShadowTracker.hits.get(0);
        assertEquals("UX", signIn.get("&ec"));
        assertEquals("User Sign In", signIn.get("&ea"));

        assertSame(act, SlotsHelper.getActivity());
        assertEquals(1, calls("onIabSetupFinished").size());
        assertTrue(SlotsHelper.isIabSetupFinished());
        // Registration reports from another thread, so it is awaited rather than read at once.
        assertNotNull(awaitCall("updateRegistrationId"));
        // Exactly one availability change, reporting true.
        assertEquals("[onAdColonyAvailabilityChange [true]]", calls("onAdColonyAvailabilityChange").toString());
        assertEquals(1, calls("onUnityAdFetchCompleted").size());
        assertTrue(SlotsHelper.isFbAdReady());
        assertTrue(SlotsHelper.isAdmobAdReady());
        assertTrue(SlotsHelper.isShuffleAdReady());
        assertTrue(SlotsApp.sActivityForeground);
    }

    @Test
    public void deviceIdIsTheMd5OfTheImei() {
        start();
        // getDeviceId needs READ_PHONE_STATE, so it is granted before the IMEI is set.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

        assertEquals("af2d48f2495881aed1737bb21017f9b6", SlotsHelper.getDeviceId());
    }

    @Test
    public void deviceIdFallsBackToTheMacThenAndroidId() {
        start();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:00:00:00:00:aa");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // With no IMEI readable, the Wi-Fi MAC address is hashed instead; the expected digests
        // here have fewer than 32 hex digits, so zero digits are not kept in the hex text.
        assertEquals("b6ceeaa3cb19974639135cf5addb722", SlotsHelper.getDeviceId());

        shadowOf(wifi).setMacAddress("");
        // An empty MAC makes the id come from ANDROID_ID instead.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        assertEquals("e78692a5a4c2e361da26f2fcac4c9f", SlotsHelper.getDeviceId());

        // 02:00:00:00:00:00, the placeholder MAC Android reports when the real one is hidden, is
        // treated like no MAC, so the ANDROID_ID digest stays.
        shadowOf(wifi).setMacAddress("02:00:00:00:00:00");
        assertEquals("e78692a5a4c2e361da26f2fcac4c9f", SlotsHelper.getDeviceId());
    }

    @Test
    public void feedbackOpensAMailChooserOnlyWithAMailApp() {
        AppActivity act = start();
        SlotsHelper.sendFeedback();
        // With no app able to handle a mailto link, nothing is started.
        assertNull(shadowOf(act).getNextStartedActivity());

        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:feedback@mail.example")), handler("com.mail", "Mail"));
        SlotsHelper.sendFeedback();
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.about_feedback), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the start of the address and subject is fixed; what follows the comma is not
        // checked.
        assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:feedback@mail.example?subject=Slots Island1.0,"));
    }

    @Test
    public void privacyPolicyOpensItsPage() {
        AppActivity act = start();
        SlotsHelper.openPrivacypolicy();
        Intent page = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.app-privacy.example/privacy.html", page.getDataString());
    }

    @Test
    public void rateAndUpgradeOpenTheMarketOrToast() {
        AppActivity act = start();
        // The market intent is tied to the store package, so only a handler from that package
        // resolves it.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selrilor.slots.island"))
                .setPackage(SlotsHelper.MARKET_PKG);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, handler(SlotsHelper.MARKET_PKG, "Store"));
        SlotsHelper.upgrade();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals("market://details?id=com.selrilor.slots.island", opened.getDataString());
        assertEquals(SlotsHelper.MARKET_PKG, opened.getPackage());

        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(market, SlotsHelper.MARKET_PKG);
        // With the handler removed and activity checks on, the market intent cannot resolve, and
        // the app falls back to the market_unavaliable toast.
        shadowOf(app).checkActivities(true);
        SlotsHelper.upgrade();
        assertEquals(app.getString(R.string.market_unavaliable), ShadowToast.getTextOfLatestToast());
        SlotsHelper.ratingUs();
        // Rating takes the same fallback, giving a second toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void analyticsEventAndEcommerceHitsAreBuilt() {
        start();
        // Start already sends the sign-in hit, so hits are emptied to index from zero.
        ShadowTracker.hits.clear();
        SlotsHelper.sendGAEvent("spin", "bet", "max");
        SlotsHelper.sendGAEcommerce("coins_1", "T-1", "coins", 0.99f);

        assertEquals("event", ShadowTracker.hits.get(0).get("&t"));
        assertEquals("max", ShadowTracker.hits.get(0).get("&el"));
        // The ecommerce call yields two hits after the event: a transaction, then an item with the
        // same transaction id and quantity 1.
        Map<String, String> transaction = ShadowTracker.hits.get(1);
        assertEquals("transaction", transaction.get("&t"));
        assertEquals("T-1", transaction.get("&ti"));
        assertEquals("coins", transaction.get("&ta"));
        Map<String, String> item = ShadowTracker.hits.get(2);
        assertEquals("item", item.get("&t"));
        assertEquals("T-1", item.get("&ti"));
        assertEquals("coins_1", item.get("&ic"));
        assertEquals("1", item.get("&iq"));
    }

    @Test
    public void endGameSetsTheDisconnectAndReminderAlarms() {
        start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long before = System.currentTimeMillis();
        SlotsHelper.endGame();
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        // Two alarms: the first 10 minutes out (HOUR / 6 = 600000 ms), the second 3 hours out,
        // each within 5 seconds of the expected time.
        assertEquals(2, set.size());
        assertTrue(Math.abs(set.get(0).triggerAtTime - (before + HOUR / 6)) < 5000);
        assertTrue(Math.abs(set.get(1).triggerAtTime - (before + 3 * HOUR)) < 5000);

        long last = before - HOUR;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong(SlotsApp.KEY_LAST_NOTI_TIME, last).commit();
        SlotsHelper.endGame();
        // With a notification recorded an hour ago, the second alarm moves to 12 hours after it,
        // 11 hours from now, and is exact because it no longer depends on the current time.
        assertEquals(last + 12 * HOUR, alarms.getScheduledAlarms().get(1).triggerAtTime);

        SlotsHelper.disableNotification();
        // Disabling notifications cancels both alarms and stores false under KEY_NOTIFICATION.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        SlotsHelper.endGame();
        // Once disabled, ending the game sets only one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(SlotsApp.KEY_NOTIFICATION, true));
    }

    @Test
    public void firedAlarmsRemindAndDisconnect() throws Exception {
        // The activity is paused before the game ends, so the alarms fire with the app in the
        // background.
        Robolectric.buildActivity(AppActivity.class).setup().pause();
        SlotsHelper.endGame();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Each pending intent is fired by hand, and idle then runs what they start on the main
            // looper.
            alarm.operation.send();
        }
        idle();

        // Together the alarms make the game disconnect once, post the collect notification and
        // store a reminder time.
        assertEquals(1, calls("disconnect").size());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(SlotsApp.NOTI_ID_COLLECT));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong(SlotsApp.KEY_LAST_NOTI_TIME, 0) > 0);
    }

    /**
     * A resolver entry with activityInfo, so the package manager treats pkg/name as an activity
     * that handles the intent.
     */
    private static ResolveInfo handler(String pkg, String name) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = name;
        return ri;
    }
}
