package reward;

import ads.core.AdErrorInfo;
import ads.core.AdInstance;
import ads.fullscreen.ShowCallback;

/**
 * The reward screens' show listener: onUserEarnedReward when the reward is earned, onAdClosed
 * when the ad closes, onFinished once per show (whether an ad showed).
 */
public interface RewardShowListener extends ShowCallback {
    void onFinished(boolean shown);

    void onUserEarnedReward(RewardHolder reward);

    @Override
    default void onComplete(boolean shown) {
        onFinished(shown);
    }

    @Override
    default void onReward(RewardHolder reward) {
        onUserEarnedReward(reward);
    }

    @Override
    default void onError(AdErrorInfo error) {
    }

    @Override
    default void onSuccess(AdInstance ad) {
    }

    @Override
    default void onAdClicked() {
    }

    @Override
    default void onAdImpression() {
    }

    @Override
    default void onAdShowed() {
    }
}
