package ads.fullscreen;

import ads.core.AdError2;
import ads.core.AdInstance;

/**
 * A rewarded load callback written against onAdLoaded/onAdLoadFailed.
 */
public interface LoadResultCallback extends LoadListener {
    @Override
    void onAdLoaded(AdInstance ad);

    @Override
    void onAdLoadFailed(AdError2 error);

    @Override
    default void onLoaded(AdInstance ad) {
        onAdLoaded(ad);
    }

    @Override
    default void onError(AdError2 error) {
        onAdLoadFailed(error);
    }
}
