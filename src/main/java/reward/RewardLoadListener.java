package reward;

import ads.AdFailure;
import ads.core.AdError2;
import ads.fullscreen.LoadListener;

/**
 * The reward screens' load listener: onLoaded with the loaded ad, or onLoadFailed.
 */
public interface RewardLoadListener extends LoadListener {
    void onLoadFailed(AdFailure failure);

    @Override
    default void onError(AdError2 error) {
        onLoadFailed(error);
    }
}
