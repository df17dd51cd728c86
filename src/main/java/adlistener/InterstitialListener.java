package adlistener;

import adloader.AdListener2;

/**
 * An interstitial listener told only whether the ad showed.
 */
public interface InterstitialListener extends AdListener2 {
    void onFinished(boolean shown);

    @Override
    default void onResult(boolean shown) {
        onFinished(shown);
    }
}
