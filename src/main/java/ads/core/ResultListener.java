package ads.core;

/**
 * Show listener of the interstitial and app-open managers: onResult once per show (whether an ad
 * showed), onError before a not-shown result, onReady just before an ad shows.
 */
public interface ResultListener<T extends AdInstance> extends TypedAdListener<T> {
    void onResult(boolean shown);

    void onError(AdErrorInfo error);

    void onReady(T ad);

    @Override
    default void onAdStateChanged(boolean shown) {
        onResult(shown);
    }

    @Override
    default void onAdError(AdErrorInfo error) {
        onError(error);
    }

    @SuppressWarnings("unchecked")
    @Override
    default void onAdLoaded(AdInstance ad) {
        onReady((T) ad);
    }
}
