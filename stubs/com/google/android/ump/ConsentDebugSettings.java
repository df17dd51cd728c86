/*
 * Every Builder setter ignores its value, so the built settings hold nothing.
 */
package com.google.android.ump;

import android.content.Context;

/**
 * Stand-in for UMP debug settings; the stand-in update ignores them.
 */
public class ConsentDebugSettings {
    public static class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setDebugGeography(int geography) {
            return this;
        }

        public Builder addTestDeviceHashedId(String id) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
