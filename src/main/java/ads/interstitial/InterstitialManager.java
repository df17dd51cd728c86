/*
 * Chooses, loads and shows AdMob interstitials for the primary and secondary AdInfo in the
 * consent-managed interstitial config. Each show entry point builds an InterstitialRequest and
 * hands it to showWithPolicy. showWithPolicy wraps the caller's listener and, by show mode, either
 * shows at once or shows a progress dialog and shows the ad after a scheduled delay. showLoadedAd
 * checks SDK state, the global showing flag and the cached ad before it attaches a full-screen
 * callback and calls show. doLoad returns a fresh cached ad, joins a load already in flight, or
 * starts an InterstitialAd.load. That load's outcome goes through a load callback stored per
 * AdInfo and through the inherited notifySuccess and notifyFailure, with the lock and cache held
 * by TimedAdLoader.
 */
package ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.core.AdInfo;
import ads.core.AdInstance;
import ads.core.AdErrorInfo;
import ads.core.AdLoadListener;
import ads.core.AdManager;

import ads.listeners.AdConfigData;
import ads.listeners.InterstitialShowListener;
import ads.listeners.InterstitialLoadCallback;
import ads.listeners.AdRequestInfo;
import ads.listeners.AdShowApi;
import ads.listeners.ShowableAd;

import threading.AdScheduler;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.ConsentAdsManager;

import strings.StringDecoder;

import ads3.AdLoaderBase;
import ads3.TimedAdLoader;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Loads and shows AdMob interstitial ads.
 */
public class InterstitialManager extends TimedAdLoader<LoadedInterstitial, ShowableAd,
        AdRequestInfo, InterstitialLoadCallback, InterstitialShowListener, InterstitialRequest, AdConfigData> implements AdShowApi {

    /**
     * Eagerly created singleton; getInstance only returns this same object, so its synchronized
     * modifier guards nothing beyond the read.
     */
    public final static InterstitialManager instance = new InterstitialManager();

    public synchronized static InterstitialManager getInstance() {
        return instance;
    }

    @Override
    public AdConfigData getConfig() {
        // Read fresh on every call instead of cached, so a settings change applies at the next
        // check, show or load; most methods here call it several times in one pass.
        return ConsentAdsManager.getInstance().getSettings().getInterstitialConfig();
    }

    /**
     * Check if any ad is ready (either primary or secondary)
     */
    public boolean hasReadyAd() {
        // Null slots are skipped instead of being passed to isAdShowable; the result is true as
        // soon as the primary, or failing that the secondary, is showable.
        AdInfo primary = getConfig().getPrimaryAd();
        if (primary != null && isAdShowable(primary)) {
            return true;
        }
        AdInfo secondary = getConfig().getSecondaryAd();
        return secondary != null && isAdShowable(secondary);
    }

    /**
     * Check if all ads are ready (both primary and secondary)
     */
    public boolean allAdsReady() {
        // A slot that is not configured counts as ready, so with both slots null this returns
        // true; with the primary showable and the secondary null it also returns true.
        return (getConfig().getPrimaryAd() == null || isAdShowable(getConfig().getPrimaryAd())) 
                && (getConfig().getSecondaryAd() == null || isAdShowable(getConfig().getSecondaryAd()));
    }

    public boolean isAdFresh(long adLoadTime) {
        // Returns the inherited isExpired result for the given value unchanged; showWithPolicy
        // uses it as the gate before it shows the mode 1 dialog.
        return isExpired(adLoadTime);
    }

    /**
     * Check if at least one ad is available for showing
     */
    public boolean anyAdReady() {
        // Unlike hasReadyAd, both slots reach isAdShowable even when null, so null handling is
        // left to isAdShowable.
        return isAdShowable(getConfig().getPrimaryAd()) || isAdShowable(getConfig().getSecondaryAd());
    }

    /** Show ad using the configured immersive mode */
    @Override
    public void show(Activity context, String adCategory, InterstitialShowListener adListener) {
        // The configured immersive flag goes into showAd's isImmersive parameter and from there
        // becomes the request's immersive setting.
        showAd(context, adCategory, getConfig().isImmersive(), adListener);
    }

    @Override
    public void showWithDialog(Activity context, String adCategory, Dialog loadingDialog, InterstitialShowListener adListener) {
        // Show mode 1 with the config timeout and immersive flag: in showWithPolicy the dialog is
        // shown, the timeout elapses, then the dialog is dismissed and the ad shown.
        showAdWithDialog(context, adCategory, loadingDialog, 1, adListener);
    }

    /** Show ad with the given immersive flag */
    public void showAd(Activity context, String adCategory,boolean isImmersive, InterstitialShowListener adListener) {
        // fullScreen is always false here, so the request's app-interaction flag is false.
        showAdWithImmersive(context, adCategory, isImmersive, false, adListener);
    }

    /** Show ad with immersive mode option */
    public void showAdWithImmersive(Activity context, String adCategory, boolean isAppInteraction, boolean fullScreen, InterstitialShowListener adListener) {
        // Slot choice is primary if showable, else secondary if showable, else primary anyway, so
        // showLoadedAd reports the failure and requests a load; with a null primary it fails
        // without loading.
        if (isAdShowable(getConfig().getPrimaryAd())) {
            // The constructor takes (adInfo, category, isAppInteraction, setImmersiveMode), so
            // fullScreen lands in the app-interaction position and isAppInteraction in the
            // immersive position.
            InterstitialRequest showInterstitialReq = new InterstitialRequest(getConfig().getPrimaryAd(), adCategory, fullScreen, isAppInteraction);
            showWithPolicy(context, showInterstitialReq, adListener);
        } else if (isAdShowable(getConfig().getSecondaryAd())) {
            InterstitialRequest showInterstitialReq = new InterstitialRequest(getConfig().getSecondaryAd(), adCategory, fullScreen, isAppInteraction);
            showWithPolicy(context, showInterstitialReq, adListener);
        } else {
            InterstitialRequest showInterstitialReq = new InterstitialRequest(getConfig().getPrimaryAd(), adCategory, fullScreen, isAppInteraction);
            showWithPolicy(context, showInterstitialReq, adListener);
        }
    }

    /** Show ad dialog with timing and callbacks */
    public void showAdWithDialogTimed(Activity context, AdInfo adInfo, String adCategory, Dialog adProgressDialog, long showDialogTimeout, int showMode, boolean setImmersiveMode,  InterstitialShowListener adListener) {
        // Uses the caller's AdInfo directly, with no primary or secondary choice, and always
        // passes false for app interaction.
        InterstitialRequest showInterstitialReq = new InterstitialRequest(adInfo, adCategory, adProgressDialog, showDialogTimeout, showMode, false, setImmersiveMode);
        showWithPolicy(context, showInterstitialReq, adListener);
    }

    /** Show ad with dialog using default config */
    public void showAdWithDialog(Activity context, String adCategory, Dialog adProgressDialog, int showMode, InterstitialShowListener adListener) {
        // Fills the dialog timeout and immersive flag from the current config.
        showAdWithDialog(context, adCategory, adProgressDialog, getConfig().getTimeoutMillis(), showMode, getConfig().isImmersive(), adListener);
    }

    /** Show ad with dialog and custom timing */
    public void showAdWithDialog(Activity context, String adCategory, Dialog adProgressDialog, long showDialogTimeout, int showMode, boolean setImmersiveMode, InterstitialShowListener adListener) {
        // Always passes false for app interaction.
        showAdWithDialogAndImmersive(context, adCategory, adProgressDialog, showDialogTimeout, showMode, setImmersiveMode, false, adListener);
    }

    /** Show ad with dialog and immersive mode options */
    public void showAdWithDialogAndImmersive(Activity context, String adCategory, Dialog adProgressDialog, long showDialogTimeout, int showMode, boolean setImmersiveMode, boolean isAppInteraction, InterstitialShowListener adListener) {
        // Same slot choice as showAdWithImmersive, but here the arguments reach the request in the
        // constructor's own order.
        if (isAdShowable(getConfig().getPrimaryAd())) {
            InterstitialRequest showInterstitialReq = new InterstitialRequest(getConfig().getPrimaryAd(), adCategory, adProgressDialog, showDialogTimeout, showMode, isAppInteraction, setImmersiveMode);
            showWithPolicy(context, showInterstitialReq, adListener);
        } else if (isAdShowable(getConfig().getSecondaryAd())) {
            InterstitialRequest showInterstitialReq = new InterstitialRequest(getConfig().getSecondaryAd(), adCategory, adProgressDialog, showDialogTimeout, showMode, isAppInteraction, setImmersiveMode);
            showWithPolicy(context, showInterstitialReq, adListener);
        } else {
            InterstitialRequest showInterstitialReq = new InterstitialRequest(getConfig().getPrimaryAd(), adCategory, adProgressDialog, showDialogTimeout, showMode, isAppInteraction, setImmersiveMode);
            showWithPolicy(context, showInterstitialReq, adListener);
        }
    }

    /**
     * Every failure path calls onError(null) then onResult(false) and returns, so a caller always
     * gets a result. The request must not be null, because it is dereferenced without a check.
     */
    public void showLoadedAd(Activity context, InterstitialRequest showInterstitialReq, InterstitialShowListener adListener) {
        if (!ConsentAdsManager.getInstance().isSdkReady()) {
            if (adListener != null) {
                adListener.onError(null);
                adListener.onResult(false);
            }
            return;
        }
        WeakReference<Activity> activityWeakReference = new WeakReference<>(context);
        // A collected or null Activity, or a request with no AdInfo, ends here before any reload
        // or cache lookup.
        if (!ConsentAdsManager.getInstance().isInitialized() || activityWeakReference.get() == null || showInterstitialReq.getAdInfo() == null) {
            if (!ConsentAdsManager.getInstance().isInitialized()) {
                byte[] key = new byte[]{};
                byte[] iv = new byte[]{};
                StringDecoder.decode(key, iv);
            }
            if (adListener != null) {
                adListener.onError(null);
                adListener.onResult(false);
            }
            return;
        }
        // Runs before the showing check and the cache lookup, so it happens even when this show
        // then fails.
        reloadAd(context, showInterstitialReq.getAdInfo(), showInterstitialReq.getAdUnitId());

        // isAdShowing is a static flag on AdLoaderBase shared by all loaders; while it is set, no
        // second full-screen ad is shown over the first.
        if (AdLoaderBase.isAdShowing) {
            byte[] key = new byte[]{};
            byte[] iv = new byte[]{};
            StringDecoder.decode(key, iv);
            if (adListener != null) {
                adListener.onError(null);
                adListener.onResult(false);
            }
            return;
        }

        // Cached ad for this AdInfo.
        LoadedInterstitial loadedInterstitial = getAd(showInterstitialReq.getAdInfo());

        // Without a usable cached ad, a load is requested with the application context so the
        // Activity is not retained. This call still reports failure, and only a later show can use
        // that load.
        if (loadedInterstitial == null || !isAdShowable(showInterstitialReq.getAdInfo())) {
            byte[] key = new byte[]{};
            byte[] iv = new byte[]{};
            StringDecoder.decode(key, iv);
            requestAd(activityWeakReference.get().getApplicationContext(), showInterstitialReq.getAdInfo());
            if (adListener != null) {
                adListener.onError(null);
                adListener.onResult(false);
            }
            return;
        }

        // Notify readiness before showing
        byte[] key = new byte[]{};
        byte[] iv = new byte[]{};
        StringDecoder.decode(key, iv);
        if (adListener != null) {
            // Fired before the callback setup and show; in showWithPolicy's wrapper it is
            // forwarded to the caller's listener.
            adListener.onReady(loadedInterstitial);
        }
        // The request's immersive flag is applied before show so it takes effect for this display.
        loadedInterstitial.setImmersive(showInterstitialReq.isImmersive());
        loadedInterstitial.setFullScreenCallback(new FullScreenContentCallback() {
            // The inner callback is built once, when this anonymous object is constructed, from
            // the application context, the request and the wrapped listener; each event below
            // forwards to it.
            final FullScreenContentCallback callback = createFullScreenCallback(activityWeakReference.get().getApplicationContext(), showInterstitialReq, adListener);

            @Override
            public void onAdShowedFullScreenContent() {
                callback.onAdShowedFullScreenContent();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // On dismissal and on show failure the callback is detached from the ad and the
                // loader listener cleared before forwarding, so this show's listener gets no
                // further events from this ad object.
                if (loadedInterstitial != null) {
                    loadedInterstitial.setFullScreenCallback(null);
                }
                setListener(null);
                callback.onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                if (loadedInterstitial != null) {
                    loadedInterstitial.setFullScreenCallback(null);
                }
                setListener(null);
                callback.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdImpression() {
                callback.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                callback.onAdClicked();
            }
        });

        // LoadedInterstitial.show expects a non-null Activity and silently does nothing if the
        // wrapped ad is null.
        loadedInterstitial.show(activityWeakReference.get());
    }

    @Override
    public int getAdType() {
        return 2;
    }

    /**
     * Preload ads as specified in configuration
     */
    public void preloadAds(Context applicationContext) {
        // Holds the inherited lock while both slots are prepared, with no listener to notify.
        synchronized (lock) {
            // Load both primary and secondary ads if configured
            loadAdsWithCallback(applicationContext, null);
        }
    }

    /**
     * Load ads with callback support; the listener is notified once: of the first ad loaded, or of
     * an error once every configured ad has failed
     */
    public void loadAdsWithCallback(Context applicationContext, AdLoadListener adListener) {
        // With neither slot configured, the listener gets one onError(null) and nothing is loaded.
        if (getConfig().getPrimaryAd() == null && getConfig().getSecondaryAd() == null) {
            if (adListener != null) {
                adListener.onError(null);
            }
            return;
        }
        InterstitialLoadCallback loadCallback = new InterstitialLoadCallback() {
            boolean done = false;
            // pending starts at the number of configured slots. With both configured it is 2: the
            // first error drops it to 1 and is ignored, and the second drops it to 0 and is
            // reported. If one slot loads first, done is set and any later error or load is
            // ignored.
            int pending = (getConfig().getPrimaryAd() != null ? 1 : 0) + (getConfig().getSecondaryAd() != null ? 1 : 0);

            @Override
            public void onError(AdErrorInfo error) {
                // done is checked before the decrement, so pending stops changing once the outcome
                // has been reported.
                if (done || --pending > 0) {
                    return;
                }
                done = true;
                if (adListener != null) {
                    adListener.onError(error);
                }
            }

            @Override
            public void onLoaded(AdInstance ad) {
                // The loaded AdInstance is cast to ShowableAd, so a different AdInstance type
                // would throw ClassCastException here.
                onReady((ShowableAd) ad);
            }

            public void onReady(ShowableAd ad) {
                if (done) {
                    return;
                }
                done = true;
                if (adListener != null) {
                    adListener.onReady(ad);
                }
            }
        };
        // Both slots share this one callback object, so its done flag and pending counter cover
        // both loads.
        if (getConfig().getPrimaryAd() != null) {
            prepareAd(applicationContext, getConfig().getPrimaryAd(), loadCallback);
        }
        if (getConfig().getSecondaryAd() != null) {
            prepareAd(applicationContext, getConfig().getSecondaryAd(), loadCallback);
        }
    }

    @Override
    public void doLoad(Context context, AdRequestInfo loadInterstitialReq, @Nullable InterstitialLoadCallback adLoadCallback) {
        // SDK not ready or a null context reports onError(null) and starts nothing.
        if (!ConsentAdsManager.getInstance().isSdkReady() || context == null) {
            if (adLoadCallback != null) {
                adLoadCallback.onError(null);
            }
            return;
        }

        // Only the application context is kept, through a weak reference, so the load never holds
        // an Activity; the following check covers a reference that is already empty.
        Reference<Context> contextWeakReference = new WeakReference<>(context.getApplicationContext());

        if (contextWeakReference.get() == null) {
            if (adLoadCallback != null) {
                adLoadCallback.onError(null);
            }
            return;
        }

        // When the settings report enabled, the primary ad unit id is replaced by the result of
        // StringDecoder.decode before the empty-id check below.
        if (ConsentAdsManager.getInstance().getSettings().isEnabled()) {
            byte[] key = new byte[]{};
            byte[] iv = new byte[]{};
            String devAdUnit = StringDecoder.decode(key, iv);
            loadInterstitialReq.getAdInfo().setPrimaryAdUnitId(devAdUnit);
        }

        // Expiry from the config, or the default when there is no config
        loadInterstitialReq.getAdInfo().setPrimaryExpiryMillis(getConfig() == null ? 3000000L : getConfig().getExpiryMillis());

        // A null or empty ad unit id reports onError before the lock is taken or any status
        // changes.
        if (TextUtils.isEmpty(loadInterstitialReq.getAdInfo().getPrimaryAdUnitId())) {
            if (adLoadCallback != null) {
                adLoadCallback.onError(null);
            }
            return;
        }

        // The cache is read outside the lock; the value is handed out only if canShowAd approves
        // it inside the lock.
        LoadedInterstitial cachedAd = getAd(loadInterstitialReq.getAdInfo());

        synchronized (lock) {
            // Unless the request is already flagged as loading, a fresh cached ad is returned at
            // once. If the primary status is 0, the value set below when a load starts, the
            // callback is only registered and no second SDK load starts. A request flagged as
            // loading skips both checks and forces a new load.
            if (!loadInterstitialReq.isLoading()) {
                if (canShowAd(loadInterstitialReq.getAdInfo())) {
                    // Cached ad still fresh, return immediately
                    byte[] key = new byte[]{};
                    byte[] iv = new byte[]{};
                    StringDecoder.decode(key, iv);
                    if (adLoadCallback != null) {
                        adLoadCallback.onLoaded(cachedAd);
                    }
                    return;
                }
                if (loadInterstitialReq.getAdInfo().getPrimaryStatus() == 0) {
                    // Currently loading, just update callback and wait
                    byte[] key = new byte[]{};
                    byte[] iv = new byte[]{};
                    StringDecoder.decode(key, iv);
                    setListener(adLoadCallback);
                    return;
                }
            }

            // Reset for fresh load
            loadInterstitialReq.getAdInfo().setPrimaryStatus(0);
            // This and the status reset run inside the lock, so a concurrent doLoad sees status 0
            // and waits instead of starting its own load.
            loadInterstitialReq.setLoading(false);
        }
        // Cancel any scheduled/pending load for this ad before starting a fresh load
        cancelScheduledLoad(loadInterstitialReq.getAdInfo());
        // Drops the listener for this AdInfo so the new load's callback is the one that gets the
        // result.
        unregisterPendingListener(loadInterstitialReq.getAdInfo());
        byte[] key = new byte[]{};
        byte[] iv = new byte[]{};
        StringDecoder.decode(key, iv);

        // Each request uses the HTTP timeout from the config.
        AdRequest adRequestBuilder = new AdRequest.Builder()
                .setHttpTimeoutMillis(getConfig().getHttpTimeoutMillis())
                .build();

        // Records when this request was sent.
        loadInterstitialReq.getAdInfo().setPrimaryRequestedAtMillis(System.currentTimeMillis());
        // The load callback is stored under this AdInfo before the SDK call, so the SDK callbacks
        // below can find it by the same key.
        putLoadCallback(loadInterstitialReq.getAdInfo(), createLoadCallback(contextWeakReference.get(), loadInterstitialReq, adLoadCallback));

        InterstitialAd.load(contextWeakReference.get(),
                loadInterstitialReq.getAdInfo().getPrimaryAdUnitId(),
                adRequestBuilder,
                new InterstitialAdLoadCallback() {
                    // Captures this request's AdInfo as the key for looking up, forwarding to and
                    // removing the stored load callback.
                    private final AdInfo adInfo = loadInterstitialReq.getAdInfo();

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        LoadedInterstitial loadedIntAd = new LoadedInterstitial(interstitialAd);
                        // The stored callback is called, then removed so it fires once, then the
                        // inherited listeners are told of success.
                        if (getLoadCallback(adInfo) != null) {
                            getLoadCallback(adInfo).onAdLoaded(loadedIntAd);
                        }
                        removeLoadCallback(adInfo);
                        notifySuccess(loadedIntAd);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        byte[] key = new byte[]{};
                        byte[] iv = new byte[]{};
                        StringBuilder stringBuilder = new StringBuilder()
                                .append(StringDecoder.decode(key, iv))
                                .append(loadAdError.getMessage());

                        if (getLoadCallback(adInfo) != null) {
                            getLoadCallback(adInfo).onAdFailedToLoad(loadAdError);
                        }
                        removeLoadCallback(adInfo);
                        // Only the SDK error code reaches the inherited failure notification.
                        InterstitialManager.this.notifyFailure(loadAdError.getCode());
                    }
                });
    }

    /**
     * The dialog is dismissed only if it is showing and its context is not restricted; otherwise
     * it is made cancelable so the user can close it. Dialog exceptions are printed and swallowed
     * so the show step still runs.
     */
    public final void dismissDialogAndShow(InterstitialRequest request, WeakReference<Activity> activityWeakReference, Activity context, InterstitialShowListener internalCallback, InterstitialShowListener listener) {
        try {
            Context contextDialog = request.getDialog().getContext();
            if (request.getDialog().isShowing()) {
                if (contextDialog != null && !contextDialog.isRestricted()) {
                    request.getDialog().dismiss();
                } else {
                    request.getDialog().setCancelable(true);
                    request.getDialog().setCanceledOnTouchOutside(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the Activity gone, the failure goes straight to the outer listener, bypassing the
        // internal wrapper.
        if (activityWeakReference.get() != null) {
            showLoadedAd(context, request, internalCallback);
        } else if (listener != null) {
            listener.onError(null);
            listener.onResult(false);
        }
    }

    @Override
    public AdRequestInfo createLoadRequest(AdInfo adInfo, boolean showImmediately) {
        // Builds the load request handed back to the base loader.
        return new AdRequestInfo(adInfo,showImmediately);
    }

    public void showWithPolicy(Activity context, InterstitialRequest request, InterstitialShowListener listener) {
        // Unlike showLoadedAd, this early exit reports only onResult(false), with no onError.
        if (!ConsentAdsManager.getInstance().isSdkReady()) {
            if (listener != null) {
                listener.onResult(false);
            }
            return;
        }
        WeakReference<Activity> activityWeakReference = new WeakReference<>(context);
        int showMode = request.getShowMode();
        // Forwards every event to the caller's listener. A click triggers requestAd and a showed
        // event triggers prepareAd, both with the application context, so the next ad is being
        // loaded.
        InterstitialShowListener internalCallback = new InterstitialShowListener() {
            @Override
            public void onResult(boolean shown) {
                // In mode 2 a successful show brings up the dialog, and the caller's
                // onResult(true) is delayed until the timeout ends and the dialog is dismissed or
                // made cancelable.
                if (showMode == 2 && request.getDialog() != null && shown) {
                    request.getDialog().show();
                    AdScheduler.getInstance().schedule(() -> {
                                try {
                                    Context dialogContext = request.getDialog().getContext();
                                    if (request.getDialog().isShowing()) {
                                        if (dialogContext != null && !dialogContext.isRestricted()) {
                                            request.getDialog().dismiss();
                                        } else {
                                            request.getDialog().setCancelable(true);
                                            request.getDialog().setCanceledOnTouchOutside(true);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (listener != null) {
                                    listener.onResult(shown);
                                }
                            },
                            request.getTimeoutMillis());
                } else {
                    if (listener != null) {
                        listener.onResult(shown);
                    }
                }
            }

            @Override
            public void onError(AdErrorInfo loadAdError) {
                if (listener != null) {
                    listener.onError(loadAdError);
                }
            }

            @Override
            public void onReady(@NonNull ShowableAd ad) {
                byte[] key = new byte[]{};
                byte[] iv = new byte[]{};
                StringDecoder.decode(key, iv);
                if (listener != null ) {
                    listener.onReady(ad);
                }
            }

            @Override
            public void onAdClicked() {
                requestAd(ConsentAdsManager.getInstance().getApplicationContext(), request.getAdInfo(), request.getAdUnitId());
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdImpression() {
                if (listener != null) {
                    listener.onAdImpression();
                }
            }

            @Override
            public void onAdShowed() {
                prepareAd(ConsentAdsManager.getInstance().getApplicationContext(), request.getAdInfo(), request.getAdUnitId());
                if (listener != null) {
                    listener.onAdShowed();
                }
            }
        };
        // Mode 0 shows at once, with no dialog.
        if (showMode == 0) {
            byte[] key = new byte[]{};
            byte[] iv = new byte[]{};
            StringDecoder.decode(key, iv);
            showLoadedAd(activityWeakReference.get(), request, internalCallback);
        } else if (showMode == 1 && request.getDialog() != null) {
            byte[] key = new byte[]{};
            byte[] iv = new byte[]{};
            StringDecoder.decode(key, iv);
            // Check the display timing before showing the dialog
            if (!isAdFresh(AdManager.getInstance().getSettings().getDisplayTimeoutMillis() - request.getTimeoutMillis())) {
                if (listener != null) {
                    listener.onError(null);
                    listener.onResult(false);
                }
                return;
            }
            if (isAdShowable(request.getAdInfo() )) {
                request.getDialog().show();
                AdScheduler.getInstance().schedule(() -> dismissDialogAndShow(request, activityWeakReference, context, internalCallback, listener),
                    request.getTimeoutMillis());
            } else {
                showLoadedAd(activityWeakReference.get(), request, internalCallback);
            }
        } else if (showMode == 2 && request.getDialog() != null) {
            byte[] key = new byte[]{};
            byte[] iv = new byte[]{};
            StringDecoder.decode(key, iv);

            if (!isAdShowable(request.getAdInfo() )) {
                showLoadedAd(activityWeakReference.get(), request, internalCallback);
            } else {
                showLoadedAd(activityWeakReference.get(), request, internalCallback);
            }
        } else {
            // Any other mode, or mode 1 or 2 without a dialog, shows at once.
            showLoadedAd(activityWeakReference.get(), request, internalCallback);
        }
    }
}
