package org.cocos2dx.cpp;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.selrilor.slots.island.GcmIntentService;
import com.selrilor.slots.island.Log;
import com.selrilor.slots.island.R;

/**
 * Shows the collect reminder, built like a push notification, while the game is not in the
 * foreground, and stores when it did so that setAlarmNotification keeps reminders 12 hours apart.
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

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(SlotsApp.NOTI_ID_COLLECT, GcmIntentService.buildNotification(context, title, content));

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(SlotsApp.KEY_LAST_NOTI_TIME, System.currentTimeMillis()).commit();
    }
}
