/*
 * Loads and shows Google rewarded ads through one shared instance of a generic loader base. showAd
 * checks that the SDK is initialized, that no other ad is showing and that a cached ad is
 * showable, then shows that ad, loads one through loadRewardedAd, or fails. doLoad runs
 * RewardedAd.load; unless a force reload is asked for, it reuses a cached or in-flight load, and
 * it routes results through load callbacks kept per AdInfo. showRewardedAdInternal attaches a
 * full-screen callback and a reward listener that update the base class's per-AdInfo callbacks as
 * the ad moves through its lifecycle. The show-side guards report a failure to a non-null
 * ShowCallback as onError(null) followed by onComplete(false).
 */
package ads.rewarded;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.ConsentAdsManager;
import ads.core.AdInfo;
import ads.core.AdInstance;
import ads.core.AdErrorInfo;
import ads3.AdLoaderBase;
import ads3.RewardedAdLoader;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import reward.AdHolder;
import ads.fullscreen.AdRequestData;
import ads.fullscreen.LoadListener;
import load.RequestConfig;
import ads.fullscreen.ShowCallback;
import ads.fullscreen.ShowSession;

import java.lang.ref.WeakReference;

import strings.StringDecoder;

public class RewardedAdAdapter extends RewardedAdLoader<RewardedAdWrapper, AdHolder, LoadListener, ShowCallback> {
    /**
     * Created eagerly when the class loads; getInstance returns this same object every time.
     */
    @SuppressLint({"StaticFieldLeak"})
    public static final RewardedAdAdapter instance = new RewardedAdAdapter();

    public static RewardedAdAdapter getInstance() {
        return instance;
    }

    /**
     * Shows an already loaded RewardedAd. If the activity has been collected or the session has no
     * AdInfo, nothing is shown and the callback gets onError(null) then onComplete(false).
     * Otherwise onSuccess is reported with a wrapper before any callback is attached or show is
     * called.
     */
    public final void showRewardedAdInternal(Activity activity, final RewardedAd rewardedAd, final ShowSession showRequest, final ShowCallback showCallback) {
        final WeakReference<Activity> weakReference = new WeakReference<>(activity);
        if (weakReference.get() == null || showRequest.getAdInfo() == null) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (showCallback != null) {
                showCallback.onError(null);
                showCallback.onComplete(false);
            }
        } else {
            if (showCallback != null) {
                showCallback.onSuccess(new RewardedAdWrapper(rewardedAd));
            }
            // The full-screen callback is set before show is called, so every lifecycle event from
            // this ad goes through it. Each handler forwards to the delegate built by
            // createFullScreenCallback.
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                public final AdInfo adInfo = showRequest.getAdInfo();
                public final FullScreenContentCallback delegate;

                {
                    // The delegate is built once, when this callback object is created, from the
                    // activity's application context.
                    this.delegate = RewardedAdAdapter.this.createFullScreenCallback(weakReference.get().getApplicationContext(), showRequest, showCallback);
                }

                @Override
                public void onAdClicked() {
                    // A click first calls requestAd for the same AdInfo and tag, and only then
                    // tells the delegate.
                    RewardedAdAdapter.this.requestAd(ConsentAdsManager.getInstance().getApplicationContext(), showRequest.getAdInfo(), showRequest.getTag());
                    this.delegate.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Dismissal and show failure share the same teardown in the same order: detach
                    // this callback from the ad, clear the loader's listener, notify the delegate,
                    // and finally remove the ShowCallback stored for this AdInfo.
                    if (rewardedAd != null) {
                        rewardedAd.setFullScreenContentCallback(null);
                    }
                    RewardedAdAdapter.this.setListener(null);
                    this.delegate.onAdDismissedFullScreenContent();
                    RewardedAdAdapter.this.removeCallback(this.adInfo);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    if (rewardedAd != null) {
                        rewardedAd.setFullScreenContentCallback(null);
                    }
                    RewardedAdAdapter.this.setListener(null);
                    this.delegate.onAdFailedToShowFullScreenContent(adError);
                    RewardedAdAdapter.this.removeCallback(this.adInfo);
                }

                @Override
                public void onAdImpression() {
                    this.delegate.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The ShowCallback is stored under the AdInfo only once the ad is on screen.
                    // The reward listener below looks a callback up by the same AdInfo. prepareAd
                    // then runs for the same AdInfo and tag before the delegate hears of the show.
                    RewardedAdAdapter.this.putCallback(showRequest.getAdInfo(), showCallback);
                    RewardedAdAdapter.this.prepareAd(ConsentAdsManager.getInstance().getApplicationContext(), showRequest.getAdInfo(), showRequest.getTag());
                    this.delegate.onAdShowedFullScreenContent();
                }
            });
            rewardedAd.show(weakReference.get(), new OnUserEarnedRewardListener() {
                // Captured when the listener is created, so the reward lookup uses the AdInfo the
                // session held at show time.
                public final AdInfo adInfo = showRequest.getAdInfo();

                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // On a reward, refreshAd runs first. The reward is then wrapped and passed to
                    // the callback registered for this AdInfo; if no callback is registered, the
                    // reward is not reported.
                    RewardedAdAdapter.this.refreshAd(ConsentAdsManager.getInstance().getApplicationContext(), showRequest.getAdInfo(), showRequest.getTag());
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    if (RewardedAdAdapter.this.getCallback(this.adInfo) != null) {
                        RewardedAdAdapter.this.getCallback(this.adInfo).onReward(new RewardItemWrapper(rewardItem));
                    }
                }
            });
        }
    }

    /**
     * Checks run in this order: SDK initialized, activity alive and AdInfo present, no other ad
     * showing, cached ad present and showable. reloadAd is called before the showing check, so it
     * runs even when the show is then refused.
     */
    public void showAd(final Activity activity, final ShowSession showRewardedRequest, final ShowCallback showRewardedCallback) {
        if (!ConsentAdsManager.getInstance().isInitialized()) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (showRewardedCallback != null) {
                showRewardedCallback.onError(null);
                showRewardedCallback.onComplete(false);
                return;
            }
            return;
        }
        final WeakReference<Activity> weakReference = new WeakReference<>(activity);
        if (weakReference.get() != null && showRewardedRequest.getAdInfo() != null) {
            reloadAd(ConsentAdsManager.getInstance().getApplicationContext(), showRewardedRequest.getAdInfo(), showRewardedRequest.getTag());
            if (AdLoaderBase.isAdShowing) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                if (showRewardedCallback != null) {
                    showRewardedCallback.onError(null);
                    showRewardedCallback.onComplete(false);
                    return;
                }
                return;
            }
            RewardedAdWrapper rewardedAdWrapper = getAd(showRewardedRequest.getAdInfo()) != null ? getAd(showRewardedRequest.getAdInfo()) : null;
            this.showingAd = null;
            if (rewardedAdWrapper == null || !isAdShowable(showRewardedRequest.getAdInfo())) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                // With no showable cached ad, isLoadRequired decides the outcome. If it is false,
                // a background requestAd is triggered and this show fails. If it is true, the same
                // session and callback are handed to loadRewardedAd.
                if (!showRewardedRequest.isLoadRequired()) {
                    requestAd(weakReference.get().getApplicationContext(), showRewardedRequest.getAdInfo());
                    if (showRewardedCallback != null) {
                        showRewardedCallback.onError(null);
                        showRewardedCallback.onComplete(false);
                        return;
                    }
                    return;
                }
                loadRewardedAd(weakReference.get(), showRewardedRequest, showRewardedCallback);
                return;
            }
            StringDecoder.decode(new byte[]{}, new byte[]{});
            // The session's immersive flag is applied to the wrapper before the underlying
            // RewardedAd is shown.
            rewardedAdWrapper.setImmersive(showRewardedRequest.isImmersive());
            showRewardedAdInternal(activity, rewardedAdWrapper.getAd(), showRewardedRequest, showRewardedCallback);
        } else {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (showRewardedCallback != null) {
                showRewardedCallback.onError(null);
                showRewardedCallback.onComplete(false);
            }
        }
    }

    /**
     * Loads an ad for a show session and reports the result through the listener from
     * createDismissCallback. Both outcomes clear the loader's listener after forwarding, so a
     * finished load does not stay registered.
     */
    public void loadRewardedAd(Activity activity, ShowSession showRewardedRequest, ShowCallback showRewardedCallback) {
        final WeakReference<Activity> weakReference = new WeakReference<>(activity);
        if (showRewardedRequest == null || weakReference.get() == null) {
            if (showRewardedCallback != null) {
                showRewardedCallback.onError(null);
                showRewardedCallback.onComplete(false);
                return;
            }
            return;
        }
        final LoadListener createDismissCallback = createDismissCallback(weakReference.get(), showRewardedRequest, showRewardedCallback);
        final LoadListener loadListener = new LoadListener() {
            @Override
            public void onError(AdErrorInfo adLoadError) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                createDismissCallback.onError(adLoadError);
                RewardedAdAdapter.this.setListener(null);
            }

            @Override
            public void onLoaded(AdInstance adInstance) {
                onHolderLoaded((AdHolder) adInstance);
            }

            public void onHolderLoaded(AdHolder adHolder) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                createDismissCallback.onLoaded(adHolder);
                RewardedAdAdapter.this.setListener(null);
            }
        };
        // Status 0 is what doLoad sets when it starts a request. In that case the listener is
        // attached to the pending load rather than starting another; any other status calls
        // loadAd.
        if (showRewardedRequest.getAdInfo().getPrimaryStatus() == 0) {
            setListener(loadListener);
        } else {
            loadAd(weakReference.get().getApplicationContext(), showRewardedRequest.getAdInfo(), loadListener);
        }
    }

    @Override
    public RequestConfig getConfig() {
        return ConsentAdsManager.getInstance().getRequestConfig();
    }

    @Override
    public void performLoad(Activity activity, ShowSession showRewardedRequest, ShowCallback showRewardedCallback) {
        showAd(activity, showRewardedRequest, showRewardedCallback);
    }

    @Override
    public int getAdType() {
        return 5;
    }

    @Override
    public void showRewardedAd(Activity activity, RewardedAd rewardedAd, @NonNull ShowSession showRewardedRequest, @Nullable ShowCallback showRewardedCallback) {
        if (rewardedAd != null) {
            if (new WeakReference<>(activity).get() == null) {
                if (showRewardedCallback != null) {
                    showRewardedCallback.onError(null);
                    showRewardedCallback.onComplete(false);
                    return;
                }
                return;
            }
            showRewardedAdInternal(activity, rewardedAd, showRewardedRequest, showRewardedCallback);
        } else if (showRewardedCallback != null) {
            showRewardedCallback.onError(null);
            showRewardedCallback.onComplete(false);
        }
    }

    @Override
    public void doLoad(Context context, AdRequestData adRequestData, @Nullable final LoadListener loadListener) {
        if (!ConsentAdsManager.getInstance().isInitialized() || context == null) {
            if (loadListener != null) {
                loadListener.onError(null);
                return;
            }
            return;
        }
        if (ConsentAdsManager.getInstance().isTestMode()) {
            adRequestData.getAdInfo().setPrimaryAdUnitId(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        final WeakReference<Context> weakReference = new WeakReference<>(context.getApplicationContext());
        if (weakReference.get() == null || TextUtils.isEmpty(adRequestData.getAdInfo().getPrimaryAdUnitId())) {
            if (loadListener != null) {
                loadListener.onError(null);
                return;
            }
            return;
        }
        // The expiry is stamped on the AdInfo before any shortcut, so even a cached-ad hit gets
        // the current config's expiry. Without a config it is 3000000 ms, that is 50 minutes.
        adRequestData.getAdInfo().setPrimaryExpiryMillis(getConfig() == null ? 3000000L : getConfig().getExpiryMillis());
        // Under the lock, the status check and the mark as loading happen as one step. Of two
        // concurrent doLoad calls without forceReload, the second sees status 0 set by the first
        // and only attaches its listener.
        synchronized (this.lock) {
            if (!adRequestData.isForceReload()) {
                // Without forceReload, a showable cached ad is returned at once through onLoaded,
                // and a pending load (status 0) only gets the listener attached. With forceReload,
                // both shortcuts are skipped.
                if (canShowAd(adRequestData.getAdInfo())) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    if (loadListener != null) {
                        loadListener.onLoaded(getAd(adRequestData.getAdInfo()));
                        return;
                    }
                    return;
                } else if (adRequestData.getAdInfo().getPrimaryStatus() == 0) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    setListener(loadListener);
                    return;
                }
            }
            // Status 0 marks this AdInfo as loading. Clearing forceReload here means a later call
            // with the same request data takes the shortcuts again.
            adRequestData.getAdInfo().setPrimaryStatus(0);
            adRequestData.setForceReload(false);
        }
        // Before the request goes out, the loaded flag for this AdInfo is reset, and any scheduled
        // load and pending listener for it are cleared.
        this.loadedFlags.put(adRequestData.getAdInfo(), Boolean.FALSE);
        cancelScheduledLoad(adRequestData.getAdInfo());
        unregisterPendingListener(adRequestData.getAdInfo());
        StringDecoder.decode(new byte[]{}, new byte[]{});
        // The HTTP timeout falls back to 30000 ms when there is no config.
        AdRequest build = new AdRequest.Builder().setHttpTimeoutMillis(getConfig() == null ? 30000 : getConfig().getHttpTimeoutMillis()).build();
        adRequestData.getAdInfo().setPrimaryRequestedAtMillis(System.currentTimeMillis());
        // The load callback is registered under the AdInfo before RewardedAd.load starts, so the
        // SDK callbacks below can find it. Each outcome forwards to it if present, removes it, and
        // then notifies the base class.
        putLoadCallback(adRequestData.getAdInfo(), createLoadCallback(weakReference.get(), adRequestData, loadListener));
        RewardedAd.load(weakReference.get(), adRequestData.getAdInfo().getPrimaryAdUnitId(), build, new RewardedAdLoadCallback() {
            public final AdInfo adInfo;

            {
                this.adInfo = adRequestData.getAdInfo();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(loadAdError.getMessage());
                if (RewardedAdAdapter.this.getLoadCallback(this.adInfo) != null) {
                    RewardedAdAdapter.this.getLoadCallback(this.adInfo).onAdFailedToLoad(loadAdError);
                }
                RewardedAdAdapter.this.removeLoadCallback(this.adInfo);
                RewardedAdAdapter.this.notifyFailure(loadAdError.getCode());
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                // A successful load is wrapped once, and that same wrapper goes both to the stored
                // load callback and to notifySuccess.
                RewardedAdWrapper rewardedAdWrapper = new RewardedAdWrapper(rewardedAd);
                if (RewardedAdAdapter.this.getLoadCallback(this.adInfo) != null) {
                    RewardedAdAdapter.this.getLoadCallback(this.adInfo).onAdLoaded(rewardedAdWrapper);
                }
                RewardedAdAdapter.this.removeLoadCallback(this.adInfo);
                RewardedAdAdapter.this.notifySuccess(rewardedAdWrapper);
            }
        });
    }
}
