/*
 * Wraps one private SharedPreferences file, opened in the constructor, with read and write helpers
 * that catch every Throwable and fall back to the caller's default. putAll copies the scalar
 * values of a JSONObject into the file in one editor batch. getInt and getLong read back only keys
 * that exist, while putLong and clear each write a single change. Every method first checks that
 * the file was opened, so an instance built with an empty name or a null context does nothing.
 */
package com.bytedance.sdk.openadsdk.iu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class PreferencesFile {
    private final String name;
    private SharedPreferences preferences;

    /**
     * An empty name or a null context leaves preferences null, which turns all later calls into no-ops.
     */
    public PreferencesFile(Context context, String name) {
        this.name = name;
        if (TextUtils.isEmpty(name) || context == null) {
            return;
        }
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void clear() {
        if (this.preferences != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.clear();
            // commit writes synchronously, so the file is empty on disk when clear returns; the
            // other writes in this class use apply, which writes in the background.
            editor.commit();
        }
    }

    public void putAll(JSONObject json) {
        try {
            if (this.preferences == null) {
                return;
            }
            SharedPreferences.Editor editor = this.preferences.edit();
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    // Empty keys are skipped, and so are values of other types such as nested
                    // objects, arrays or JSONObject.NULL; a failure on one key is caught so the
                    // remaining keys are still copied.
                    if (!TextUtils.isEmpty(key)) {
                        Object obj = json.get(key);
                        if (obj instanceof Integer) {
                            editor.putInt(key, (Integer) obj);
                        } else if (obj instanceof Long) {
                            editor.putLong(key, (Long) obj);
                        } else if (obj instanceof String) {
                            editor.putString(key, (String) obj);
                        } else if (obj instanceof Boolean) {
                            editor.putBoolean(key, (Boolean) obj);
                        } else if (obj instanceof Float) {
                            editor.putFloat(key, (Float) obj);
                        } else if (obj instanceof Double) {
                            // Doubles are narrowed to float, so a JSON 0.1 is read back as 0.1f
                            // and large doubles lose precision.
                            editor.putFloat(key, ((Double) obj).floatValue());
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            // A single apply covers the whole batch: the changes are visible in memory at once and
            // reach disk asynchronously.
            editor.apply();
        } catch (Throwable ignored) {
        }
    }

    public int getInt(String key, int defaultValue) {
        try {
            // contains is checked so that a missing key returns the default; a key stored with
            // another type makes getInt throw, and the catch turns that into the default as well.
            if (this.preferences != null && this.preferences.contains(key)) {
                return this.preferences.getInt(key, defaultValue);
            }
            return defaultValue;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            if (this.preferences != null && this.preferences.contains(key)) {
                return this.preferences.getLong(key, defaultValue);
            }
            return defaultValue;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public void putLong(String key, long value) {
        try {
            if (this.preferences == null) {
                return;
            }
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Throwable ignored) {
        }
    }
}
