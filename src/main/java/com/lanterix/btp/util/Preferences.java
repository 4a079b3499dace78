/*
 * Wraps the private "btp" SharedPreferences in static typed getters and setters that share one
 * stored Context; a read or write before setContext throws a NullPointerException.
 */
package com.lanterix.btp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences; setContext must be called before any read or
 * write.
 */
public class Preferences {
    private static Context context = null;

    public static void setContext(Context context) {
        Preferences.context = context;
    }

    /**
     * Fetched anew on each call, so a later setContext applies at once.
     */
    private static SharedPreferences get() {
        return context.getSharedPreferences("btp", Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk in the background, and a read right after already sees the new value.
     */
    public static void putInt(String key, int value) {
        get().edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as 0, the same as a stored 0.
     */
    public static int getInt(String key) {
        return get().getInt(key, 0);
    }

    public static void putBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(String key) {
        return get().getBoolean(key, false);
    }

    public static void putString(String key, String value) {
        get().edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as null.
     */
    public static String getString(String key) {
        return get().getString(key, null);
    }
}
