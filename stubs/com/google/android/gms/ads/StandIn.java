package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads (play-services-ads is not served here); not an SDK class.
 * Every load answers like a network with no fill (code 3) on the main looper. Only a test's own
 * call to {@link #setFill} makes later loads fill.
 */
public final class StandIn {
    public static final int ERROR_CODE_NO_FILL = 3;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean fill = false;

    public static void setFill(boolean filled) {
        fill = filled;
    }

    /** Delivers the ad made by {@code ad}, or a no-fill error, to the callback on the main looper. */
    public static <T> void load(AdLoadCallback<T> callback, java.util.function.Supplier<T> ad) {
        MAIN.post(() -> {
            if (fill) {
                callback.onAdLoaded(ad.get());
            } else {
                callback.onAdFailedToLoad(noFill());
            }
        });
    }

    static boolean fills() {
        return fill;
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN);
    }

    /** A filled full-screen ad shows, makes an impression, earns its reward if any, then closes. */
    public static void show(FullScreenContentCallback callback, Runnable reward) {
        MAIN.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (reward != null) {
                reward.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
