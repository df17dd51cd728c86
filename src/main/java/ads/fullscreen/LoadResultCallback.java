/*
 * Lets a rewarded load callback implement only onAdLoaded and onAdLoadFailed, because the loader's
 * onLoaded and onError defaults forward to them.
 */
package ads.fullscreen;

import ads.core.AdErrorInfo;
import ads.core.AdInstance;

/**
 * A rewarded load callback written against onAdLoaded/onAdLoadFailed.
 */
public interface LoadResultCallback extends LoadListener {
    @Override
    void onAdLoaded(AdInstance ad);

    @Override
    void onAdLoadFailed(AdErrorInfo error);

    @Override
    default void onLoaded(AdInstance ad) {
        onAdLoaded(ad);
    }

    @Override
    default void onError(AdErrorInfo error) {
        onAdLoadFailed(error);
    }
}
