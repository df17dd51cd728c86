package app.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import analytics.Analytics;
import app.flags.AdRepository;

/**
 * Ad-side analytics and remote-config key checks.
 */
public final class AnalyticsHelper {
    public static void logEvent(Context context, String eventName, Bundle params) {
        Analytics.logFirebaseEventWithBundle(context, eventName, params);
    }

    public static boolean isValid(String key) {
        return !TextUtils.isEmpty(key);
    }

    /** Whether remote config holds a value for the key. */
    public static boolean hasCachedKey(String key) {
        return isValid(key) && !TextUtils.isEmpty(AdRepository.getInstance().getValue(key));
    }
}
