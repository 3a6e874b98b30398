/*
 * Wraps android.util.Log with the fixed tag "buer". init must run once with the game's
 * Application; until then debuggable stays false and only error lines appear.
 */
package com.obmenia.sdk.log;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * SDK log: info and debug lines are written only when the game is debuggable, errors always.
 */
public class Log {
    private static final String TAG = "buer";
    private static boolean debuggable;

    public static void init(Application application) {
        // Reads the FLAG_DEBUGGABLE bit of the app's manifest, which is set for debuggable builds.
        debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debuggable) {
            // String.valueOf turns a null message into "null" instead of passing null to the
            // platform log.
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (debuggable) {
            android.util.Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
