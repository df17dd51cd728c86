package ads.core;

/**
 * Generic callback definition for ad loading completion events.
 */
public interface AdLoadListener<ad extends AdInstance> {

    void onLoaded(AdInstance ad);

    void onError(AdError2 adError);

    // The loaders report under other names too; each hands on to onLoaded or onError.
    default void onAdLoaded(AdInstance ad) {
        onLoaded(ad);
    }

    default void onReady(AdInstance ad) {
        onLoaded(ad);
    }

    default void onAdLoadFailed(AdError2 adError) {
        onError(adError);
    }

    default void onAdFailedToLoad(AdError2 adError) {
        onError(adError);
    }

    default void onFailed(AdError2 adError) {
        onError(adError);
    }
}
