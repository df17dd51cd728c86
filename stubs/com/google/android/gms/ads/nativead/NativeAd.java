package com.google.android.gms.ads.nativead;

/**
 * Stand-in for a Google Mobile Ads native ad (a filled one carries no assets).
 */
public class NativeAd {
    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
