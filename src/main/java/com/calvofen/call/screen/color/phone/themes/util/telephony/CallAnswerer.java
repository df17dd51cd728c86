package com.calvofen.call.screen.color.phone.themes.util.telephony;

/**
 * Implemented by classes with answer call functionality.
 */
public interface CallAnswerer {

    /**
     * Answers the call.
     *
     * @return {@code true} if the call was successfully answered or {@code false} otherwise
     */
    boolean answerCall();

}
