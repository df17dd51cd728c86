/*
 * Runs the rewarded show flow on the base loader: showAd builds a ShowSession and passes it to the
 * subclass's performLoad. createDismissCallback records that session as showingAd and returns a
 * LoadResultCallback. On a result, the callback closes any loading dialog, then passes the
 * RewardedAd to showRewardedAd or reports a show failure. Each result is acted on only while
 * showingAd is non-null and active, and clearing it afterwards makes later results no-ops.
 */
package ads3;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.core.AdErrorInfo;
import ads.core.AdInfo;
import ads.core.AdInstance;
import ads.core.AdLoadListener;
import ads.core.AdShowListener;
import ads.core.TypedAdListener;

import reward.AdHolder;
import ads.fullscreen.AdRequestData;
import ads.fullscreen.FullScreenAdConfig;
import ads.fullscreen.FullScreenAdController;
import ads.fullscreen.FullScreenAdListener;
import ads.fullscreen.LoadResultCallback;
import ads.fullscreen.ShowCallback;
import ads.fullscreen.ShowSession;

import ads.rewarded.RewardedAdWrapper;

import com.google.android.gms.ads.rewarded.RewardedAd;

public abstract class RewardedAdLoader<A extends AdInstance, I extends AdInstance, LC extends AdLoadListener<I>, SCB extends TypedAdListener<I>> extends AdLoaderBase<A, I, AdRequestData, LC, SCB, ShowSession, FullScreenAdConfig> implements FullScreenAdController<I, LC, AdRequestData> {
    public ArrayMap<AdInfo, FullScreenAdListener> callbacks = new ArrayMap<>();
    public ShowSession showingAd = null;

    @Override
    public boolean isAdReady() {
        return isAdShowable(getConfig().getAdInfo());
    }

    public abstract void performLoad(Activity activity, ShowSession rewardedAdParams, ShowCallback callback);

    @Override
    public void showAd(Activity activity, AdInfo adInfo, String str, ShowCallback callback) {
        // Never forced; loadAd passes false as the force flag.
        loadAd(activity, adInfo, str, false, callback);
    }

    /**
     * Records the session and shows its dialog before any result can arrive. Both result methods
     * check the current showingAd, not the session this callback was built for.
     */
    public LoadResultCallback createDismissCallback(Activity activity, @NonNull final ShowSession rewardedAdParams, @Nullable final SCB callback) {
        this.showingAd = rewardedAdParams;
        if (rewardedAdParams.getLoadingDialog() != null) {
            rewardedAdParams.getLoadingDialog().show();
        }
        return new LoadResultCallback() {
            @Override
            public void onAdLoadFailed(AdErrorInfo adError) {
                // With no active session the result is dropped, and the caller's callback hears
                // nothing.
                if (!RewardedAdLoader.this.isCurrentAdValid()) {
                    return;
                }
                // Cleared first, so a second result for the same session finds no session and
                // returns.
                RewardedAdLoader.this.showingAd = null;
                if (rewardedAdParams.getLoadingDialog() != null) {
                    try {
                        Context context = rewardedAdParams.getLoadingDialog().getContext();
                        if (rewardedAdParams.getLoadingDialog().isShowing()) {
                            // With a null or restricted dialog context, the dialog is made
                            // cancelable instead of dismissed. Any exception here is printed, so
                            // the callback still runs.
                            if (context == null || context.isRestricted()) {
                                rewardedAdParams.getLoadingDialog().setCancelable(true);
                                rewardedAdParams.getLoadingDialog().setCanceledOnTouchOutside(true);
                            } else {
                                rewardedAdParams.getLoadingDialog().dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onAdShowFailed(null);
                    callback.onAdFinished(false);
                }
            }

            @Override
            public void onAdLoaded(AdInstance adInstance) {
                // The instance is cast to AdHolder and then to RewardedAdWrapper; other types
                // throw a ClassCastException.
                handleResult((AdHolder) adInstance);
            }

            public void handleResult(AdHolder adHolder) {
                if (!RewardedAdLoader.this.isCurrentAdValid()) {
                    return;
                }
                RewardedAdLoader.this.showingAd = null;
                if (rewardedAdParams.getLoadingDialog() != null) {
                    try {
                        Context context = rewardedAdParams.getLoadingDialog().getContext();
                        if (rewardedAdParams.getLoadingDialog().isShowing()) {
                            if (context == null || context.isRestricted()) {
                                rewardedAdParams.getLoadingDialog().setCancelable(true);
                                rewardedAdParams.getLoadingDialog().setCanceledOnTouchOutside(true);
                            } else {
                                rewardedAdParams.getLoadingDialog().dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A missing holder or a wrapper without a RewardedAd reports a show failure with a
                // null error, then onAdFinished(false).
                if (adHolder == null || ((RewardedAdWrapper) adHolder).getAd() == null) {
                    if (callback != null) {
                        callback.onAdShowFailed(null);
                        callback.onAdFinished(false);
                        return;
                    }
                    return;
                }
                // Only a non-null RewardedAd reaches the subclass's show step, with the session
                // and the caller's callback.
                RewardedAdLoader.this.showRewardedAd(activity, ((RewardedAdWrapper) adHolder).getAd(), rewardedAdParams, callback);
            }
        };
    }

    public abstract void showRewardedAd(Activity activity, RewardedAd rewardedAd, @NonNull ShowSession rewardedAdParams, @Nullable SCB callback);

    @Override
    public AdRequestData createLoadRequest(AdInfo adIdentifier, boolean isForceLoad) {
        return new AdRequestData(adIdentifier, isForceLoad);
    }

    /**
     * Reads the field once into a local, so the null check and isActive run on the same session.
     */
    public boolean isCurrentAdValid() {
        ShowSession rewardedAdParams = this.showingAd;
        return rewardedAdParams != null && rewardedAdParams.isActive();
    }

    /**
     * The callback map is guarded by its own monitor, apart from the base loader's lock and the
     * load-callback map.
     */
    public void putCallback(AdInfo adIdentifier, FullScreenAdListener callback) {
        synchronized (this.callbacks) {
            this.callbacks.put(adIdentifier, callback);
        }
    }

    @Nullable
    public FullScreenAdListener getCallback(AdInfo adIdentifier) {
        FullScreenAdListener result;
        synchronized (this.callbacks) {
            result = this.callbacks.get(adIdentifier);
        }
        return result;
    }

    public FullScreenAdListener removeCallback(AdInfo adIdentifier) {
        FullScreenAdListener remove;
        synchronized (this.callbacks) {
            remove = this.callbacks.remove(adIdentifier);
        }
        return remove;
    }

    public void loadAd(Activity activity, AdInfo adInfo, String str, boolean isForceLoad, ShowCallback callback) {
        // The session's show option comes from the config on every call, so getConfig must be
        // non-null.
        performLoad(activity, new ShowSession(adInfo, str, null, isForceLoad, false, getConfig().getShowOption()), callback);
    }
}
