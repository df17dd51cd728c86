package ads.core;

import androidx.annotation.NonNull;

/**
 * Generic contract for ad lifecycle callbacks. Implementations can react to
 * each lifecycle event regardless of ad type.
 */
public interface AdEventListener<A extends AdInstance> extends AdShowListener {

    void onAdStateChanged(boolean isReady);

    void onAdError(AdErrorInfo error);

    void onAdLoaded(@NonNull AdInstance ad);

    void onAdClicked();

    void onAdClosed();

    void onAdImpression();

    void onAdShowed();


    @Override
    default void onAdShowFailed(AdErrorInfo error) {
        onAdError(error);
    }

    @Override
    default void onAdFinished(boolean shown) {
        onAdStateChanged(shown);
    }
}
