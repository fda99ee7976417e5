package com.synodex.nsdk.util;

import android.util.Log;

/**
 * Logs only while debug is enabled. A tag that is not a string is named by its class.
 */
public class LogUtil {

    public static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void log(Object tag, Object message) {
        if (!debugEnabled) {
            return;
        }
        String t = tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
        Log.d(t, String.valueOf(message));
    }
}
