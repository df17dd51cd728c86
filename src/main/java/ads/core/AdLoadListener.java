package ads.core;

/**
 * Generic callback definition for ad loading completion events.
 */
public interface AdLoadListener<ad extends AdInstance> {

    void onLoaded(AdInstance ad);

    void onError(AdErrorInfo adError);

    // The loaders report under other names too; each hands on to onLoaded or onError.
    default void onAdLoaded(AdInstance ad) {
        onLoaded(ad);
    }

    default void onReady(AdInstance ad) {
        onLoaded(ad);
    }

    default void onAdLoadFailed(AdErrorInfo adError) {
        onError(adError);
    }

    default void onAdFailedToLoad(AdErrorInfo adError) {
        onError(adError);
    }

    default void onFailed(AdErrorInfo adError) {
        onError(adError);
    }
}
