package com.synodex.nsdk.util;

import android.content.Context;

/**
 * Key-value settings kept in the SharedPreferences file called name.
 */
public class ConfigStore {

    /**
     * Returns "" when the key is unset.
     */
    public static String getString(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String get(Context context, String name, String key) {
        return getString(context, name, key);
    }

    public static void put(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
