/*
 * Passes load, readiness and show calls straight to the RewardedAdAdapter singleton. It holds no
 * ad state of its own, so the adapter alone decides whether an ad is loaded.
 */
package reward;

import android.app.Activity;
import android.content.Context;

import ads.core.AdInfo;
import ads.rewarded.RewardedAdAdapter;

/**
 * The reward screens' rewarded-ad manager: ads/rewarded/RewardedAdAdapter under the name they use.
 */
public class RewardAdManager {
    public static final RewardAdManager INSTANCE = new RewardAdManager();

    public static RewardAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * RewardLoadListener's default onError sends adapter errors on to onLoadFailed.
     */
    public void load(Context context, AdInfo adInfo, RewardLoadListener listener) {
        RewardedAdAdapter.getInstance().loadAd(context, adInfo, listener);
    }

    public boolean isLoaded() {
        return RewardedAdAdapter.getInstance().isAdReady();
    }

    /**
     * RewardShowListener maps the adapter's onComplete to onFinished and onReward to
     * onUserEarnedReward.
     */
    public void show(Activity activity, AdInfo adInfo, String placement, RewardShowListener listener) {
        RewardedAdAdapter.getInstance().showAd(activity, adInfo, placement, listener);
    }
}
