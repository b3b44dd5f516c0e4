package org.cocos2dx.cpp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.selrilor.slots.island.Log;
import com.selrilor.slots.island.R;

/**
 * Shows the collect reminder while the game is not in the foreground, and stores when it did so
 * that setAlarmNotification keeps reminders 12 hours apart.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("si", "===AlarmReceiver=== foreground:" + SlotsApp.sActivityForeground);
        if (SlotsApp.sActivityForeground) {
            return;
        }

        String title = context.getString(R.string.app_name);
        String content = context.getString(R.string.noti_collect);
        Intent contentIntent = new Intent(context, AppActivity.class);
        PendingIntent actionIntent = PendingIntent.getActivity(context, 0, contentIntent, 0);

        BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.icon);
        Bitmap image = bd.getBitmap();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_notif)
                .setLargeIcon(image)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        builder.setContentIntent(actionIntent);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setAutoCancel(true);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(SlotsApp.NOTI_ID_COLLECT, builder.build());

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(SlotsApp.KEY_LAST_NOTI_TIME, System.currentTimeMillis()).commit();
    }
}
