package ads.listeners;

import ads.core.AdError2;
import ads.core.AdInstance;
import ads.core.TypedAdListener;

/**
 * Show listener of the interstitial manager: onResult once per show (whether an ad showed),
 * onError before a not-shown result, onReady just before an ad shows.
 */
public interface AdListener2 extends TypedAdListener<ShowableAd> {
    void onResult(boolean shown);

    void onError(AdError2 error);

    void onReady(ShowableAd ad);

    @Override
    default void onAdStateChanged(boolean shown) {
        onResult(shown);
    }

    @Override
    default void onAdError(AdError2 error) {
        onError(error);
    }

    @Override
    default void onAdLoaded(AdInstance ad) {
        onReady((ShowableAd) ad);
    }
}
