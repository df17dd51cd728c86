package ads.core;

import androidx.annotation.NonNull;

/**
 * Generic contract for ad lifecycle callbacks. Implementations can react to
 * each lifecycle event regardless of ad type.
 */
public interface AdEventListener<A extends AdInstance> {

    void onAdStateChanged(boolean isReady);

    void onAdError(AdError2 error);

    void onAdLoaded(@NonNull A ad);

    void onAdClicked();

    void onAdClosed();

    void onAdImpression();

    void onAdShowed();

}
