// Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common, not served by a registry): keeps the
// settings Analytics passes; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static boolean logEnabled;
    /**
     * The key of the last init call, null before it.
     */
    public static String appKey;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
    }
}
