/*
 * Coordinates loading and caching of ads keyed by AdInfo, and leaves the actual request to
 * subclasses through doLoad and performLoad. Loaded ads are kept in loadedAds. loadAdWhenReady
 * defers a load by scheduling a Runnable on AdScheduler under a request key, and retries after
 * getTimeoutMillis while the app is in the background or offline. When the network is down,
 * registerPendingLoad also attaches a NetworkStateListener through ConnectivityObserver so the
 * load can restart once connectivity returns. Both kinds of pending work are tracked per request
 * key, and cancelScheduledLoad and unregisterPendingListener remove them.
 */
package ads.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import threading.AdScheduler;
import ads.settings.ReloadRequest;
import app.common.ConnectivityObserver;
import app.lifecycle2.BaseApplication;
import tasks.NetworkStateListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

/**
 * Load/cache coordinator for ads. See {@link AdLoaderApi} for the public contract.
 */
public abstract class AbstractAdLoader<
        A extends AdInstance,
        I extends AdInstance,
        LCB extends AdLoadListener<I>,
        LC extends AdRequestParams,
        IC extends BaseAd>
        implements AdLoaderApi<I, LCB, LC> {
    public final String tag = getClass().getSimpleName();
    public final Object lock = new Object();
    /**
     * Every access in this class goes through putAd, getAd and removeAd, which synchronize on the
     * map itself rather than on lock or this.
     */
    public final ArrayMap<AdInfo, A> loadedAds = new ArrayMap<>();
    /**
     * Written by loadAdWhenReady and cancelScheduledLoad, both synchronized on this; one entry per
     * key, with a later put replacing the earlier one.
     */
    public final HashMap<Object, Runnable> pendingRunnables = new HashMap<>();
    public final HashMap<AdInfo, Boolean> loadedFlags = new HashMap<>();
    public HashMap<Object, NetworkStateListener> pendingListeners = new HashMap<>();

    public void prepareAd(Context context, AdInfo adInfo, String payloadKey) {
        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        performLoad(context, adInfo, payloadKey, ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
    }

    public void prepareAdWithoutCallback(Context context, AdInfo adInfo, String payloadKey) {
        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        performLoad(context, adInfo, payloadKey, ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
    }

    /**
     * Cancels any earlier scheduled load for this key first, so a new call replaces the pending
     * work instead of adding to it. Does nothing while AdManager is not ready.
     */
    public synchronized void loadAdWhenReady(Context context, LC loadRequest, Object requestKey, AdErrorInfo adError, LCB callback) {
        cancelScheduledLoad(requestKey);
        if (!AdManager.getInstance().isReady()) {
            return;
        }
        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});

        final WeakReference<Context> contextRef = new WeakReference<>(context);
        // When offline, a ReloadRequest gets no network listener, while any other request has its
        // old listener replaced by one registered against the application context. The Runnable
        // below is scheduled in both cases.
        if (!ConnectivityObserver.isNetworkAvailable(contextRef.get())) {
            if (!(loadRequest instanceof ReloadRequest)) {
                unregisterPendingListener(requestKey);
                registerPendingLoad(AdManager.getInstance().getApplicationContext(), loadRequest, callback, requestKey);
            }
        }

        final Object pendingKey = requestKey;
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // The context is held only weakly. If it has been collected, the load is abandoned
                // and the callback receives onError with a null error.
                if (contextRef.get() == null) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    return;
                }

                // In the background with an attached application, or with no network, the Runnable
                // reschedules itself after the same timeout. It stays in pendingRunnables, so
                // cancelScheduledLoad can still stop this retry loop.
                if ((AdManager.getInstance().getActivityContext() != null && BaseApplication.isInBackground())
                        || !ConnectivityObserver.isNetworkAvailable(contextRef.get())) {
                    ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                    AdScheduler.getInstance().schedule(this, getTimeoutMillis(loadRequest.getAdInfo()));
                } else {
                    // request the ad
                    ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                    // Clears the force flag, drops this key's scheduled entry and loads with the
                    // application context rather than the caller's context.
                    loadRequest.setForceLoad(false);
                    cancelScheduledLoad(pendingKey);
                    doLoad(contextRef.get().getApplicationContext(), loadRequest, callback);
                }

            }
        };

        pendingRunnables.remove(requestKey);
        // Only a non-null key is scheduled, and a String key must also be non-empty. For example,
        // key "" or null builds the Runnable but never runs it, while an Integer key of 0 is
        // scheduled.
        if (requestKey != null && (!(requestKey instanceof String) || !TextUtils.isEmpty(requestKey.toString()))) {
            pendingRunnables.put(requestKey, pendingRunnable);
            AdScheduler.getInstance().schedule(pendingRunnable, getTimeoutMillis(loadRequest.getAdInfo()));
        }
    }

    @Override
    public void loadAd(Context context, AdInfo adInfo, AdLoadListener callback) {
        AdLoaderHelper.loadAd(this, context, adInfo, callback);
    }

    /**
     * AdInfo does not override equals or hashCode, so entries are keyed by the instance itself; a
     * different AdInfo with the same contents finds nothing.
     */
    public void putAd(AdInfo adInfo, A ad) {
        synchronized (loadedAds) {
            loadedAds.put(adInfo, ad);
        }
    }

    public void requestAd(Context context, AdInfo adInfo, String adKey) {
        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        performLoad(context, adInfo, adKey, ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
    }

    @Nullable
    public A getAd(AdInfo adInfo) {
        synchronized (loadedAds) {
            return loadedAds.get(adInfo);
        }
    }


    public String generateRequestId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Empty hook that the network listener calls just before it restarts a load in the foreground.
     */
    public void onAdReleased(AdInfo adInfo) {
    }

    @Override
    public abstract void doLoad(Context context, LC loadRequest, LCB loadCallback);

    public abstract long getTimeoutMillis(AdInfo adInfo);

    public abstract int getAdType();

    public abstract IC getConfig();

    public abstract void performLoad(Context context, AdInfo adInfo, String dataKey, String loadType);

    /**
     * The context is held weakly. The listener is registered under requestKey and kept in
     * pendingListeners so that unregisterPendingListener can remove it; any state other than 0
     * leaves it registered.
     */
    public void registerPendingLoad(Context context, LC loadRequest, LCB callback, Object requestKey) {
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        final Object pendingKey = requestKey;
        NetworkStateListener networkListener = new NetworkStateListener() {
            @Override
            public void onNetworkStateChanged(int state) {
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                if (!AdManager.getInstance().isReady()) {
                    return;
                }
                if (contextRef.get() == null) {
                    ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                    return;
                }
                if (state == 0) {
                    // In the background, the listener removes itself and hands the request back to
                    // loadAdWhenReady, which schedules a delayed retry rather than loading at
                    // once.
                    if (BaseApplication.isInBackground()) {
                        // try loading right now
                        unregisterPendingListener(pendingKey);
                        AbstractAdLoader.this.loadAdWhenReady(contextRef.get(), loadRequest, pendingKey, null, callback);
                    } else {
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                        // in the foreground
                        if (AdManager.getInstance().getActivityContext() != null && !AdManager.getInstance().getActivityContext().isInitialized()) {
                            // An attached application that is not yet initialized is initialized
                            // here only when getInitState returns 2.
                            if (AdManager.getInstance().getActivityContext().getInitState() == 2) {
                                AdManager.getInstance().getActivityContext().initialize();
                            }
                        }

                        // Loads directly only while in the foreground with an attached
                        // application. Otherwise the listener stays registered for the next
                        // change.
                        if (AdManager.getInstance().getActivityContext() != null && !BaseApplication.isInBackground()) {
                            unregisterPendingListener(pendingKey);
                            onAdReleased(loadRequest.getAdInfo());
                            doLoad(contextRef.get().getApplicationContext(), loadRequest, callback);
                        }

                    }
                }
            }
        };
        ConnectivityObserver.registerListener(context, networkListener, requestKey);
        pendingListeners.put(requestKey, networkListener);
    }

    public A removeAd(AdInfo adInfo) {
        synchronized (loadedAds) {
            return loadedAds.remove(adInfo);
        }
    }

    /**
     * Unregisters using AdManager's application context and then drops the map entry; unknown keys
     * are ignored.
     */
    public synchronized void unregisterPendingListener(Object pendingKey) {
        if (pendingListeners.get(pendingKey) != null) {
            ConnectivityObserver.unregisterListener(AdManager.getInstance().getApplicationContext(), pendingListeners.get(pendingKey), pendingKey);
            pendingListeners.remove(pendingKey);
        }
    }

    public synchronized void cancelScheduledLoad(Object requestKey) {
        if (pendingRunnables.get(requestKey) != null) {
            ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
            AdScheduler.getInstance().cancel(pendingRunnables.get(requestKey));
            pendingRunnables.remove(requestKey);
        }
    }

    public void reloadAd(Context context, AdInfo adInfo, String dataKey) {
        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        performLoad(context, adInfo, dataKey, ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
    }


    public void refreshAd(Context context, AdInfo adInfo, String dataKey) {
        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        performLoad(context, adInfo, dataKey, ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
    }

}
