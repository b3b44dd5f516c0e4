/*
 * Application subclass that creates a shared analytics tracker when the process starts and manages
 * two RTC_WAKEUP alarms: a disconnect broadcast ten minutes out and a reminder broadcast.
 * setAlarmNotification and cancelAlarmNotification rebuild identical PendingIntents, so the cancel
 * call matches what was scheduled. Preference keys and notification ids are shared static state.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selrilor.slots.island.Log;
import com.selrilor.slots.island.R;
import com.selrilor.slots.island.SlotsHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SlotsApp extends Application {


	public static int NOTI_ID_COLLECT = 1001;
	public static int NOTI_ID_PUSH = 1101;
	public static String KEY_LAST_NOTI_TIME = "last_noti_time";
	public static String KEY_NOTIFICATION = "notification";
	
	public static boolean sActivityForeground = false;
	
    public static void setAlarmNotification(Context act) {
        Log.i("si","===setAlarmNotification===");

        AlarmManager alarmMgr = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        
        long now = System.currentTimeMillis();
        long disDelay = 600000; //10분
        long threeHour = 10800000;
        long twHour = 12 * 3600000;
        
        Intent disreceiverIntent = new Intent(act, DisconnectReceiver.class);
        // Both alarms use request code 0, but their intents target different receiver classes, so
        // they stay separate PendingIntents and neither replaces the other.
        PendingIntent disreceiverPendingIntent = PendingIntent.getBroadcast(act, 0, disreceiverIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The disconnect alarm is set before the preference check, so it is scheduled even when
        // notifications are turned off.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, now + disDelay, disreceiverPendingIntent);

        //알람 시간 세팅
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(act);
        boolean bNotification = preferences.getBoolean(KEY_NOTIFICATION, true);
        if(bNotification == false) {
            return;
        }
        
        // A default of 0 makes the 12-hour gap check below always pass when no time has been
        // recorded.
        long lastNotiTime = preferences.getLong(KEY_LAST_NOTI_TIME,0);
        
        long nextNotification = now + threeHour; //3시간 이후
        Log.i("si","===setAlarmNotification===nextNotification:" +nextNotification);
        
        // Example: lastNotiTime is two hours ago, so nextNotification is now+3h and diff is 5h.
        // That is under 12h, so the reminder moves to lastNotiTime+12h, which is now+10h.
        long diff = nextNotification - lastNotiTime;
        if(diff < twHour) { //12시간
        	nextNotification = lastNotiTime + twHour;
        	Log.i("si","===setAlarmNotification=== notification is less than 12hour nextNotification:" + nextNotification);        	
        }
      
        Intent myIntent = new Intent(act, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(act, 0, myIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        alarmMgr.set(AlarmManager.RTC_WAKEUP,nextNotification, pendingIntent);        
    }

    public static void cancelAlarmNotification(Context act)
    {
        Log.i("si","===cancelAlarmNotification===");

        Intent myIntent = new Intent(act, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(act, 0, myIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        Intent disreceiverIntent = new Intent(act, DisconnectReceiver.class);
        PendingIntent disreceiverPendingIntent = PendingIntent.getBroadcast(act, 0, disreceiverIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        AlarmManager alarmManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        // Cancelling matches on the rebuilt intents, which must equal the scheduled ones in class
        // and request code.
        alarmManager.cancel(pendingIntent);
        alarmManager.cancel(disreceiverPendingIntent);
        
        NotificationManager notificationManager = (NotificationManager)act.getSystemService(Context.NOTIFICATION_SERVICE);
        // Also removes a collect notification already on screen. The push id is left alone.
        notificationManager.cancel(NOTI_ID_COLLECT);

    }

    @Override
    public void onCreate(){
    	super.onCreate();
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        // Tracker settings come from the analytics XML resource. sTracker stays null until
        // onCreate runs.
        sTracker = analytics.newTracker(R.xml.analytics);
        // Analytics hits are tied to the hashed device id, not to an account.
        sTracker.set("&uid", SlotsHelper.getDeviceIdMD5(this));
        sTracker.send(new HitBuilders.EventBuilder()
        .setCategory("UX")
        .setAction("User Sign In")
        .build());
    }
    
    
   /**
    * Shared tracker instance, set once per process in onCreate.
    */
   public static Tracker sTracker = null;

}
