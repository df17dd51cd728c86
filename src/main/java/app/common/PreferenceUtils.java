/*
 * Every getter and setter opens the same private file, named after the package with a _preferences
 * suffix, which is the file default preference screens use. Writes go through apply, so memory
 * updates at once and the disk write happens asynchronously.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's one SharedPreferences file.
 */
public final class PreferenceUtils {
    private static SharedPreferences prefs(Context context) {
        // Looked up on every call; the platform returns a shared instance per file name, so
        // repeated lookups stay consistent.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPref(Context context, String key, boolean def) {
        // If a key was stored with another type, the typed getter throws ClassCastException
        // instead of returning the default.
        return prefs(context).getBoolean(key, def);
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntPref(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putIntPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLongPref(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLongPref(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getStringPref(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putStringPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
