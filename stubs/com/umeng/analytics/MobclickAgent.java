// Stand-in for Umeng analytics (served versions lack getConfigParams): events are logged, and the
// online config is a local store on the device (SharedPreferences "umeng_online_config").
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static final String ONLINE_CONFIG = "umeng_online_config";

    public static void onEvent(Context context, String eventId) {
        Log.i("umeng", "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.i("umeng", "onEvent " + eventId + " " + values);
    }

    /** The online-config value for the key, "" when unset. */
    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE).getString(key, "");
    }
}
