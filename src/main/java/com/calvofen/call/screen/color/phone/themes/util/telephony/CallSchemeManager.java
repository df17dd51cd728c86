/*
 * Picks one answer strategy and one reject strategy for the running device and shares them through
 * a process-wide singleton. The constructor chooses the answer scheme from the SDK level and the
 * app's target SDK, and it always builds a CallSchemeReject. answerCall and endCall delegate to
 * these schemes. The two notification-listener methods let callers check for and request the
 * access that the media-session scheme needs.
 */
package com.calvofen.call.screen.color.phone.themes.util.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import java.util.Set;

/**
 * Handles incoming phone calls using telephony API.
 *
 */

public class CallSchemeManager {
    public CallAnswerer acceptScheme;
    public CallEnder rejectScheme;

    @SuppressLint("StaticFieldLeak")
    public static volatile CallSchemeManager instance;
    public Context context;
    /**
     * Double-checked locking on the volatile field creates the instance once; later calls ignore
     * their context argument.
     */
    public static CallSchemeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CallSchemeManager.class) {
                if (instance == null) {
                    instance = new CallSchemeManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public CallSchemeManager(Context context) {
        this.context = context.getApplicationContext();

        // Example: an API 27 device with targetSdkVersion 22 gets CallSchemeAcceptAPI26, and with
        // target 28 it gets CallSchemeAcceptAPI26_23. An API 24 device gets CallSchemeAcceptAPI26,
        // and an API 21 device gets CallSchemeAcceptAPI19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                acceptScheme = new CallSchemeAcceptAPI26(context);
            } else {
                acceptScheme = new CallSchemeAcceptAPI26_23(context);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            acceptScheme = new CallSchemeAcceptAPI26(context);
        } else {
            acceptScheme = new CallSchemeAcceptAPI19(context);
        }

        this.rejectScheme = new CallSchemeReject(context);
    }

    public boolean answerCall() {
        if (acceptScheme == null)
            return false;

        return acceptScheme.answerCall();
    }

    public boolean endCall() {
        if (rejectScheme == null)
            return false;

        return rejectScheme.endCall();
    }

    public boolean needsNotificationListenerAccess() {
        Set<String> enabledListeners = NotificationManagerCompat.getEnabledListenerPackages(context);
        // True only when the accept scheme is a CallSchemeAcceptAPI26 and this package is not
        // among the enabled notification listeners.
        return (acceptScheme instanceof CallSchemeAcceptAPI26) && !enabledListeners.contains(context.getPackageName());
    }

    public void openNotificationListenerSettings() {
        Intent openInternal = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // NEW_TASK is needed because the activity is started from an application context rather
        // than from an activity.
        openInternal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openInternal);
    }
}
