package adloader;

import adcore.AdLoadError;
import ads.core.AdErrorInfo;
import ads.listeners.ShowableAd;

/**
 * The screens' interstitial listener (ads.listeners.InterstitialShowListener under their names): onResult once
 * per show, onAdFailed before a not-shown result; the other events are optional.
 */
public interface InterstitialResultListener extends ads.listeners.InterstitialShowListener {
    default void onAdFailed(AdLoadError error) {
    }

    @Override
    default void onError(AdErrorInfo error) {
        onAdFailed(error);
    }

    @Override
    default void onReady(ShowableAd ad) {
    }

    @Override
    default void onAdClicked() {
    }

    @Override
    default void onAdClosed() {
    }

    @Override
    default void onAdImpression() {
    }

    @Override
    default void onAdShowed() {
    }
}
