/*
 * Wraps an AdMob InterstitialAd so the manager can set its callback and immersive mode and show
 * it, skipping each call when the wrapped ad is null; loadTimeMillis stays 0 until markLoaded
 * records the current time.
 */
package ads.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads.listeners.ShowableAd;

/**
 * Wrapper for InterstitialAd that tracks when the ad was loaded
 */
public class LoadedInterstitial implements ShowableAd {
    public final InterstitialAd ad;
    /**
     * 0 means markLoaded has not been called yet.
     */
    public long loadTimeMillis = 0L;

    public LoadedInterstitial(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void markLoaded() {
        loadTimeMillis = System.currentTimeMillis();
    }

    public void setFullScreenCallback(@Nullable Object callback) {
        if (ad != null) {
            // The Object argument is cast to FullScreenContentCallback: null clears the callback,
            // and any other type throws ClassCastException.
            ad.setFullScreenContentCallback((FullScreenContentCallback) callback);
        }
    }

    public void setImmersive(boolean enabled) {
        if (ad != null) {
            ad.setImmersiveMode(enabled);
        }
    }

    public void show(@NonNull Activity activity) {
        if (ad != null) {
            ad.show(activity);
        }
    }
}
