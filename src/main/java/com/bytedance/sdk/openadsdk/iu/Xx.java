package com.bytedance.sdk.openadsdk.iu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Wrapper over one SharedPreferences file. If the file could not be opened, every write does
 * nothing and every read returns the caller's default.
 */
public class Xx {
    private final String Xx;
    private SharedPreferences hGQ;

    /**
     * An empty name or a null context leaves hGQ null, which turns all later calls into no-ops.
     * Mode 0 is MODE_PRIVATE.
     */
    public Xx(Context context, String name) {
        this.Xx = name;
        if (TextUtils.isEmpty(name) || context == null) {
            return;
        }
        this.hGQ = context.getSharedPreferences(name, 0);
    }

    /**
     * Uses commit, so the file is already empty when this returns. The other writes use apply and
     * finish later.
     */
    public void hGQ() {
        if (this.hGQ != null) {
            SharedPreferences.Editor editor = this.hGQ.edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Stores only int, long, String, boolean, float and double values, then applies them all in
     * one asynchronous write. Empty keys, nested objects and arrays are skipped. A key that throws
     * is skipped without stopping the rest. A null json throws inside the outer try, so nothing is
     * stored.
     */
    public void hGQ(JSONObject json) {
        try {
            if (this.hGQ == null) {
                return;
            }
            SharedPreferences.Editor editor = this.hGQ.edit();
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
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
                            // Doubles are narrowed to float, so 123456789.0 reads back as
                            // 123456792.0.
                            editor.putFloat(key, ((Double) obj).floatValue());
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            editor.apply();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException, and the default
     * is returned.
     */
    public int hGQ(String key, int defaultValue) {
        try {
            if (this.hGQ != null && this.hGQ.contains(key)) {
                return this.hGQ.getInt(key, defaultValue);
            }
            return defaultValue;
        } catch (Throwable e) {
            String message = this.Xx + e.getMessage();
            return defaultValue;
        }
    }

    public long Xx(String key, long defaultValue) {
        try {
            if (this.hGQ != null && this.hGQ.contains(key)) {
                return this.hGQ.getLong(key, defaultValue);
            }
            return defaultValue;
        } catch (Throwable e) {
            String message = this.Xx + e.getMessage();
            return defaultValue;
        }
    }

    public void hGQ(String key, long value) {
        try {
            if (this.hGQ == null) {
                return;
            }
            SharedPreferences.Editor editor = this.hGQ.edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Throwable ignored) {
        }
    }
}
