/*
 * Answers a ringing call by pushing a headset-hook press, a down event followed by an up event,
 * through the system AudioManager as if a headset button had been pressed.
 */
package com.calvofen.call.screen.color.phone.themes.util.telephony;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;

import androidx.annotation.RequiresApi;

/**
 * Accepts the call by dispatching a {@code KEYCODE_HEADSETHOOK} key event to
 * {@link AudioManager#dispatchMediaKeyEvent(KeyEvent)}.
 */
public class CallSchemeAcceptAPI19 implements CallAnswerer {

    private Context context;

    public CallSchemeAcceptAPI19(Context context) {
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean answerCall() {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);

        audioManager.dispatchMediaKeyEvent(downEvent);
        audioManager.dispatchMediaKeyEvent(upEvent);
        // Returns true once both events are dispatched; the call state is not checked, so true
        // does not show that the call was answered.
        return true;
    }
}
