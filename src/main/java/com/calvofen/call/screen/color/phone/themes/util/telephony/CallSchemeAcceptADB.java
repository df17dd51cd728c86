package com.calvofen.call.screen.color.phone.themes.util.telephony;

import android.view.KeyEvent;

import java.io.IOException;

/**
 * Accepts call by dispatching a {@code KEYCODE_HEADSETHOOK} {@code KeyEvent} with a shell
 * command {@code input keyevent}.
 */
public class CallSchemeAcceptADB implements CallAnswerer {

    @Override
    public boolean answerCall() {
        try {
            String keyCode = Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK); // 79
            // exec only starts the process, so true means the command was launched, not that the
            // call was answered.
            Runtime.getRuntime().exec("input keyevent " + keyCode);
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
