/*
 * Runs the shared load and show lifecycle for ad loaders built on the Google Mobile Ads callbacks.
 * Load calls from prepareAd, loadAdWithListener and loadAdFromContext go to startLoad, which
 * either calls doLoad with a request from the subclass's createLoadRequest or answers from the
 * stored ad. The load callback stores or removes the ad and sets the AdInfo primary status: 1
 * after a load, 2 after a failure, and -1 after a close or show failure. The full-screen callback
 * keeps the static showing flag and last-shown time, then starts a forced reload. While the status
 * is 0, one pending listener can be parked until notifySuccess or notifyFailure delivers to it and
 * clears it.
 */
package ads3;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.ConsentAdsManager;
import ads.core.AbstractEnabledAd;
import ads.core.AdErrorInfo;
import ads.core.AdInfo;
import ads.core.AdInstance;
import ads.core.AdLoadListener;
import ads.core.AdRequestParams;
import ads.core.AdShowListener;
import ads.core.AdVisibilityState;
import ads.core.LoadRequest;
import ads.core.TypedAdListener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;

import strings.StringDecoder;

public abstract class AdLoaderBase<A extends AdInstance, I extends AdInstance, LC extends LoadRequest, LCB extends AdLoadListener<I>, SCB extends TypedAdListener<I>, SC extends AdVisibilityState, IC extends AbstractEnabledAd> extends BaseEventReporter<A, I, LC, LCB, IC> {
    /**
     * Static, so every loader instance of every ad type shares it. It is written on close or show
     * failure for ad types 0 to 2 and read by TimedAdLoader.isExpired. Its start value of 0 makes
     * the first interval check pass.
     */
    public static long lastShownTimeMillis = 0;
    /**
     * Static flag shared by all loaders: set true when full-screen content shows, and false again
     * on dismiss or on show failure.
     */
    public static boolean isAdShowing = false;
    /**
     * Copied from the inherited tag when the instance is built, because superclass fields are set
     * before this initializer runs.
     */
    public final String adUnitId = tag;
    /**
     * Holds only one pending listener: a later setListener replaces an earlier one, and each
     * notify call delivers to it once and then sets it to null.
     */
    public AdLoadListener listener = null;
    /**
     * Keyed by AdInfo. Every access synchronizes on the map itself, not on the loader's lock.
     */
    public ArrayMap<AdInfo, AdLoadCallback<A>> loadCallbacks = new ArrayMap<>();

    /**
     * The static forwarders below let the anonymous callbacks reach instance members through the
     * outer loader.
     */
    public static AdInstance removeAdOnFailure(AdLoaderBase loader, AdInfo adIdentifier) {
        return loader.removeAd(adIdentifier);
    }

    public static String getAdUnitId(AdLoaderBase loader) {
        return loader.adUnitId;
    }

    public static void loadAdInternal(AdLoaderBase loader, Context context, AdRequestParams request, Object adInfo, AdErrorInfo error, AdLoadListener callback) {
        loader.loadAdWhenReady(context, request, adInfo, error, callback);
    }

    public static void storeLoadedAd(AdLoaderBase loader, AdInfo adIdentifier, AdInstance ad) {
        loader.putAd(adIdentifier, ad);
    }

    public static AdInstance removeAdOnShowFailed(AdLoaderBase loader, AdInfo adIdentifier) {
        return loader.removeAd(adIdentifier);
    }

    public static String getAdUnitIdOnImpression(AdLoaderBase loader) {
        return loader.adUnitId;
    }

    public static AdInstance removeAdOnDismiss(AdLoaderBase loader, AdInfo adIdentifier) {
        return loader.removeAd(adIdentifier);
    }

    public static String getAdUnitIdOnShow(AdLoaderBase loader) {
        return loader.adUnitId;
    }

    public static String getAdUnitIdOnLoad(AdLoaderBase loader) {
        return loader.adUnitId;
    }

    public static String getAdResponseId(AdLoaderBase loader) {
        return loader.getResponseId();
    }

    public static String getAdUnitIdOnClick(AdLoaderBase loader) {
        return loader.adUnitId;
    }

    public static String getAdUnitIdOnDismiss(AdLoaderBase loader) {
        return loader.adUnitId;
    }

    public static String getAdUnitIdOnShowFailed(AdLoaderBase loader) {
        return loader.adUnitId;
    }

    /**
     * The subclass builds the request. forceLoad marks requests that startLoad sends to doLoad
     * without consulting shouldLoadAd.
     */
    public abstract LC createLoadRequest(AdInfo identifier, boolean forceLoad);

    /**
     * The context is held weakly, so a pending load does not keep an Activity alive; the retry
     * below runs only while it is still reachable.
     */
    public AdLoadCallback<A> createLoadCallback(Context activity, LC loadConfig, LCB callback) {
        WeakReference<Context> reference = new WeakReference<>(activity);
        return new AdLoadCallback<A>() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                AdLoaderBase.getAdUnitId(AdLoaderBase.this);
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                // The stored ad is dropped and the status set to 2 before the retry, so
                // shouldLoadAd sees a non-zero status with no ad.
                AdLoaderBase.removeAdOnFailure(AdLoaderBase.this, loadConfig.getAdInfo());
                loadConfig.getAdInfo().setPrimaryStatus(2);
                // Retry through the base loader when the config allows it for the current mode
                if (!TextUtils.isEmpty(loadConfig.getAdInfo().getPrimaryAdUnitId()) && reference.get() != null && AdLoaderBase.this.getConfig() != null && AdLoaderBase.this.getConfig().isRetryAllowed(ConsentAdsManager.getInstance().getMode())) {
                    // The retry gets the load config as its request params plus the wrapped error
                    // code, and no listener, so the caller's callback still receives the failure
                    // below.
                    AdLoaderBase.loadAdInternal(AdLoaderBase.this, reference.get(), loadConfig, loadConfig.getAdInfo(), new AdErrorWrapper(adError.getCode()), null);
                }
                // adError is annotated non-null; the -1 branch only covers a null slipping
                // through.
                loadConfig.getAdInfo().setPrimaryErrorCode(adError == null ? -1 : adError.getCode());
                if (callback != null) {
                    callback.onAdLoadFailed(adError == null ? null : new AdErrorWrapper(adError.getCode()));
                }
            }

            @Override
            public void onAdLoaded(@NonNull A ad) {
                AdLoaderBase.getAdUnitIdOnLoad(AdLoaderBase.this);
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                // The ad is stored before the status becomes 1, so isAdShowable passes as soon as
                // the status is set.
                AdLoaderBase.storeLoadedAd(AdLoaderBase.this, loadConfig.getAdInfo(), ad);
                loadConfig.getAdInfo().setPrimaryStatus(1);
                // The default unit id is filled only when empty, with getResponseId, which returns
                // generateRequestId; a value already present is kept.
                if (loadConfig.getAdInfo().getDefaultAdUnitId().isEmpty()) {
                    loadConfig.getAdInfo().setDefaultAdUnitId(AdLoaderBase.getAdResponseId(AdLoaderBase.this));
                }
                // The ad is told it loaded before the caller's callback runs.
                ad.onLoaded();
                if (callback != null) {
                    callback.onAdLoaded(ad);
                }
            }
        };
    }

    @Nullable
    public AdLoadCallback<A> getLoadCallback(AdInfo adIdentifier) {
        AdLoadCallback<A> result;
        synchronized (this.loadCallbacks) {
            result = this.loadCallbacks.get(adIdentifier);
        }
        return result;
    }

    /**
     * As in the load callback, the context is held weakly. It is used only for the post-dismiss or
     * post-failure reload, which switches to the application context.
     */
    public FullScreenContentCallback createFullScreenCallback(Context activity, SC loadedAd, SCB callback) {
        WeakReference<Context> reference = new WeakReference<>(activity);
        return new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                AdLoaderBase.getAdUnitIdOnClick(AdLoaderBase.this);
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AdLoaderBase.getAdUnitIdOnDismiss(AdLoaderBase.this);
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                // Checked before the ad is removed below, while it is still stored with status 1.
                // Only ad types 0, 1 and 2 update the shared last-shown time.
                if (AdLoaderBase.this.isAdShowable(loadedAd.getAdInfo()) && (AdLoaderBase.this.getAdType() == 0 || AdLoaderBase.this.getAdType() == 1 || AdLoaderBase.this.getAdType() == 2)) {
                    AdLoaderBase.lastShownTimeMillis = System.currentTimeMillis();
                }
                AdLoaderBase.isAdShowing = false;
                // Removing the ad and setting status -1 makes shouldLoadAd true for this AdInfo:
                // the status is non-zero and no ad is stored.
                AdLoaderBase.removeAdOnDismiss(AdLoaderBase.this, loadedAd.getAdInfo());
                loadedAd.getAdInfo().setPrimaryStatus(-1);
                if (loadedAd.isReady() && reference.get() != null) {
                    // The reload uses a forced request and no listener, so it bypasses
                    // shouldLoadAd and reports to nobody.
                    AdLoaderBase.this.doLoad(reference.get().getApplicationContext(), AdLoaderBase.this.createLoadRequest(loadedAd.getAdInfo(), true), null);
                }
                if (callback != null) {
                    // onAdClosed is followed by onAdFinished(true); the show-failure path below
                    // ends with onAdFinished(false) instead.
                    callback.onAdClosed();
                    callback.onAdFinished(true);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                AdLoaderBase.getAdUnitIdOnShowFailed(AdLoaderBase.this);
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                if (AdLoaderBase.this.isAdShowable(loadedAd.getAdInfo()) && (AdLoaderBase.this.getAdType() == 0 || AdLoaderBase.this.getAdType() == 1 || AdLoaderBase.this.getAdType() == 2)) {
                    AdLoaderBase.lastShownTimeMillis = System.currentTimeMillis();
                }
                AdLoaderBase.isAdShowing = false;
                loadedAd.getAdInfo().setPrimaryStatus(-1);
                AdLoaderBase.removeAdOnShowFailed(AdLoaderBase.this, loadedAd.getAdInfo());
                if (loadedAd.isReady() && reference.get() != null) {
                    AdLoaderBase.this.doLoad(reference.get().getApplicationContext(), AdLoaderBase.this.createLoadRequest(loadedAd.getAdInfo(), true), null);
                }
                if (callback != null) {
                    // Only the error code is wrapped; the error's message and domain are not
                    // passed on.
                    callback.onAdShowFailed(adError != null ? new AdErrorWrapper(adError.getCode()) : null);
                    callback.onAdFinished(false);
                }
            }

            @Override
            public void onAdImpression() {
                AdLoaderBase.getAdUnitIdOnImpression(AdLoaderBase.this);
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                if (callback != null) {
                    callback.onAdImpression();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AdLoaderBase.getAdUnitIdOnShow(AdLoaderBase.this);
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                AdLoaderBase.isAdShowing = true;
                if (callback != null) {
                    callback.onAdShowed();
                }
            }
        };
    }

    /**
     * Delivers to the parked listener, if any, and clears it, so each parked listener gets at most
     * one result.
     */
    public void notifyFailure(@NonNull int code) {
        if (getListener() != null) {
            getListener().onAdLoadFailed(new AdErrorInfo(code, null, null));
        }
        this.listener = null;
    }

    /**
     * Loads without any listener; results only update the stored ad and the AdInfo status.
     */
    public void requestAd(Context activity, AdInfo adIdentifier) {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        prepareAd(activity, adIdentifier, (LCB) null);
    }

    public void loadAdWithListener(Context activity, AdInfo adIdentifier, @Nullable LCB callback) {
        // Holds the inherited lock for the whole check-and-start, so concurrent calls start their
        // loads one at a time.
        synchronized (this.lock) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            WeakReference<Context> reference = new WeakReference<>(activity);
            // A collected context, a null identifier or an empty primary unit id fails at once
            // with a null error, without loading.
            if (reference.get() == null || adIdentifier == null || TextUtils.isEmpty(adIdentifier.getPrimaryAdUnitId())) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                if (callback != null) {
                    callback.onAdLoadFailed(null);
                }
                return;
            }
            // Always forced, so startLoad skips shouldLoadAd. The application context is passed on
            // so the load does not hold the caller's context.
            startLoad(reference.get().getApplicationContext(), adIdentifier, true, callback);
        }
    }

    public void putLoadCallback(AdInfo adIdentifier, AdLoadCallback<A> callback) {
        synchronized (this.loadCallbacks) {
            this.loadCallbacks.put(adIdentifier, callback);
        }
    }

    public AdLoadCallback<A> removeLoadCallback(AdInfo adIdentifier) {
        AdLoadCallback<A> remove;
        synchronized (this.loadCallbacks) {
            remove = this.loadCallbacks.remove(adIdentifier);
        }
        return remove;
    }

    /**
     * Same one-shot delivery as notifyFailure: the parked listener gets the ad and is then
     * cleared.
     */
    public void notifySuccess(@NonNull A ad) {
        if (getListener() != null) {
            getListener().onAdLoaded(ad);
        }
        this.listener = null;
    }

    public String getResponseId() {
        return generateRequestId();
    }

    public void setListener(AdLoadListener lcb) {
        this.listener = lcb;
    }

    public AdLoadListener getListener() {
        return this.listener;
    }

    @Override
    public void loadAdFromContext(Context context, AdInfo adIdentifier, @Nullable LCB callback) {
        startLoad(context, adIdentifier, false, callback);
    }

    /**
     * Validates like loadAdWithListener, then loads only when shouldLoadAd says so. For example,
     * with status 1, a stored ad and a non-loadable AdInfo, the callback gets the stored ad at
     * once. With status 0, the callback is parked until the load in progress reports.
     */
    public void prepareAd(Context activity, AdInfo adIdentifier, @Nullable LCB callback) {
        WeakReference<Context> reference = new WeakReference<>(activity);
        if (reference.get() == null || adIdentifier == null || TextUtils.isEmpty(adIdentifier.getPrimaryAdUnitId())) {
            if (callback != null) {
                callback.onAdLoadFailed(null);
                return;
            }
            return;
        }
        if (shouldLoadAd(adIdentifier)) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            // This call goes through loadAdWithListener, so the load is forced even though
            // shouldLoadAd already allowed it.
            loadAdWithListener(reference.get(), adIdentifier, callback);
        } else {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (adIdentifier.getPrimaryStatus() == 0) {
                setListener(callback);
            } else if (callback != null) {
                callback.onAdLoaded(getAd(adIdentifier));
            }
        }
    }

    /**
     * True only with a non-empty primary unit id, a stored ad, status 1 and an unexpired AdInfo.
     * The identifier must be non-null, since it is dereferenced without a check.
     */
    public boolean canShowAd(AdInfo adIdentifier) {
        if (getAd(adIdentifier) == null) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return (TextUtils.isEmpty(adIdentifier.getPrimaryAdUnitId()) || getAd(adIdentifier) == null || adIdentifier.getPrimaryStatus() != 1 || adIdentifier.isPrimaryExpired()) ? false : true;
    }

    /**
     * True when the AdInfo reports loadable, or when its status is non-zero and no ad is stored,
     * such as -1 after a dismiss or 2 after a failure. The second clause dereferences the
     * identifier, so callers must pass non-null.
     */
    public boolean shouldLoadAd(AdInfo adIdentifier) {
        return (adIdentifier != null && adIdentifier.isPrimaryLoadable()) || (adIdentifier.getPrimaryStatus() != 0 && getAd(adIdentifier) == null);
    }

    /**
     * Same test as canShowAd without the unit-id check; used by the full-screen callback to decide
     * whether to record the show time.
     */
    public boolean isAdShowable(AdInfo adIdentifier) {
        return getAd(adIdentifier) != null && adIdentifier.getPrimaryStatus() == 1 && !adIdentifier.isPrimaryExpired();
    }

    public void startLoad(Context context, AdInfo adIdentifier, boolean isForceLoad, @Nullable LCB callback) {
        // When ConsentAdsManager reports ads disabled, the callback gets a null error and nothing
        // is loaded or parked.
        if (!ConsentAdsManager.getInstance().isAdsEnabled()) {
            if (callback != null) {
                callback.onAdLoadFailed(null);
            }
        } else if (isForceLoad || shouldLoadAd(adIdentifier)) {
            doLoad(context, createLoadRequest(adIdentifier, isForceLoad), callback);
        } else {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            // Same fallback as prepareAd: status 0 parks the callback as the pending listener; any
            // other status hands over whatever getAd returns.
            if (adIdentifier.getPrimaryStatus() == 0) {
                setListener(callback);
            } else if (callback != null) {
                callback.onAdLoaded(getAd(adIdentifier));
            }
        }
    }
}
