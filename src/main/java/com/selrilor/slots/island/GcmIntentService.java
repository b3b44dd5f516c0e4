/*
 * Handles Google Cloud Messaging intents on IntentService's worker thread. Send-error and
 * deleted-message types are only logged. A regular message's pushTitle and pushContent extras
 * become a notification that replaces any earlier push under the single SlotsApp.NOTI_ID_PUSH ID.
 * The wake lock is released for every intent, and the static buildNotification is reused for
 * AlarmReceiver's reminder.
 */
package com.selrilor.slots.island;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.SlotsApp;

public class GcmIntentService extends IntentService {
    private static final String TAG = "si";

    public GcmIntentService() {
        // The name is passed to IntentService, which uses it for its worker thread.
        super(GcmIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent, intent=" + intent);

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The message type decides which branch below handles the extras.
        String messageType = gcm.getMessageType(intent);

        // Intents with empty extras skip all branches but still reach completeWakefulIntent below.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.w(TAG, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.w(TAG, "Deleted message on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // A missing key gives null; sendNotification then skips the notification.
                String title = extras.getString("pushTitle");
                String content = extras.getString("pushContent");
                sendNotification(title, content);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String title, String content) {
        // Both the title and the text must be non-null and non-empty.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            Log.w(TAG, "empty title, or empty content, skip send notification");
            return;
        }

        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // The earlier push is cancelled first, so at most one push notification shows at a time.
        nm.cancel(SlotsApp.NOTI_ID_PUSH);
        nm.notify(SlotsApp.NOTI_ID_PUSH, buildNotification(this, title, content));
    }

    /**
     * The app's notification: its icons, title and text, the default sound, and a tap that opens
     * AppActivity. AlarmReceiver's collect reminder is built here too.
     */
    public static Notification buildNotification(Context ctx, String title, String content) {
        Intent contentIntent = new Intent(ctx, AppActivity.class);

        // Request code 0 and no flags; tapping the notification launches AppActivity.
        PendingIntent actionIntent = PendingIntent.getActivity(ctx, 0, contentIntent, 0);

        // The large icon is the app icon's bitmap; the cast expects R.drawable.icon to load as a
        // BitmapDrawable.
        BitmapDrawable bd = (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.icon);
        Bitmap image = bd.getBitmap();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.icon_notif)
                .setLargeIcon(image)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content));

        builder.setContentIntent(actionIntent);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(alarmSound);
        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);
        return builder.build();
    }
}
