package adlistener;

import adloader.InterstitialResultListener;

/**
 * An interstitial listener told only whether the ad showed.
 */
public interface InterstitialListener extends InterstitialResultListener {
    void onFinished(boolean shown);

    @Override
    default void onResult(boolean shown) {
        onFinished(shown);
    }
}
