package org.cocos2dx.cpp;

import android.provider.Settings;

/**
 * The host's part: a phone has an ANDROID_ID before the app starts; Robolectric's device has none.
 */
public class PhoneSlotsApp extends SlotsApp {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "3f6c1e8a2b5d7049");
        super.onCreate();
    }
}
