package reward;

import ads.AdFailure;
import ads.core.AdErrorInfo;
import ads.fullscreen.LoadListener;

/**
 * The reward screens' load listener: onLoaded with the loaded ad, or onLoadFailed.
 */
public interface RewardLoadListener extends LoadListener {
    void onLoadFailed(AdFailure failure);

    @Override
    default void onError(AdErrorInfo error) {
        onLoadFailed(error);
    }
}
