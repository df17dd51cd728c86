package com.google.android.gms.ads;

/**
 * Stand-in for a Google Mobile Ads load error (no fill is code 3).
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
