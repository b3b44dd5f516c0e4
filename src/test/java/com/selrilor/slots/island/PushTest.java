/*
 * Checks push messaging: GCM registration when the activity starts, and a received message turned
 * into a notification. Registration needs the Play-services shadow and is awaited because it
 * finishes off the main thread; its id is kept in the GcmDelegate preferences along with the app
 * version it was made for.
 */
package com.selrilor.slots.island;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.cpp.SlotsApp;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class PushTest extends GameTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(shadows = ShadowPlayServicesPresent.class)
    public void registersOncePerAppVersion() throws Exception {
        start();
        String told = awaitCall("updateRegistrationId");
        String regId = SlotsHelper.getRegistrationId();
        assertTrue(regId, regId.startsWith("YOUR_GCM_SENDER_ID:com.selrilor.slots.island:"));
        assertEquals("updateRegistrationId [" + regId + "]", told);

        // A second start must not register again, so the count stays at one; the sleep and idle
        // give any stray registration time to report.
        start();
        Thread.sleep(50);
        idle();
        assertEquals(1, calls("updateRegistrationId").size());

        // Storing a different app version makes the saved id read as empty, so the id counts only
        // for the version it was made for.
        app.getSharedPreferences("GcmDelegate", Context.MODE_PRIVATE).edit().putInt("gcm_app_version", 0).commit();
        assertEquals("", SlotsHelper.getRegistrationId());
    }

    @Test
    public void pushMessageBecomesANotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        receive(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("pushTitle", "").putExtra("pushContent", "Bonus"));
        // An empty title posts no notification.
        assertNull(shadowOf(nm).getNotification(SlotsApp.NOTI_ID_PUSH));

        receive(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("pushTitle", "Island").putExtra("pushContent", "Bonus"));
        Notification n = shadowOf(nm).getNotification(SlotsApp.NOTI_ID_PUSH);
        assertEquals("Island", shadowOf(n).getContentTitle().toString());
        assertEquals("Bonus", shadowOf(n).getContentText().toString());
    }

    /** Broadcasts a GCM message and runs the service that the receiver starts. */
    private void receive(Intent message) {
        app.sendBroadcast(message);
        idle();
        // The receiver only starts GcmIntentService; Robolectric records the start without running
        // it, so the test builds the service and calls onHandleIntent itself.
        Intent handed = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(GcmIntentService.class, handed).create().get().onHandleIntent(handed);
    }
}
