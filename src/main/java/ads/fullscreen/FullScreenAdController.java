package ads.fullscreen;

import android.app.Activity;

import ads.core.AdInfo;
import ads.core.AdInstance;
import ads.core.AdLoadListener;
import reward.RewardedProvider;

/**
 * A rewarded loader: whether its ad is ready, and showing it.
 */
public interface FullScreenAdController<I extends AdInstance, LC extends AdLoadListener<I>, LR> extends RewardedProvider {
    boolean isAdReady();

    void showAd(Activity activity, AdInfo adInfo, String placement, ShowCallback callback);
}
