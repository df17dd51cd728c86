package interstitial;

import ads.core.AdInstance;
import ads.listeners.ShowableAd;
import adloader.InterstitialResultListener;

/**
 * The home screen's interstitial listener: onShowResult is the show result, onAdLoaded the
 * ad about to show.
 */
public interface InterstitialCallback extends InterstitialResultListener {
    void onShowResult(boolean shown);

    @Override
    void onAdLoaded(AdInstance ad);

    @Override
    default void onResult(boolean shown) {
        onShowResult(shown);
    }

    @Override
    default void onReady(ShowableAd ad) {
        onAdLoaded(ad);
    }
}
