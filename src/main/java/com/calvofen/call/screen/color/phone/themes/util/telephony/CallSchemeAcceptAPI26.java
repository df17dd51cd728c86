/*
 * Answers a call by finding the telecom service's active media session and sending it a
 * headset-hook press. Listing active sessions needs the nested CallNotiReceiverService to be
 * enabled as a notification listener; without that the lookup throws and answerCall reports false.
 */
package com.calvofen.call.screen.color.phone.themes.util.telephony;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.view.KeyEvent;

import androidx.annotation.RequiresApi;

/**
 * Accepts the call by simulating {@code KEYCODE_HEADSETHOOK} key press action. <b>Requires notification
 * access</b>.
 */
public class CallSchemeAcceptAPI26 implements CallAnswerer {
    private Context context;

    public CallSchemeAcceptAPI26(Context context) {
        this.context = context;
    }
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean answerCall() {

        try {
            MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
            // Only a session owned by the com.android.server.telecom package gets the key press,
            // and the first such session ends the search.
            for (MediaController mediaController : mediaSessionManager.getActiveSessions(new ComponentName(context.getApplicationContext(), CallNotiReceiverService.class))) {
                if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                    mediaController.dispatchMediaButtonEvent(
                            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    mediaController.dispatchMediaButtonEvent(
                            new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    return true;
                }
            }
        } catch (SecurityException e) {
            // Thrown when the listener component is not enabled; the method then falls through to
            // false.
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Empty listener whose only use here is to supply the ComponentName passed to
     * getActiveSessions.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static class CallNotiReceiverService extends NotificationListenerService {

    }
}
