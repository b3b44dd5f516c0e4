/*
 * Obtains a Google Cloud Messaging registration ID for the device, keeps it in private
 * SharedPreferences together with the app versionCode it was obtained under, and hands newly
 * obtained IDs to SlotsHelper. After setActivity, initGcmClient checks that Google Play Services
 * is usable and reads the stored ID. getRegistrationId treats an ID saved under a different
 * versionCode as missing, so a new ID is requested once after each app update. Registration runs
 * in an AsyncTask off the main thread, which rereads the weak activity reference, then stores and
 * forwards the ID.
 */
package com.selrilor.slots.island;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class GcmDelegate {

    private static final String TAG = "si";

    // singleton
    private static GcmDelegate sInstance;

    // registration ID
    private static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * This key and the next are always written together by storeRegistrationId and read together
     * by getRegistrationId.
     */
    private static String PREF_KEY_GCM_REGISTRATION_ID = "gcm_registration_id";
    private static String PREF_KEY_GCM_APP_VERSION = "gcm_app_version";

    // activity
    private WeakReference<Activity> mWeakActivity;

    // get singleton
    public static GcmDelegate getInstance() {
        if (sInstance == null) {
            sInstance = new GcmDelegate();
        }
        return sInstance;
    }

    /**
     * Starts with an empty weak reference so initGcmClient logs and returns until setActivity is
     * called.
     */
    public GcmDelegate() {
        mWeakActivity = new WeakReference<Activity>(null);
    }

    public void setActivity(Activity activity) {
        mWeakActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Registers only when no usable ID is stored; a valid stored ID is logged but not passed to
     * SlotsHelper here.
     */
    public void initGcmClient() {
        Activity activity = mWeakActivity.get();
        if (activity == null) {
            Log.w(TAG, "init gcm client, weak activity is null, skip");
            return;
        }

        //Check device for Play Services APK.
        if (checkPlayServices(activity)) {
            // read reg ID
            String regId = getRegistrationId(activity);
            Log.d(TAG, "get regId: " + regId);

            // Empty covers both "never stored" and "stored under another app version".
            if (regId.isEmpty()) {
                registerGcmInBackground();
            }
        } else {
            Log.w(TAG, "No valid Google Play Services APK found.");
        }
    }

    // Check the device to make sure it has the Google Play Services APK.
    private boolean checkPlayServices(Context ctx) {
        // Any result code other than SUCCESS, such as services missing, outdated or disabled,
        // yields false; no dialog is shown to the user.
        boolean out = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.w(TAG, "GCM on this device is not supported.");
            out = false;
        }
        return out;
    }

    // Preferences holding the registration ID.
    private SharedPreferences getGcmPreferences(Context context) {
        // One private preferences file, named after this class's simple name, holds both keys.
        return context.getSharedPreferences(GcmDelegate.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    // Get app version.
    private int getAppVersion(Context context) {
        try {
            // versionCode of the installed package; it is what ties a stored ID to an app version.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    // store registration ID
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.d(TAG, "Saving regId: " + regId + " on app version " + appVersion);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_KEY_GCM_REGISTRATION_ID, regId);
        editor.putInt(PREF_KEY_GCM_APP_VERSION, appVersion);
        // commit writes synchronously; it is only called from doInBackground, so the write does
        // not block the main thread.
        editor.commit();
    }

    // read registration id
    public String getRegistrationId(Context context) {
        // Never returns null: "" means there is no usable ID.
        String out = "";

        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PREF_KEY_GCM_REGISTRATION_ID, "");
        if (registrationId.isEmpty()) {
            Log.d(TAG, "Registration id not found.");
            return out;
        }

        // A registration ID stored by another app version is treated as missing.
        int registeredVersion = prefs.getInt(PREF_KEY_GCM_APP_VERSION, Integer.MIN_VALUE);
        // Example: an ID saved under versionCode 5 while the app now reports 6 returns "", so
        // initGcmClient registers again. With no stored version, the default Integer.MIN_VALUE
        // differs from the current code.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.d(TAG, "App version changed.");
            return out;
        }

        out = registrationId;
        return out;
    }

    /**
     * Fire-and-forget: nothing waits for the task, and its result value is unused.
     */
    private void registerGcmInBackground() {
        Log.d(TAG, "register gcm in background");

        try {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Read again on the worker thread, because the activity may have been released
                    // since initGcmClient ran.
                    final Activity activity = mWeakActivity.get();
                    if (activity == null) {
                        Log.w(TAG, "register gcm in background, weak activity is null, skip");
                        return null;
                    }

                    try {
                        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity);
                        // register blocks on network I/O; on IOException nothing is stored, so the
                        // next initGcmClient tries again.
                        String regId = gcm.register(GCM_SENDER_ID);
                        Log.d(TAG, "Device registered, registration ID=" + regId);
                        // Stored before forwarding, so the ID persists even if the game side does
                        // nothing with it.
                        storeRegistrationId(activity, regId);

                        // Called on the AsyncTask worker thread, not the main thread.
                        SlotsHelper.updateRegistrationId(regId);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            }.execute(null, null, null);
        } catch (Exception e) {
            // Catches failures from creating or starting the task; they are printed and
            // registration is skipped.
            e.printStackTrace();
        }
    }
}
