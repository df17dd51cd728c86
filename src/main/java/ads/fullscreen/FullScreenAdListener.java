package ads.fullscreen;

import ads.core.AdErrorInfo;
import ads.core.AdInstance;
import ads.core.TypedAdListener;
import reward.RewardHolder;

/**
 * Show listener of the rewarded formats: onSuccess just before the ad shows, onReward when the
 * user earns it, onComplete once per show (whether an ad showed), onError before a not-shown one.
 */
public interface FullScreenAdListener<I extends AdInstance> extends TypedAdListener<I> {
    void onError(AdErrorInfo error);

    void onComplete(boolean shown);

    void onSuccess(AdInstance ad);

    void onReward(RewardHolder reward);

    @Override
    default void onAdStateChanged(boolean shown) {
        onComplete(shown);
    }

    @Override
    default void onAdError(AdErrorInfo error) {
        onError(error);
    }

    @Override
    default void onAdLoaded(AdInstance ad) {
        onSuccess(ad);
    }
}
