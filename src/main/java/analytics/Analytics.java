/*
 * Routes analytics events to Umeng through MobclickAgent, to Firebase Analytics, or to both,
 * chosen by an integer mode. State is shared through static fields. init stores appContext, which
 * the Global methods need. firebase is created lazily on the first Firebase log. debugMode, set by
 * setDebugMode, both picks the key passed to UMConfigure.init and silences every ByMode call, so
 * setDebugMode must run before init for the key choice to take effect.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class Analytics {

    public static Context appContext;
    public static FirebaseAnalytics firebase;

    public static boolean debugMode;

    public static int MODE_FIREBASE = 2;
    public static int MODE_UMENG    = 1;
    public static int MODE_BOTH     = 3;

    public static void setDebugMode(boolean mode) {
        UMConfigure.setLogEnabled(mode);
        debugMode = mode;
    }

    public static void logFirebaseEvent(Context c, String id) {
        logFirebaseEventWithBundle(c, id, new Bundle());
    }

    /**
     * Creates the FirebaseAnalytics instance once, from the application context, on first use.
     * This path is not gated by debugMode, so direct Firebase calls still log in debug mode.
     */
    public static void logFirebaseEventWithBundle(Context c, String id, Bundle b) {
        if(firebase == null) {
            firebase = FirebaseAnalytics.getInstance(c.getApplicationContext());
        }
        firebase.logEvent(id, b);
    }

    public static void logFirebaseParam(Context c, String id, String param) {
        Bundle b = new Bundle();
        // The event id doubles as the parameter key, so id share with value x logs event share
        // carrying share=x.
        b.putString(id,param);
        logFirebaseEventWithBundle(c, id, b);
    }

    public static void init(Context context, String appKey, String channel, int appType, String push) {
        initWithPageMode(context, appKey, channel, appType, push, MobclickAgent.PageMode.AUTO);
    }

    public static void initWithPageMode(Context context, String appKey, String channel, int appType, String push, MobclickAgent.PageMode mode) {
        appContext = context;

        // When debugMode is true, a fixed literal key replaces appKey.
        UMConfigure.init(context, debugMode ? "0123456789012345679" : appKey, channel, appType, push);
        MobclickAgent.setPageCollectionMode(mode);
    }

    public static void logEvent(Context c, String id) {
        logEventByMode(c, id, MODE_UMENG);
    }

    /**
     * Any mode other than 2 or 3, such as 0 or 1, falls to the last branch and logs to Umeng only.
     */
    public static void logEventByMode(Context c, String id, int mode) {
        if (debugMode) {
            return;
        }
        if(mode == MODE_FIREBASE) {
            logFirebaseEvent(c, id);
        } else if( mode == MODE_BOTH) {
            logFirebaseEvent(c, id);
            MobclickAgent.onEvent(c, id);
        } else {
            MobclickAgent.onEvent(c, id);
        }
    }

    public static void logEventWithValue(Context c, String id, String value) {
        logEventWithValueByMode(c, id, value, MODE_UMENG);
    }

    public static void logEventWithValueByMode(Context c, String id, String value, int mode) {
        if (debugMode) {
            return;
        }
        if(mode == MODE_FIREBASE) {
            logFirebaseParam(c, id, value);
        } else if( mode == MODE_BOTH) {
            logFirebaseParam(c, id, value);
            MobclickAgent.onEvent(c, id, value);
        } else {
            MobclickAgent.onEvent(c, id, value);
        }
    }

    /**
     * Does nothing until init has stored appContext.
     */
    public static void logEventGlobal(String id) {
        if(appContext != null) {
            logEvent(appContext, id);
        }
    }

    public static void logEventWithValueGlobal(String id, String value) {
        if(appContext != null) {
            logEventWithValue(appContext, id,value);
        }
    }

}
