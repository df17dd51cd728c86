package ads.appopen.api;

import ads.core.AdError2;
import ads.core.AdInstance;
import ads.core.TypedAdListener;
import load.LoadedAd;

/**
 * Show listener of the app-open manager: onResult once per show (whether an ad showed), onError
 * before a not-shown result, onReady just before an ad shows.
 */
public interface ShowCallback extends TypedAdListener<LoadedAd> {
    void onReady(LoadedAd ad);

    void onError(AdError2 error);

    void onResult(boolean shown);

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
        onReady((LoadedAd) ad);
    }
}
