/*
 * Shows banner ads from Google Mobile Ads AdViews inside containers, keyed by each container's tag
 * string, through one shared manager instance. loadBanner registers the request, the listeners and
 * the key bookkeeping. It then either reuses a pooled AdView that has already loaded or builds a
 * new one and starts it through loadIntoView. AdListener callbacks set a per-key status (0 in
 * flight, 1 loaded, 2 failed) and forward events either to the caller's callback or to the per-key
 * listener, depending on the cache setting and whether the request is custom. bindWidget,
 * unbindWidget and detachWidget follow the container's lifecycle by resuming, pausing or
 * destroying the view and clearing state, while preload loads an ad under the empty key without
 * any container.
 */
package ads2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import banner.BannerCallback;
import banner.BannerConfig;
import banner.BannerController;
import banner.BannerEvent;
import banner.BannerPlacement;
import banner.BannerPreload;
import banner.BannerRequest;

import ads.core.AdErrorInfo;
import ads.core.AdInfo;
import ads.core.FullAdListener;

import app.ads.ImpressionListener;
import app.ads.TrackerEvent;
import app.ads.ViewCacheManager;
import app.nativead.NativeAdInstance;
import app.nativead.NativeAdBuilder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;
import java.util.List;

import ads.ConsentAdsManager;

import ads3.AdErrorWrapper;
import ads3.DrawerAdManager;

import strings.StringDecoder;

/**
 * Banner specialisation of DrawerAdManager. All shared maps are reached through the inherited
 * helpers, and changes that must be atomic across several of them run under the shared lock.
 */
public class BannerAdManager
    extends DrawerAdManager<
    BannerAd,
    BannerEvent,
    BannerPreload,
    BannerRequest,
    BannerCallback,
    BannerConfig>
    implements BannerController {

  /**
   * Shared instance returned by getInstance. The lint suppression covers a static reference to an
   * object that works with views and contexts.
   */
  @SuppressLint("StaticFieldLeak")
  public static final BannerAdManager INSTANCE = new BannerAdManager();

  /**
   * Sentinel used both to reset state and to clear the primary error code before a new load.
   */
  public final int NO_VALUE = -1;
  /**
   * Set to 3 when an ad loads, to 7 when onItems forwards native items, and back to NO_VALUE on
   * unbind or detach. onItems skips forwarding while it is 3 and the pooled view is still usable.
   */
  public int state = NO_VALUE;

  public BannerAdManager() {
  }

  public static BannerAdManager getInstance() {
    return INSTANCE;
  }

  /**
   * Fixed type code reported to the superclass for this manager.
   */
  @Override public int getAdType() {
    return 3;
  }

  /**
   * Looked up on every call rather than kept in a field, so each check below reads the banner
   * config of the current settings object.
   */
  @Override public BannerConfig getConfig() {
    return ConsentAdsManager.getInstance().getSettings().getBannerConfig();
  }

  /**
   * Starts the network load for one request. It stamps the request time, registers the request
   * under its key, resets the retry count, cancels any queued load for the key and marks the key
   * as in flight (status 0). The result arrives later in whatever AdListener is already set on
   * adView. With a null adView the bookkeeping still happens but nothing loads.
   */
  public final void loadIntoView(final BannerRequest request, final AdView adView) {
    synchronized (lock) {
      final long now = System.currentTimeMillis();
      request.getAdInfo().setPrimaryRequestedAtMillis(now);
      request.setTimestamp(now);

      final String cacheKey = getOrCreateTag(request);
      putLoadResult(getOrCreateTag(request), request);
      request.getAdInfo().resetPrimaryRetryCount();

      // Dropping pending and scheduled work for this key leaves this call as the only load started
      // for it.
      clearPending(cacheKey);
      cancelScheduledLoad(cacheKey);
      // Status 0 is what bindWidget, loadBanner and preload read as "already loading" before
      // deciding whether to start another request.
      setStatus(request.getAdInfo(), cacheKey, 0);
      request.setLoading(false);
      putLoadResult(cacheKey, request);
      if (adView != null) {
        request.markRequested();
        AdRequest.Builder builder =
            new AdRequest.Builder().setHttpTimeoutMillis(getConfig().getTimeoutMillis());
        final AdRequest adRequest = builder.build();
        new StringBuilder()
            .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(request.isCustom());
        adView.loadAd(adRequest);
      }
    }
  }

  /**
   * Runs when a tagged container is bound. If ads are disabled the container is hidden. Otherwise
   * one of two paths runs: with caching off or a custom request, it reuses or attaches a view and
   * reloads it when needed. With caching on, it either keeps the bound view, re-attaches the
   * pooled one, or falls through to a full loadBanner.
   */
  @Override public void bindWidget(final ViewGroup container) {
    StringDecoder.decode(new byte[]{}, new byte[]{});
    if (!(ConsentAdsManager.getInstance().isAdsEnabled())) {
      if (container != null) {
        container.setVisibility(View.GONE);
      }
      return;
    }

    if (container != null && container.getTag() != null) {

      final String cacheKey = container.getTag().toString();
      // Load state 1 marks the key as bound; unbind sets 2 and detach sets 3.
      setLoadState(cacheKey, 1);

      attachDrawListener(container);

      // A request must already have been registered under this tag by loadBanner or loadIntoView;
      // without one there is nothing to show.
      final BannerRequest request = getLoadResult(cacheKey);

      if (request == null) {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        return;
      }
      request.attachContainer(container);

      final BannerAd bannerAd = findAd(request.getAdInfo(), cacheKey);
      // The pooled view is the one stored for this (adInfo, key) pair, which createAdViewAndLoad
      // or preload put there.
      AdView pooledView = bannerAd == null ? null : bannerAd.getView();

      if (pooledView != null) {
        pooledView.resume();
      }

      // Non-cached or custom path: the view lives in this container only, so it is handled here
      // and never falls through to loadBanner.
      if (!getConfig().isCacheEnabled() || request.isCustom()) {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        putAdUnitId(request.getAdInfo(), cacheKey);
        AdView visibleView = findAdView(container);

        if (visibleView == null) {
          // The pooled view is attached only if it has loaded (status 1) and is not already this
          // container's AdView child. Posting defers the attach until after this call returns.
          if (!isAdViewAttached(container, pooledView) &&
              getStatus(request.getAdInfo(), cacheKey) == 1) {
            final AdView attachView = pooledView;
            container.post(() -> attachAdView(container, attachView));
          }
        } else {
          // An AdView already inside the container takes priority over the pooled one.
          pooledView = visibleView;
        }

        if (pooledView != null) {
          if (!container.isShown()) {
            container.setVisibility(View.VISIBLE);
          }
          pooledView.resume();
          // Custom requests also reload once isLoadExpired reports the load as stale; other
          // requests reload only on always-refresh or when a loaded request needs a reload.
          if (request.isCustom()) {
            if (isLoadExpired(request.getAdInfo()) ||
                getConfig().isAlwaysRefresh() ||
                (getStatus(request.getAdInfo(), cacheKey) == 1 &&
                  needsReload(request)) ) {
              StringDecoder.decode(new byte[]{}, new byte[]{});
              loadIntoView(request, pooledView);
            }
          }else{
            if (getConfig().isAlwaysRefresh() ||
                (getStatus(request.getAdInfo(), cacheKey) == 1 &&
                    needsReload(request))) {
              StringDecoder.decode(new byte[]{}, new byte[]{});
              loadIntoView(request, pooledView);
            }
          }
        }
        return;

      }

      StringDecoder.decode(new byte[]{}, new byte[]{});

      // Example: with a refresh interval of 60000 ms and a request made 90000 ms ago, 90000 >
      // 60000, so shouldRefresh is true even when the ad is loaded.
      final boolean shouldRefresh = getConfig().isAlwaysRefresh() ||
          (System.currentTimeMillis() - request.getAdInfo().getPrimaryRequestedAtMillis())
              > getConfig().getRefreshInterval() ||
          (getStatus(request.getAdInfo(), cacheKey) == 1 && needsReload(request));

      final String boundKey = getAdUnitId(request.getAdInfo());

      // Points the shared callback at this key's listener, so events reach the container being
      // bound.
      if ( getCallback() != getFullAdListener(cacheKey) ) {
        setCallback(getFullAdListener(cacheKey));
      }

      // The ad info is still bound to this same key, so the existing ad may be kept instead of
      // loading again.
      if (cacheKey.equals(boundKey)) {

        // A load is already in flight; its onAdLoaded attaches the view when it finishes.
        if (getStatus(request.getAdInfo(), cacheKey) == 0) {
          return;
        }

        if (!shouldRefresh) {
          if (isAdViewAttached(container, pooledView)) {
            return;
          }

          // There is no AdView in the container but the ad has loaded. A drawer load starts unless
          // one is pending, and the pooled view is reported to the listener and attached on the
          // next pass.
          if (findAdView(container) == null) {
            if (getStatus(request.getAdInfo(), cacheKey) == 1) {
              StringDecoder.decode(new byte[]{}, new byte[]{});
              if (!isPending( request.getAdInfo() ) )
              {
                clearPending(cacheKey);
                cancelScheduledLoad(cacheKey);
                loadDrawerAd(ConsentAdsManager.getInstance().getContext(), request,
                    getFullAdListener(cacheKey));
              }
              final String finalCacheKey = cacheKey;
              final AdView finalPooledView = pooledView;
              container.post(() -> {
                notifyLoadedAndAttach(finalCacheKey, finalPooledView, container);
              });
            }
            return;
          }
        }
      }

      // Fallback: rebind the unit-id mapping to this key and run a full load, with the loading
      // flag carrying the refresh decision.
      putAdUnitId(request.getAdInfo(), cacheKey);
      request.setLoading(shouldRefresh);
      request.setShowing(true);
      loadBanner(container.getContext(), request, getFullAdListener(cacheKey));

    }else{
      StringDecoder.decode(new byte[]{}, new byte[]{});
    }
  }

  /**
   * Wraps the view in a new BannerAd, marks it visible and reports it to the per-key listener. The
   * view is attached even when no listener is registered.
   */
  public final void notifyLoadedAndAttach(final String cacheKey, final AdView data, final ViewGroup container) {
    if (getFullAdListener(cacheKey) != null) {
      final BannerAd bannerAd = new BannerAd(data);
      bannerAd.markVisible();
      getFullAdListener(cacheKey).onLoaded(bannerAd);
    }
    attachAdView(container, data);
  }

  /**
   * Runs when a container is unbound but may come back. The request stays registered, unlike in
   * detachWidget. Views are paused rather than destroyed.
   */
  @Override public void unbindWidget(ViewGroup container) {
    StringDecoder.decode(new byte[]{}, new byte[]{});

    if (container == null  ||
            container.getTag() == null ) {
      return;
    }

    final String cacheKey = container.getTag().toString();

    setLoadState(cacheKey, 2);

    final BannerRequest request = getLoadResult(cacheKey);

    if (request == null)
      return;

    final BannerAd bannerAd = findAd(request.getAdInfo(), cacheKey);
    final AdView pooledView = bannerAd == null ? null : bannerAd.getView();

    if (pooledView != null)
      pooledView.pause();

    putAdUnitId(request.getAdInfo(), cacheKey);

    // Non-cached or custom: the view stays in the container, hidden and paused, ready for
    // bindWidget to resume it.
    if (!getConfig().isCacheEnabled() || request.isCustom()) {
      final AdView visibleView = findAdView(container);

      if (visibleView != null) {
        if (container.isShown()) {
          container.setVisibility(View.GONE);
        }
        visibleView.pause();
      }

    } else {

      // Cached path: AdViews are taken out of the container so the pooled view can be attached
      // elsewhere.
      removeAdViews(container);

      synchronized (lock) {
        // A false flag means a load that was not preloaded is still waiting for its first
        // impression. Removing it stops onAdImpression from later calling prepareAdWithoutCallback
        // for this ad info.
        if (loadedFlags.get(request.getAdInfo()) != null &&
            !loadedFlags.get(request.getAdInfo())  ) {
          loadedFlags.remove(request.getAdInfo());
        }
      }
    }

    state = NO_VALUE;
  }

  /**
   * Runs when a container goes away for good. It removes the request, listeners, views and load
   * state for the tag, and destroys the AdView unless cached ad info is still held by a stored
   * load result.
   */
  @Override public void detachWidget(ViewGroup container) {
    StringDecoder.decode(new byte[]{}, new byte[]{});

    if (container == null  ||
        container.getTag() == null ) {
      return;
    }

    final String cacheKey = container.getTag().toString();
    setLoadState(cacheKey, 3);

    // Taken out of the store here, before the hasLoadResult check further down.
    final BannerRequest request = removeLoadResult(cacheKey);

    removeDrawListener(container);
    ViewCacheManager.getInstance().onDetach(container);

    // With no registered request, only an AdView found in the container is cleaned up.
    if (request == null) {
      AdView visibleView = findAdView(container);
      if (visibleView != null) {
        // Clearing the listener first stops a destroyed view from calling back into this manager.
        visibleView.setAdListener(null);
        visibleView.destroy();
      }
      removeAdViews(container);
      return;
    }

    clearPending(cacheKey);
    cancelScheduledLoad(cacheKey);

    final BannerAd bannerAd = findAd(request.getAdInfo(), cacheKey);
    final AdView pooledView = bannerAd == null ? null : bannerAd.getView();

    // Views for non-cached or custom requests belong to this container alone, so they are always
    // destroyed and their status and stored ad dropped.
    if (!getConfig().isCacheEnabled() || request.isCustom() ) {
      removeAdListener(request.getAdInfo());
      AdView visibleView = findAdView(container);

      if (visibleView != null) {
        visibleView.pause();
        visibleView.setAdListener(null);
        visibleView.destroy();
      }
      removeStatus(request.getAdInfo(), cacheKey);
      takeAd(request.getAdInfo(), cacheKey);
    } else {
      // When hasLoadResult still reports a stored result for this ad info, the pooled view and its
      // bookkeeping are left alone.
      if (hasLoadResult( request.getAdInfo()) ) {
        StringDecoder.decode(new byte[]{}, new byte[]{});
      } else {
        if (pooledView != null) {
          pooledView.pause();
          pooledView.setAdListener(null);
          pooledView.destroy();
        }
        removeAdListener(request.getAdInfo());
        request.getAdInfo().resetPrimaryRetryCount();
        setCallback(null);
        StringDecoder.decode(new byte[]{}, new byte[]{});
        removeStatus(request.getAdInfo(), cacheKey);
        takeAd(request.getAdInfo(), cacheKey);
        removeAdUnitId(request.getAdInfo());
      }
    }

    removeFullAdListener(cacheKey);
    removeAdViews(container);
    request.destroy();
    removeLoadState(cacheKey);

    state = NO_VALUE;
  }

  /**
   * The same container serves as both the wrapping group and the ad container.
   */
  @Override public void showBanner(Activity activity, final ViewGroup container,
      AdInfo adInfo, final String cacheKey, final BannerCallback callback) {
    loadBanner(activity, container, container, adInfo, cacheKey, callback);
  }

  public void loadBanner(Activity activity, ViewGroup wrappedContainer,
      View adContainer, final AdInfo adInfo,
      final String cacheKey, final BannerCallback
      externalCallback) {

    // A null activity is reported as an error with a null payload, and nothing loads.
    final WeakReference<Activity> activityRef = new WeakReference<>(activity);

    if (activityRef.get() == null) {
      if (externalCallback != null) externalCallback.onError(null);
      return;
    }

    loadBanner(activityRef.get(), wrappedContainer, adContainer,
        adInfo, cacheKey, BannerPlacement.DEFAULT, externalCallback);
  }

  /**
   * Builds the request with the given placement and passes it to the main loadBanner.
   */
  public void loadBanner(Context context,
      ViewGroup wrappedContainer,
      View adContainer, final AdInfo adInfo,
      final String cacheKey,
      BannerPlacement placement,
      final BannerCallback externalCallback) {
    final BannerRequest request =
        new BannerRequest(adInfo, cacheKey, wrappedContainer, placement, adContainer, null);
    loadBanner(context, request, externalCallback);
  }

  /**
   * True only when the pooled view is the first AdView child of the container and its parent is
   * that container. Example: a pooled view still sitting in another container fails the findAdView
   * comparison and gives false.
   */
  public final boolean isAdViewAttached(ViewGroup container, AdView pooledView) {
    return container != null &&
            pooledView != null &&
            findAdView(container) == pooledView &&
            pooledView.getParent() != null &&
            pooledView.getParent() == container ;
  }

  /**
   * Main load entry. It validates input, registers the request and listeners under the container's
   * tag, and hooks native item delivery. It then reuses a loaded pooled view, creates and loads a
   * new view, or, while a load is already in flight, only stores the listener.
   */
  @Override public void loadBanner(final Context context,
      final BannerRequest request,
      @Nullable final BannerCallback externalCallback) {

    if (!ConsentAdsManager.getInstance().isAdsEnabled()) {
      if (externalCallback != null) {
        externalCallback.onError(null);
      }
      return;
    }

    // Every early exit reports onError(null) to the caller, except the busy case below.
    if (request == null || request.getContainer() == null) {
      StringDecoder.decode(new byte[]{}, new byte[]{});
      if (externalCallback != null) externalCallback.onError(null);
      return;
    }

    // True when the container has no tag or an empty one, meaning getOrCreateTag below has to
    // create the key.
    final boolean freshRequest = (request.getContainer().getTag() != null &&
        !request.getContainer().getTag().toString().isEmpty())
            ? false : true ;

    final String cacheKey = getOrCreateTag(request);

    new StringBuilder()
        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(cacheKey);

    synchronized (lock) {
      // A busy key returns without any callback, so the caller hears nothing for this call.
      if (isBusy(cacheKey)) {
        return;
      }
      if (freshRequest) {
        setLoadState(cacheKey, 1);
      }
      if (getConfig().isCacheEnabled() && !request.isCustom()) {

        // The first listener registered for a key is kept; later calls with a different callback
        // only rebind the shared callback to it.
        if (getFullAdListener(cacheKey) == null) {
          putFullAdListener(cacheKey, externalCallback);
        }
        setCallback( getFullAdListener(cacheKey ) );
      }
      putLoadResult(cacheKey, request);
      putAdUnitId(request.getAdInfo(), cacheKey);

      // Preloaded requests skip reloadAd because their ad was started through preload.
      if (!request.isPreloaded()) {
        reloadAd(context, request.getAdInfo(), request.getKey());
      }
      attachDrawListener(request.getContainer());
    }

    final WeakReference<Context>
        wRef = new WeakReference<>(context) ;

    // In verbose mode the primary unit id is overwritten with one of two values, chosen by whether
    // the request is custom.
    if (ConsentAdsManager.getInstance().getSettings().isVerbose()) {
      final String unitID = request.isCustom()
          ? StringDecoder.decode(new byte[]{}, new byte[]{})
          : StringDecoder.decode(new byte[]{}, new byte[]{});
      request.getAdInfo().setPrimaryAdUnitId(unitID);
    }

    // Native items for this container go to the per-key callback when caching is on, or to the
    // caller's callback otherwise. The other events are ignored, and onDestroy drops the held
    // callback.
    ViewCacheManager.getInstance().attachView(request.getContainer(),
        new ImpressionListener() {
          @Nullable public FullAdListener listener = externalCallback;

          @Override public void onError(
              @Nullable AdErrorInfo customError) {
          }

          @Override public @Nullable NativeAdBuilder onItems(
              List<? extends NativeAdInstance> nativeAds) {

            final BannerAd ad = findAd(request.getAdInfo(), cacheKey);
            final AdView adView = ad == null ? null : ad.getView();

            // Unlike the check further down, this one does not require status 1; any sized view
            // with a unit id that does not need a reload counts as usable.
            final boolean validAdView = (adView != null) &&
                (adView.getAdSize() != null) &&
                (!TextUtils.isEmpty(adView.getAdUnitId())) &&
                (!needsReload(request));

            if (getConfig().isCacheEnabled()) {

              // The callback is looked up through the key currently bound to the ad info, which
              // may differ from this call's cacheKey.
              final String boundKey = getAdUnitId(request.getAdInfo());

              final BannerCallback callback =
                  getFullAdListener( boundKey );

              // Items are not forwarded while a loaded ad is on show (state 3) with a usable view.
              if (callback != null &&
                  !(state == 3 && validAdView) )
              {
                state = 7;
                return (callback.onItems(nativeAds));
              }
            } else {
              if (listener != null &&
                  !(state == 3 && validAdView)) {
                state = 7;
                return (listener.onItems(nativeAds));
              }
            }

            return null;
          }

          @Override public void onTrack(TrackerEvent event) {
          }

          @Override public void onAdClicked() {

          }

          @Override public void onAdClosed() {
          }

          @Override public void onAdImpression() {
          }

          @Override public void onAdOpened() {

          }

          @Override public void onDestroy() {
            listener = null;
          }
        }
    );

    // Without a context, ad info or unit id, the key is marked failed (status 2). The request
    // stays registered.
    if (wRef.get() == null || request.getAdInfo() == null || TextUtils.isEmpty(request.getAdInfo().getPrimaryAdUnitId())) {
      StringDecoder.decode(new byte[]{}, new byte[]{});

      setStatus(request.getAdInfo(), cacheKey, 2);
      if (externalCallback != null) {
        externalCallback.onError(null);
      }
      return;
    }

    // Each callback resolves the key from the ad info when it fires, so events follow whichever
    // container the ad info is bound to at that moment, falling back to the request captured here.
    final AdListener listenerAd = new AdListener() {
      public final AdInfo info = request.getAdInfo();

      @Override public void onAdClicked() {
        StringDecoder.decode(new byte[]{}, new byte[]{});

        final String key = getAdUnitId(info);
        final BannerCallback callback = getFullAdListener(key);
        final BannerRequest storedRequest = getLoadResult(key);
        final BannerRequest finalRequest =
            storedRequest == null
                ? request : storedRequest;

        // A click triggers requestAd for the resolved request before the click is reported.
        requestAd(ConsentAdsManager.getInstance().getContext(),
            finalRequest.getAdInfo(),
            finalRequest.getKey());

        // Routing rule used by every callback here: non-cached or custom requests report to the
        // caller's callback, cached ones to the per-key listener.
        if(!getConfig().isCacheEnabled() || finalRequest.isCustom()) {
          if (externalCallback != null) {
            externalCallback.onAdClicked();
          }
        }else{
          if (callback != null) {
            callback.onAdClicked();
          }
        }
      }

      @Override public void onAdClosed() {
        StringDecoder.decode(new byte[]{}, new byte[]{});

        if(!getConfig().isCacheEnabled() || request.isCustom()) {
          if (externalCallback != null) {
            externalCallback.onAdClosed();
          }
        } else {
          final String key = getAdUnitId(info);
          final BannerCallback callback = getFullAdListener(key);
          if (callback != null) {
            callback.onAdClosed();
          }
        }
      }

      @Override public void onAdFailedToLoad(LoadAdError error) {
        StringDecoder.decode(new byte[]{}, new byte[]{});

        // onAdLoaded passes null for a banner that measured at zero size
        final int errorCode = error == null ? 0 : error.getCode();
        if (error != null) {
          new StringBuilder().append(error.getCode()).append(error.getMessage());
        }

        final String key = getAdUnitId(info);
        final BannerCallback callback = getFullAdListener(key);
        final BannerRequest storedRequest = getLoadResult(key);
        final BannerRequest finalRequest = storedRequest == null
            ? request : storedRequest;

        // A failure marks the key failed and drops the impression flag, so no prepare step runs
        // for this ad info.
        setStatus(info, key, 2);

        loadedFlags.remove(info);

        // Retries only non-custom requests that have a unit id and a live context, when the config
        // allows it. The application context is used for the retry rather than the one passed in.
        if (!finalRequest.isCustom() &&
                !TextUtils.isEmpty(info.getPrimaryAdUnitId()) &&
            wRef.get() != null &&
            getConfig().shouldRetry(ConsentAdsManager.getInstance().getSettings())) {
          info.resetPrimaryRetryCount();
          loadAdWhenReady(wRef.get().getApplicationContext(), finalRequest, key,
              new AdErrorWrapper(errorCode), callback);
        }

        if(!getConfig().isCacheEnabled() || finalRequest.isCustom()) {
          if (externalCallback != null) {
            externalCallback.onError(new AdErrorWrapper(errorCode));
          }
        } else {
          if (callback != null) {
            callback.onError(new AdErrorWrapper(errorCode));
          }
        }
      }

      @Override public void onAdImpression() {
        StringDecoder.decode(new byte[]{}, new byte[]{});

        final String key = getAdUnitId(info);
        final BannerCallback callback = getFullAdListener(key);
        final BannerRequest storedRequest = getLoadResult(key);
        final BannerRequest finalRequest = storedRequest == null
            ? request : storedRequest;

        // On the first impression of a load that was not preloaded (flag false), the flag is
        // removed and the ad info prepared once; later impressions find no flag.
        if (loadedFlags.get(info) != null &&
            !loadedFlags.get(info)) {
          loadedFlags.remove(info);
          prepareAdWithoutCallback(ConsentAdsManager.getInstance().getContext(),
              info,
              finalRequest.getKey());
        }

        if(!getConfig().isCacheEnabled() || finalRequest.isCustom()) {
          if (externalCallback != null) {
            externalCallback.onAdImpression();
          }
        } else {

          if (callback != null) {
            callback.onAdImpression();
          }
        }
      }

      @Override public void onAdLoaded() {
        StringDecoder.decode(new byte[]{}, new byte[]{});

        final String key = getAdUnitId(info);
        final BannerCallback callback = getFullAdListener(key);
        final BannerRequest storedRequest = getLoadResult(key);
        final BannerRequest finalRequest = storedRequest == null
            ? request : storedRequest;

        final BannerAd ad = findAd(finalRequest.getAdInfo(), key);
        // Measuring with 0, 0 (unspecified specs) lets the view report its natural size, which
        // decides whether the load counts.
        ad.getView().measure(0, 0);

        final int adHeight = ad.getView().getMeasuredHeight();
        final int adWidth = ad.getView().getMeasuredWidth();

        // A nonzero size counts as a real load: the load time is recorded, the key set to status 1
        // and state to 3, and listeners are notified.
        if (adHeight != 0 && adWidth != 0) {
          finalRequest.getAdInfo()
              .setPrimaryLoadedAtMillis(System.currentTimeMillis());
          // The request timestamp matches the load time, so refresh checks measure from the moment
          // the ad arrived.
          finalRequest.setTimestamp(finalRequest.getAdInfo().getPrimaryLoadedAtMillis());

          setStatus(finalRequest.getAdInfo(), key, 1);

          ad.markVisible();

          if(!getConfig().isCacheEnabled() || finalRequest.isCustom()) {
            state = 3;
            if (externalCallback != null) {
              externalCallback.onLoaded(ad);
            }
          } else {
            state = 3;
            if (callback != null) {
              callback.onLoaded(ad);
            }
            // On the cached path a successful load cancels queued work for the key and starts the
            // drawer load with the per-key listener.
            clearPending(key);
            cancelScheduledLoad(key);
            loadDrawerAd(wRef.get(), finalRequest, callback);
          }

          if (finalRequest.getContainer() != null) {
            attachAdView(finalRequest.getContainer(), ad.getView());
          }
          return;
        }
        // a banner without a measured size counts as a failed load
        onAdFailedToLoad(null);
      }

      @Override public void onAdOpened() {
        StringDecoder.decode(new byte[]{}, new byte[]{});

        if(!getConfig().isCacheEnabled() || request.isCustom()) {
          if (externalCallback != null) {
            externalCallback.onAdOpened();
          }
        } else {
          final String key = getAdUnitId(info);
          final BannerCallback callback = getFullAdListener(key);
          if (callback != null) {
            callback.onAdOpened();
          }
        }

      }
    };

    // A pooled view is re-pointed at this call's listener so its events reach this request's
    // callbacks.
    final BannerAd ad = findAd(request.getAdInfo(), cacheKey);
    AdView adView = ad == null ? null : ad.getView();

    if (adView != null) {
      StringDecoder.decode(new byte[]{}, new byte[]{});
      adView.setAdListener(listenerAd);
    } else {
      StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    // Stricter than the onItems check: the view must also have loaded (status 1) for this key.
    final boolean validAdView = (adView != null) &&
        (adView.getAdSize() != null) &&
        (!TextUtils.isEmpty(adView.getAdUnitId())) &&
        (getStatus(request.getAdInfo(), cacheKey) == 1)  &&
        (!needsReload(request));

    // Reuse path for cached, non-custom requests with a loaded pooled view. It ends by attaching
    // that view or a replacement.
    if (getConfig().isCacheEnabled() && !request.isCustom()  &&
        validAdView ) {
      StringDecoder.decode(new byte[]{}, new byte[]{});

      if (!request.isPreloaded()) {
        prepareAd(wRef.get(), request.getAdInfo(), request.getKey());
      }

      // A refresh request or an expired load replaces the pooled view with a new one instead of
      // reusing it.
      if(request.isRefresh() || isLoadExpired(request.getAdInfo())) {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        createAdViewAndLoad(request, cacheKey, listenerAd);
      }else{
        // The ad is still valid: the per-key listener gets onLoaded with the pooled ad right away.
        if( getStatus(request.getAdInfo(), cacheKey) == 1 ) {
          StringDecoder.decode(new byte[]{}, new byte[]{});
          if ( !isPending( request.getAdInfo() ) ) {
            clearPending(cacheKey);
            cancelScheduledLoad(cacheKey);
            loadDrawerAd( wRef.get(), request, getFullAdListener(cacheKey));
          }
          if ( getFullAdListener(cacheKey) != null) {
            getFullAdListener(cacheKey).onLoaded(ad);
          }
        }
      }

      if (request.getContainer() != null) {
        attachAdView(request.getContainer(), adView);
      }
      return;
    }

    // A false flag marks a load that was not preloaded; onAdImpression reads it to run one prepare
    // step.
    if (!request.isPreloaded()) {
      loadedFlags.put(request.getAdInfo(), false);
    } else {
      loadedFlags.remove(request.getAdInfo());
    }

    synchronized (lock) {
      //reset error code
      request.getAdInfo().setPrimaryErrorCode(NO_VALUE);
      // A new view is created on refresh or whenever the key is not in flight (status other than
      // 0).
      if (request.isRefresh() ||
              (getStatus(request.getAdInfo(), cacheKey) != 0) ) {
        StringDecoder.decode(new byte[]{}, new byte[]{});

        createAdViewAndLoad(request, cacheKey, listenerAd);
        return;
      }
      StringDecoder.decode(new byte[]{}, new byte[]{});
      // Status 0 means another load is running, so only the listener is stored. preload's listener
      // forwards its events to it through getAdListener.
      putAdListener(request.getAdInfo(), listenerAd);
    }
  }

  /**
   * Builds a new AdView for the request and loads it. Custom requests use their container's
   * context when it has one; all others use the consent manager's context.
   */
  public final void createAdViewAndLoad(final BannerRequest request,
      final String cacheKey, final AdListener listenerAd) {

    final AdView mAdView;
    if (request.isCustom() && (request.getContainer() != null) &&
            (request.getContainer().getContext() != null)) {
      mAdView =new AdView(request.getContainer().getContext());
    } else {
      mAdView =new AdView(ConsentAdsManager.getInstance().getContext());
    }

    mAdView.setAdSize(AdSizes.fromType(request.getSizeType()));
    mAdView.setAdUnitId(request.getAdInfo().getPrimaryAdUnitId());

    new StringBuilder()
        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
        .append(request.getAdInfo().getPrimaryAdUnitId());

    mAdView.setAdListener(listenerAd);
    request.setLoading(false);
    request.setShowing(false);
    // Any listener stored for a pending load is dropped, because this view's own listener now
    // receives the events.
    removeAdListener(request.getAdInfo());

    final BannerAd ad = new BannerAd(mAdView);

    // Stored before loading, because onAdLoaded finds the ad through findAd with this same key.
    storeAd(request.getAdInfo(), cacheKey, ad);

    loadIntoView(request, mAdView);
  }

  /**
   * Loads a banner ahead of time under the empty key, with no container. It runs only when ads and
   * caching are enabled and preload is non-null; in every other case onError(null) is reported.
   */
  @Override public void preload(BannerPreload preload, @Nullable final FullAdListener listener) {
    if (ConsentAdsManager.getInstance().isAdsEnabled() && getConfig().isCacheEnabled()
        && preload != null) {
      final AdInfo adInfo = preload.getAdInfo();
      final BannerPlacement placement = preload.getPlacement();
      preload.getContainer();
      final boolean refresh = preload.isRefresh();
      final PreloadBannerRequest request =
          new PreloadBannerRequest(adInfo, placement, null, refresh);

      // Custom requests cannot be preloaded and are refused with error code 404.
      if (request.isCustom()) {
        if (listener != null) {
          final String message = StringDecoder.decode(new byte[]{}, new byte[]{});
          listener.onError(new AdErrorInfo(404, "", message));
        }
        return;
      }

      if (ConsentAdsManager.getInstance().getSettings().isVerbose()) {
        final String unitID = request.isCustom()
            ? StringDecoder.decode(new byte[]{}, new byte[]{})
            : StringDecoder.decode(new byte[]{}, new byte[]{});
        request.getAdInfo().setPrimaryAdUnitId(unitID);
      }

      if (request.getAdInfo() != null && !TextUtils.isEmpty(request.getAdInfo().getPrimaryAdUnitId())) {
        // The empty string is the key under which every preloaded banner is stored and its status
        // tracked.
        BannerAd bannerAd = findAd(request.getAdInfo(), "");
        AdView adView = bannerAd == null ? null : bannerAd.getView();

        // The ad has loaded and hasLoadResult reports no stored result for this ad info, so it is
        // handed over immediately without a new load.
        if (adView != null && getStatus(request.getAdInfo(), "") == 1
            && !hasLoadResult(request.getAdInfo())) {
          state = 3;
          if (listener != null) {
            listener.onLoaded(bannerAd);
          }
          return;
        }

        synchronized (lock) {
          // A new load starts on refresh or whenever the key is not in flight. If it is in flight
          // (status 0), the caller gets onError(null) below.
          if (request.isRefresh() || getStatus(request.getAdInfo(), "") != 0) {
            request.getAdInfo().setPrimaryErrorCode(NO_VALUE);

            // Each event goes to the preload listener and then to any AdListener that loadBanner
            // stored for this ad info while this load was in flight. That stored listener is
            // removed after a load or a failure.
            final AdListener listenerAd = new AdListener() {
              @Override public void onAdClicked() {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                if (listener != null) {
                  listener.onAdClicked();
                }
                if (getAdListener(request.getAdInfo()) != null) {
                  getAdListener(request.getAdInfo()).onAdClicked();
                }
              }

              @Override public void onAdClosed() {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                if (listener != null) {
                  listener.onAdClosed();
                }
                if (getAdListener(request.getAdInfo()) != null) {
                  getAdListener(request.getAdInfo()).onAdClosed();
                }
              }

              @Override public void onAdFailedToLoad(LoadAdError error) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                new StringBuilder().append(error.getCode()).append(error.getMessage());
                setStatus(request.getAdInfo(), "", 2);
                if (listener != null) {
                  listener.onError(new AdErrorWrapper(error.getCode()));
                }
                if (getAdListener(request.getAdInfo()) != null) {
                  getAdListener(request.getAdInfo()).onAdFailedToLoad(error);
                }
                removeAdListener(request.getAdInfo());
              }

              @Override public void onAdImpression() {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                if (listener != null) {
                  listener.onAdImpression();
                }
                if (getAdListener(request.getAdInfo()) != null) {
                  getAdListener(request.getAdInfo()).onAdImpression();
                }
              }

              @Override public void onAdLoaded() {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                setStatus(request.getAdInfo(), "", 1);
                final BannerAd loadedAd = findAd(request.getAdInfo(), "");
                // An expiry of 3000000 ms is 50 minutes after load.
                request.getAdInfo().setPrimaryStatus(1).setPrimaryExpiryMillis(3000000L);
                state = 3;
                if (listener != null) {
                  if (loadedAd != null) {
                    loadedAd.markVisible();
                  }
                  listener.onLoaded(loadedAd);
                }
                if (getAdListener(request.getAdInfo()) != null) {
                  getAdListener(request.getAdInfo()).onAdLoaded();
                }
                removeAdListener(request.getAdInfo());
              }

              @Override public void onAdOpened() {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                if (listener != null) {
                  listener.onAdOpened();
                }
                if (getAdListener(request.getAdInfo()) != null) {
                  getAdListener(request.getAdInfo()).onAdOpened();
                }
              }
            };

            if (adView != null) {
              StringDecoder.decode(new byte[]{}, new byte[]{});
              adView.setAdListener(listenerAd);
            } else {
              StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            StringDecoder.decode(new byte[]{}, new byte[]{});

            // A view is created only when none is pooled. Otherwise the existing view, already
            // pointed at the new listener, is reloaded.
            if (adView == null) {
              final Context context = ConsentAdsManager.getInstance().getContext();
              adView = new AdView(context);
              adView.setAdSize(AdSizes.fromType(request.getSizeType()));
              adView.setAdUnitId(request.getAdInfo().getPrimaryAdUnitId());
              adView.setAdListener(listenerAd);
              if (bannerAd == null) {
                bannerAd = new BannerAd(adView);
              } else {
                bannerAd.setView(adView);
              }
            }

            // The ad is stored and marked in flight before loadAd, so the callbacks above find it
            // under the empty key.
            storeAd(request.getAdInfo(), "", bannerAd);
            setStatus(request.getAdInfo(), "", 0);
            request.getAdInfo().setPrimaryRequestedAtMillis(System.currentTimeMillis());
            request.getAdInfo().resetPrimaryRetryCount();
            request.getContainer();
            adView.loadAd(new AdRequest.Builder()
                .setHttpTimeoutMillis(getConfig().getTimeoutMillis()).build());
            return;
          }

          StringDecoder.decode(new byte[]{}, new byte[]{});
          if (listener != null) {
            listener.onError(null);
          }
        }
        return;
      }

      // A missing unit id marks the preload failed.
      if (request.getAdInfo() != null) {
        setStatus(request.getAdInfo(), "", 2);
      }
      if (listener != null) {
        listener.onError(null);
      }
      return;
    }

    if (listener != null) {
      listener.onError(null);
    }
  }

  /**
   * Puts data into container when view management is enabled. It resumes the view, clears other
   * AdViews from the container, moves data out of its old parent and shows the container. Nothing
   * is added when the container's key is busy.
   */
  public final void attachAdView(final ViewGroup container, final AdView data) {
    if (!getConfig().isViewManaged()) return;

    StringDecoder.decode(new byte[]{}, new byte[]{});

    synchronized (lock) {
      if (container == null || data == null) {
        return;
      }

      ViewCacheManager.getInstance().onDetach(container);

      data.resume();

      // Already in place: only the draw listener is refreshed.
      if (isAdViewAttached(container, data)) {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        attachDrawListener(container);
        return;
      }

      removeAdViews(container);

      if (container.getTag() != null &&
              isBusy(container.getTag().toString())) {
        return;
      }

      // An Android view can have only one parent, and addView throws if data still has one, so it
      // is removed from its old parent first.
      removeAdViews((ViewGroup) data.getParent());

      container.addView(data);

      container.setVisibility(View.VISIBLE);

      attachDrawListener(container);
    }
  }

  /**
   * Removes only AdView children and leaves other views in place. Does nothing when view
   * management is off.
   */
  public final void removeAdViews(ViewGroup container) {
    if (!getConfig().isViewManaged()) return;
    if (container != null && container.getChildCount() > 0) {
      // Backwards, so a removal does not shift the children still to check
      for (int idx = container.getChildCount() - 1; idx >= 0; idx--) {
        View child = container.getChildAt(idx);
        if (child instanceof AdView) {
          container.removeView(child);
        }
      }
    }
  }

  /**
   * Returns the first direct AdView child, or null; nested AdViews are not searched.
   */
  public final AdView findAdView(ViewGroup container) {
    if (container != null && container.getChildCount() > 0) {
      for (int idx = 0, n = container.getChildCount(); idx < n; idx++) {
        View child = container.getChildAt(idx);
        if (child instanceof AdView) {
          return (AdView) child;
        }
      }
    }
    return null;
  }

  /**
   * Delegates to the main loadBanner.
   */
  @Override public void doLoad(Context context, BannerRequest request, BannerCallback callback) {
    loadBanner(context, request, callback);
  }

  /**
   * Placement loads go through preload, so they follow the same empty-key rules.
   */
  @Override public void loadPlacementAd(BannerPreload placement, @Nullable FullAdListener listener) {
    preload(placement, listener);
  }
}
