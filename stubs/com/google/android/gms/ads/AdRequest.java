package com.google.android.gms.ads;

/**
 * Stand-in for a Google Mobile Ads request; the stand-in loads ignore its settings.
 */
public class AdRequest {
    public static class Builder {
        public Builder setHttpTimeoutMillis(int millis) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
