/*
 * Every Builder setter ignores its value, so the built configuration holds no settings.
 */
package com.google.android.gms.ads;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads request configuration; nothing reads it back.
 */
public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    public static class Builder {
        public Builder setTagForChildDirectedTreatment(int tag) {
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            return this;
        }

        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
