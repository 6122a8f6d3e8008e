/*
 * Wraps the default SharedPreferences with typed getters and putters that accept a null Context.
 * Getters return the caller's default without touching storage, and putters commit each value with
 * its own synchronous edit.
 */
package com.zalmerel.dialer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the default shared preferences. A null context (the service not running yet)
 * reads the default and writes nothing.
 */
public final class PrefsHelper
{
    private static SharedPreferences prefs(Context context)
    {
        // Returns null for a null context, but every caller checks the context first.
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key, String defaultValue)
    {
        return context == null ? defaultValue : prefs(context).getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue)
    {
        return context == null ? defaultValue : prefs(context).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue)
    {
        return context == null ? defaultValue : prefs(context).getLong(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue)
    {
        return context == null ? defaultValue : prefs(context).getBoolean(key, defaultValue);
    }

    public static void putString(Context context, String key, String value)
    {
        // commit writes synchronously, so the value is stored when this returns; CrashHandler's
        // trace is saved before the previous handler runs, at the cost of blocking the calling
        // thread.
        if (context != null)
            prefs(context).edit().putString(key, value).commit();
    }

    public static void putInt(Context context, String key, int value)
    {
        if (context != null)
            prefs(context).edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String key, long value)
    {
        if (context != null)
            prefs(context).edit().putLong(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value)
    {
        if (context != null)
            prefs(context).edit().putBoolean(key, value).commit();
    }

    private PrefsHelper()
    {
    }
}
