/*
 * Turns a map of event properties into an Android Bundle and passes it with the event name to
 * AnalyticsHelper.logEvent. Callers share one lazily created instance from getInstance.
 */
package ads3;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import app.common.AnalyticsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventLogger {
    public static EventLogger instance;

    /**
     * A static synchronized method already locks EventLogger.class, so the inner block takes the
     * same monitor again; the instance is created once.
     */
    public static synchronized EventLogger getInstance() {
        EventLogger eventLogger;
        synchronized (EventLogger.class) {
            if (instance == null) {
                instance = new EventLogger();
            }
            eventLogger = instance;
        }
        return eventLogger;
    }

    public void logEvent(Context context, String eventName, HashMap<String, Object> eventProps) {
        // A null context or an empty event name drops the event without logging or reporting
        // anything.
        if (context != null && !TextUtils.isEmpty(eventName)) {
            try {
                Bundle params = new Bundle();
                // A null property map throws here; the catch below prints it and nothing is
                // logged.
                for (Map.Entry<String, Object> entry : eventProps.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Order matters: String is tested before CharSequence, and ArrayList before
                    // Serializable, so an ArrayList goes in as a parcelable list. Integer, Long,
                    // Double and Boolean reach the Serializable branch. Null values match no
                    // branch and are skipped.
                    if (value instanceof Byte) {
                        params.putByte(key, (Byte) value);
                    } else if (value instanceof String) {
                        params.putString(key, (String) value);
                    } else if (value instanceof Character) {
                        params.putChar(key, (Character) value);
                    } else if (value instanceof Short) {
                        params.putShort(key, (Short) value);
                    } else if (value instanceof Float) {
                        params.putFloat(key, (Float) value);
                    } else if (value instanceof CharSequence) {
                        params.putCharSequence(key, (CharSequence) value);
                    } else if (value instanceof Parcelable) {
                        params.putParcelable(key, (Parcelable) value);
                    } else if (value instanceof Parcelable[]) {
                        params.putParcelableArray(key, (Parcelable[]) value);
                    } else if (value instanceof ArrayList) {
                        params.putParcelableArrayList(key, (ArrayList) value);
                    } else if (value instanceof SparseArray) {
                        params.putSparseParcelableArray(key, (SparseArray) value);
                    } else if (value instanceof Serializable) {
                        params.putSerializable(key, (Serializable) value);
                    }
                }
                AnalyticsHelper.logEvent(context, eventName, params);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
}
