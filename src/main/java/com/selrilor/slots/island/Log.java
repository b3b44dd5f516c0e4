/*
 * Static pass-throughs to android.util.Log at debug, info and warn levels, with an optional
 * throwable for info and warn; the message and tag go through unchanged, and no level is filtered
 * here.
 */
package com.selrilor.slots.island;

/**
 * The app's log, forwarding to android.util.Log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        android.util.Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }
}
