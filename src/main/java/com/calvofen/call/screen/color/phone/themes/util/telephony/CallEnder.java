package com.calvofen.call.screen.color.phone.themes.util.telephony;

/**
 * Implemented by classes with end call functionality.
 */
public interface CallEnder {

    /**
     * Ends the call.
     *
     * @return {@code true} if call was successfully ended or {@code false} otherwise
     */
    boolean endCall();

}
