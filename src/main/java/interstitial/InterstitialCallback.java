package interstitial;

import ads.core.AdInstance;
import ads.listeners.ShowableAd;
import adloader.AdListener2;

/**
 * The home screen's interstitial listener: onLibrariesReady is the show result, onAdLoaded the
 * ad about to show.
 */
public interface InterstitialCallback extends AdListener2 {
    void onLibrariesReady(boolean shown);

    @Override
    void onAdLoaded(AdInstance ad);

    @Override
    default void onResult(boolean shown) {
        onLibrariesReady(shown);
    }

    @Override
    default void onReady(ShowableAd ad) {
        onAdLoaded(ad);
    }
}
