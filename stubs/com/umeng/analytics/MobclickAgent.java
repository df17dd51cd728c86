// Stand-in for Umeng's MobclickAgent (com.umeng.umsdk:common, not served by a registry): events are
// recorded in memory, in order, for the app and tests to read; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    /**
     * Every event as {id, value}; value is null for onEvent(Context, String).
     */
    public static final List<String[]> events = new CopyOnWriteArrayList<>();
    public static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        events.add(new String[]{eventId, null});
    }

    public static void onEvent(Context context, String eventId, String value) {
        events.add(new String[]{eventId, value});
    }
}
