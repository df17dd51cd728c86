/*
 * Forwards longs and strings unchanged to PreferenceUtils; floats go through the string getter and
 * setter.
 */
package app.common;

import android.content.Context;

/**
 * Ad-side preferences, kept in the app's preferences through PreferenceUtils (floats as text).
 */
public final class PreferencesHelper {
    public static float getFloat(Context context, String key, float def) {
        // The default is turned into text first, so a missing key parses back to it: a default of
        // 1.5 gives "1.5" and then 1.5. Text that is not a number throws NumberFormatException.
        return Float.parseFloat(PreferenceUtils.getStringPref(context, key, String.valueOf(def)));
    }

    public static void putFloat(Context context, String key, float value) {
        // String.valueOf writes a form that parseFloat reads back exactly.
        PreferenceUtils.putStringPref(context, key, String.valueOf(value));
    }

    public static long getLong(Context context, String key, long def) {
        return PreferenceUtils.getLongPref(context, key, def);
    }

    public static void putLong(Context context, String key, long value) {
        PreferenceUtils.putLongPref(context, key, value);
    }

    public static String getString(Context context, String key, String def) {
        return PreferenceUtils.getStringPref(context, key, def);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceUtils.putStringPref(context, key, value);
    }
}
