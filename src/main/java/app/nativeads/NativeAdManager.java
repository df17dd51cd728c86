/*
 * Loads Google Mobile Ads native ads for view slots, keeps them in the inherited per-AdInfo and
 * per-key stores, and renders them into each slot. doLoad registers a slot under its view's tag
 * key and then takes one of three paths: it renders an ad already stored for that key, parks its
 * own listeners when a request for the same AdInfo is already in flight, or issues its own
 * AdLoader request. loadPlacementAd preloads under the empty key, and when its ad arrives it
 * forwards the ad to any listener that doLoad parked in pendingLoaders. onBind, onUnbind and
 * onDetach follow the slot view's lifecycle: they re-render stored ads, update load states and
 * finally release ads and per-key entries. Registration runs under the shared lock, while SDK
 * callbacks read and write the same maps without it.
 */
package app.nativeads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.ConsentAdsManager;
import ads.core.AdErrorInfo;
import ads.core.AdInfo;
import ads.core.FullAdListener;

import ads3.AdErrorWrapper;
import ads3.DrawerAdManager;

import app.ads.ImpressionListener;
import app.ads.TrackerEvent;
import app.ads.ViewCacheManager;

import app.nativead.AdLoadConfig;
import app.nativead.AdResponse;
import app.nativead.AdSlotConfig;
import app.nativead.AdViewBinder;
import app.nativead.NativeAdInstance;
import app.nativead.NativeAdBuilder;
import app.nativead.NativeAdRendererFactory;
import app.nativead.NativeMediaView;
import app.nativead.NativeAdViewBinder;

import strings.StringDecoder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Quản lý hiển thị native ad.
 */
public class NativeAdManager
        extends DrawerAdManager<GoogleNativeAd,
        NativeAdInstance,
        AdResponse,
        AdSlotConfig,
        NativeAdRendererFactory,
        AdLoadConfig>
        implements AdViewBinder {

    /**
     * Eagerly created single instance that getInstance returns. The lint suppression silences the
     * static-field leak warning for this singleton.
     */
    @SuppressLint("StaticFieldLeak")
    public static final NativeAdManager instance = new NativeAdManager();

    // ====== Cấu hình & trạng thái ======
    public final int initialState = -1;
    /**
     * Native-loaded listeners from doLoad calls that found a request already running for the same
     * AdInfo. loadPlacementAd's onNativeAdLoaded forwards the ad to the entry and removes it.
     * doLoad's own request path and onDetach also remove it. Because the map is keyed by AdInfo, a
     * second parked doLoad for the same AdInfo replaces the first one's listener.
     */
    public HashMap<AdInfo, NativeAd.OnNativeAdLoadedListener> pendingLoaders = new HashMap<>();
    /**
     * Shared by every slot because the manager is a singleton. It starts at -1, becomes 4 when an
     * ad is bound, and becomes 7 when selectBinder delegates to a renderer. onUnbind and onDetach
     * reset it to initialState.
     */
    public int state = -1;

    // ====== Singleton API ======
    public static NativeAdManager getInstance() {
        return instance;
    }

    @Override
    public AdLoadConfig getConfig() {
        // Fetched again on every getConfig() call, so isEnabled can give different answers at
        // different checks within one method.
        return ConsentAdsManager.getInstance().getPlacements();
    }

    /**
     * Yêu cầu tải quảng cáo native và hiển thị theo config
     */
    @Override
    public void doLoad(Context context,
                       AdSlotConfig adConfig,
                       @Nullable NativeAdRendererFactory factory) {

        // bỏ qua nếu Consent chưa đạt
        if (!ConsentAdsManager.getInstance().isConsentEnabled()) {
            // Without consent the slot is hidden and the factory gets a null error so the caller
            // stops waiting. Nothing is recorded or cached on this path.
            if (adConfig != null && adConfig.getView() != null) {
                adConfig.getView().setVisibility(View.GONE);
            }

            if (factory != null) {
                factory.onError(null);
            }

            return;
        }

        // --- THÔNG TIN CẤU HÌNH ---
        if (adConfig == null) {
            // Unlike the consent branch, a null config returns without notifying the factory.
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return;
        }

        // Without a slot view there is nothing to render into, so this returns before any per-key
        // state is written.
        if (adConfig.getView() == null) return;

        // View chưa có tag
        boolean checkAd = adConfig.getView().getTag() == null || adConfig.getView().getTag().toString()
                .isEmpty();

        // --- CHUẨN BỊ ---
        WeakReference<Context> contextRef = new WeakReference<>(context);
        // checkAd is computed before this call, so it reflects whether the view had a tag when
        // doLoad was entered.
        String key = getOrCreateTag(adConfig);

        // Registration for a key happens under the lock so that two doLoad calls for the same slot
        // cannot interleave their map writes.
        synchronized (lock) {

            // A busy key leaves the existing registration untouched. Otherwise load state 1 is set
            // only for views that arrived without a tag.
            if (isBusy(key)) {
                return;
            } else {
                if (checkAd) setLoadState(key, 1);
            }

            // Only the first factory registered for a key is kept, so later factories for the same
            // key are ignored. setCallback makes that stored factory the current callback, which
            // loadPlacementAd uses for cached ads.
            if (getConfig().isEnabled()) {
                if (getFullAdListener(key) == null) {
                    putFullAdListener(key, factory);
                }

                setCallback(getFullAdListener(key));
            }

            // Stores the slot config under the key so that callbacks and onBind can find it. It
            // also maps the AdInfo to the key; every callback resolves its key through
            // getAdUnitId, so events go to whichever slot registered this AdInfo last.
            putLoadResult(key, adConfig);

            putAdUnitId(adConfig.getAdInfo(), key);

            // Only slots whose config is not marked cached trigger reloadAd here.
            if (!adConfig.isCached()) {
                reloadAd(contextRef.get(), adConfig.getAdInfo(), adConfig.getPlacementId());
            }

            attachDrawListener(adConfig.getView());
        }

        // In test mode the primary ad unit id is replaced by the decoded value. This happens
        // before the emptiness check below, so that check applies to the replaced id.
        if (ConsentAdsManager.getInstance().isTestMode()) {
            String testAdUnitId = StringDecoder.decode(new byte[]{}, new byte[]{});
            adConfig.getAdInfo().setPrimaryAdUnitId(testAdUnitId);
        }

        // A collected context or an empty unit id ends the call with status 2 and a null error to
        // the factory.
        if (contextRef.get() == null || TextUtils.isEmpty(adConfig.getAdInfo().getPrimaryAdUnitId())) {
            setStatus(adConfig.getAdInfo(), key, 2);
            if (factory != null) factory.onError(null);
            return;
        }

        // Registers the slot with ViewCacheManager. Of this listener's methods, only selectBinder
        // and onDestroy have bodies.
        ViewCacheManager.getInstance().attachView(adConfig.getView(),
                new ImpressionListener() {
                    // Captured factory for the disabled-config path. It is cleared in onDestroy,
                    // after which that path returns null.
                    NativeAdRendererFactory renderer = factory;

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdImpression() {

                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onRenderComplete(AdErrorInfo error) {

                    }

                    @Nullable
                    @Override
                    public NativeAdBuilder selectBinder(List<? extends NativeAdInstance> ads) {
                        // True when an ad is stored for this AdInfo and key and the config does
                        // not need a reload.
                        boolean hasCached =
                                findAd(adConfig.getAdInfo(), key) != null && !needsReload(adConfig);

                        // Both branches delegate unless state is 4 and an ad is cached, and
                        // delegating sets state to 7. The disabled path uses the captured
                        // renderer; the enabled path uses the factory stored under the key the
                        // AdInfo currently maps to. Example: after onNativeAdLoaded sets state to
                        // 4 and stores a fresh ad, this returns null.
                        if (!getConfig().isEnabled()) {
                            if (renderer == null) return null;
                            if (state != 4 || !hasCached) {
                                state = 7;

                                return renderer.selectBinder(ads);
                            }
                        } else {
                            String keyOfLoad = getAdUnitId(adConfig.getAdInfo());
                            NativeAdRendererFactory storedListener = getFullAdListener(keyOfLoad);
                            if (storedListener == null) return null;

                            if (state != 4 || !hasCached) {
                                state = 7;

                                return storedListener.selectBinder(ads);
                            }
                        }

                        // Returned when a fresh ad is already bound and cached.
                        return null;
                    }

                    @Override
                    public void onTrackerEvent(@NonNull TrackerEvent event) {

                    }

                    @Override
                    public void onDestroy() {
                        renderer = null;
                    }
                });

        // --- XỬ LÝ CẤU HÌNH HIỂN THỊ ---
        GoogleNativeAd ad = findAd(adConfig.getAdInfo(), key);

        // Fast path for a stored ad with a non-zero status. Rendering also needs a stored factory
        // and status 1. Any other enabled case with a stored ad, such as status 2, falls through
        // to the return below and issues no request.
        if (getConfig().isEnabled() && ad != null && !needsReload(adConfig) && !adConfig.isPending() &&
                !(getStatus(adConfig.getAdInfo(), key) == 0)) {
            if (getFullAdListener(key) != null && getStatus(adConfig.getAdInfo(), key) == 1) {

                // Non-cached configs get prepareAd called first.
                if (!adConfig.isCached()) {
                    prepareAd(contextRef.get(), adConfig.getAdInfo(), adConfig.getPlacementId());
                }

                // When nothing is pending for this AdInfo, scheduled loads for the key are
                // cancelled and loadDrawerAd starts loading the next ad.
                if (!isPending(adConfig.getAdInfo())) {
                    cancelScheduledLoad(key);
                    unregisterPendingListener(key);
                    loadDrawerAd(contextRef.get(), adConfig, factory);
                }

                // Set before binding so that selectBinder stops delegating while this ad is shown.
                state = 4;

                // Each render gets fresh view holders, which are attached to the stored ad before
                // the factory sees it.
                NativeAdViewHolder nativeAdViewHolder =
                        new NativeAdViewHolder(contextRef.get());
                AdMediaViewHolder adMediaViewHolder =
                        new AdMediaViewHolder(contextRef.get());

                ad.setAdViewHolder(nativeAdViewHolder);
                ad.setMediaViewHolder(adMediaViewHolder);

                // The slot is detached from ViewCacheManager before the stored ad is delivered and
                // bound.
                ViewCacheManager.getInstance().onDetach(adConfig.getView());

                // onLoaded runs before createRenderer. bindNativeAdView calls createRenderer again
                // itself, so the factory is asked for a builder twice.
                getFullAdListener(key).onLoaded(ad);

                NativeAdBuilder rendererBinder = getFullAdListener(key).createRenderer(ad);

                if (rendererBinder != null) {
                    bindNativeAdView(nativeAdViewHolder, ad, adMediaViewHolder,
                            getFullAdListener(key), adConfig.getView());
                    // The populated container is placed in the slot only when the factory returned
                    // a builder.
                    attachNativeAdView(nativeAdViewHolder, adConfig.getView());
                }

                attachDrawListener(adConfig.getView());
            }

            // Reached by every enabled case that has a stored ad, so no network request is made.
            return;
        }

        // A false flag marks a fresh non-cached load. onAdImpression consumes it to prepare the
        // next ad once; cached configs have the flag cleared instead.
        if (!adConfig.isCached()) loadedFlags.put(adConfig.getAdInfo(), false);
        else loadedFlags.remove(adConfig.getAdInfo());

        // Loading and showing flags and the error code (-1) are reset before the request is built
        // below.
        adConfig.setLoading(false);
        adConfig.setShowing(false);
        adConfig.getAdInfo().setPrimaryErrorCode(-1);

        // --- LISTENER QUẢNG CÁO ---
        com.google.android.gms.ads.AdListener adListener =
                new com.google.android.gms.ads.AdListener() {
                    // Each callback resolves the key from this AdInfo when it fires, not from the
                    // key captured at call time.
                    final AdInfo slotInfo = adConfig.getAdInfo();

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});

                        // The key may differ from this call's key if another slot later registered
                        // the same AdInfo.
                        String keyOfLoad = getAdUnitId(slotInfo);
                        NativeAdRendererFactory listener =
                                getFullAdListener(keyOfLoad);
                        AdSlotConfig config =
                                getLoadResult(keyOfLoad);

                        // Falls back to this call's config when nothing is stored under the
                        // resolved key.
                        if (config == null) config = adConfig;

                        // Status 2 is recorded before the retry decision.
                        setStatus(config.getAdInfo(), keyOfLoad, 2);

                        // A retry happens only with a non-empty unit id, a live context and config
                        // permission. The retry count is reset first, and loadAdWhenReady receives
                        // the application context.
                        if (!TextUtils.isEmpty(config.getAdInfo().getPrimaryAdUnitId())
                                && contextRef.get() != null &&
                                getConfig().canRetry(ConsentAdsManager.getInstance().getActivity())) {
                            config.getAdInfo().resetPrimaryRetryCount();
                            loadAdWhenReady(contextRef.get().getApplicationContext(), config, keyOfLoad,
                                    new AdErrorWrapper(error.getCode()), factory);
                        }

                        // Removing the flag stops a later impression from preparing a replacement
                        // for this failed load.
                        loadedFlags.remove(config.getAdInfo());

                        // The same split applies in every callback: an enabled config reports to
                        // the factory stored under the resolved key, while a disabled config
                        // reports to the factory passed to this doLoad.
                        if (getConfig().isEnabled()) {
                            if (listener != null) {
                                listener.onError(error != null ?
                                        new AdErrorWrapper(error.getCode()) : null);
                            }
                        } else {
                            if (factory != null) {
                                factory.onError(error != null ? new AdErrorWrapper(error.getCode()) : null);
                            }
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        StringDecoder.decode(new byte[]{}, new byte[]{});

                        // onAdOpened resolves the key on both paths, although only the enabled
                        // path uses it.
                        String keyOfLoad = getAdUnitId(slotInfo);
                        NativeAdRendererFactory listener =
                                getFullAdListener(keyOfLoad);
                        if (getConfig().isEnabled()) {
                            if (listener != null) {
                                listener.onAdOpened();
                            }
                        } else {
                            if (factory != null) factory.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        StringDecoder.decode(new byte[]{}, new byte[]{});

                        // onAdClosed resolves the key only in the enabled branch.
                        if (getConfig().isEnabled()) {
                            String keyOfLoad = getAdUnitId(slotInfo);
                            NativeAdRendererFactory listener =
                                    getFullAdListener(keyOfLoad);
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                        } else {
                            if (factory != null) factory.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        StringDecoder.decode(new byte[]{}, new byte[]{});

                        String keyOfLoad = getAdUnitId(slotInfo);
                        NativeAdRendererFactory listener =
                                getFullAdListener(keyOfLoad);
                        AdSlotConfig config =
                                getLoadResult(keyOfLoad);

                        if (config == null) config = adConfig;

                        // Only a false flag, set by a non-cached doLoad, triggers this. It is
                        // removed before prepareAdWithoutCallback, so only the first impression
                        // after that load prepares another ad.
                        if (loadedFlags.get(config.getAdInfo()) != null &&
                                Boolean.FALSE.equals(loadedFlags.get(config.getAdInfo()))) {
                            loadedFlags.remove(config.getAdInfo());

                            prepareAdWithoutCallback(contextRef.get(), config.getAdInfo(), config.getPlacementId());
                        }

                        if (getConfig().isEnabled()) {
                            if (listener != null)
                                listener.onAdImpression();
                        } else {
                            if (factory != null) factory.onAdImpression();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        StringDecoder.decode(new byte[]{}, new byte[]{});

                        String keyOfLoad = getAdUnitId(slotInfo);
                        NativeAdRendererFactory listener =
                                getFullAdListener(keyOfLoad);
                        AdSlotConfig config =
                                getLoadResult(keyOfLoad);

                        if (config == null) config = adConfig;

                        // Each click also requests an ad for the slot's AdInfo before the click is
                        // reported.
                        requestAd(contextRef.get(), config.getAdInfo(), config.getPlacementId());

                        if (getConfig().isEnabled()) {
                            if (listener != null) {
                                listener.onAdClicked();
                            }
                        } else {
                            if (factory != null) factory.onAdClicked();
                        }
                    }
                };

        // --- NATIVE LOADED ---
        NativeAd.OnNativeAdLoadedListener nativeAdListener = new NativeAd.OnNativeAdLoadedListener() {
            final AdInfo slotInfo = adConfig.getAdInfo();

            @Override
            public void onNativeAdLoaded(@NonNull com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                // Same key resolution as in the ad listener, so the loaded ad lands in the slot
                // currently mapped to this AdInfo.
                String keyOfLoad = getAdUnitId(slotInfo);

                NativeAdRendererFactory listener =
                        getFullAdListener(keyOfLoad);
                AdSlotConfig config =
                        getLoadResult(keyOfLoad);

                if (config == null) config = adConfig;

                // With no mapped key, the ad is dropped without being stored or reported.
                if (TextUtils.isEmpty(keyOfLoad)) return;

                // The load time goes to both the AdInfo and the config. Status becomes 1 and the
                // wrapped ad is stored under the key, which lets a later doLoad or onBind render
                // it from the store.
                config.getAdInfo().setPrimaryLoadedAtMillis(System.currentTimeMillis());
                config.setLoadTime(config.getAdInfo().getPrimaryLoadedAtMillis());
                setStatus(config.getAdInfo(), keyOfLoad, 1);

                GoogleNativeAd adSource = new GoogleNativeAd(nativeAd);

                storeAd(config.getAdInfo(), keyOfLoad, adSource);

                StringDecoder.decode(new byte[]{}, new byte[]{});

                NativeAdViewHolder nativeAdViewHolder =
                        new NativeAdViewHolder(contextRef.get());
                AdMediaViewHolder adMediaViewHolder =
                        new AdMediaViewHolder(contextRef.get());

                adSource.setAdViewHolder(nativeAdViewHolder);
                adSource.setMediaViewHolder(adMediaViewHolder);

                // The slot is detached from ViewCacheManager before the factory renders into it.
                ViewCacheManager.getInstance().onDetach(adConfig.getView());

                // Set before the factory is called, so selectBinder returns null while this ad is
                // cached.
                state = 4;

                // The factory choice follows the same enabled/disabled split as the ad listener
                // callbacks.
                if (getConfig().isEnabled()) {
                    if (listener != null) {
                        listener.onLoaded(adSource);

                        NativeAdBuilder rendererBinder =
                                listener.createRenderer(adSource);

                        if (rendererBinder != null) {
                            bindNativeAdView(nativeAdViewHolder, adSource, adMediaViewHolder, listener, adConfig.getView());
                            attachNativeAdView(nativeAdViewHolder, adConfig.getView());
                        }
                    }
                } else {
                    if (factory != null) {
                        factory.onLoaded(adSource);

                        NativeAdBuilder rendererBinder =
                                factory.createRenderer(adSource);

                        if (rendererBinder != null) {
                            bindNativeAdView(nativeAdViewHolder, adSource, adMediaViewHolder, factory, adConfig.getView());
                            attachNativeAdView(nativeAdViewHolder, adConfig.getView());
                        }
                    }
                }

                // After delivery, scheduled loads for the key are cancelled, and loadDrawerAd
                // preloads the next ad if the context is still alive.
                cancelScheduledLoad(keyOfLoad);
                unregisterPendingListener(keyOfLoad);

                if (contextRef.get() != null)
                    loadDrawerAd(contextRef.get().getApplicationContext(), config, factory);

                // --- GẮN LAYOUT ---
                attachDrawListener(adConfig.getView());
            }
        };

        // When the config is pending or the status is non-zero, any parked listener for the AdInfo
        // is cleared, the status is set to 0, and this call sends its own request. When the status
        // is already 0, the value loadPlacementAd stores before its request, both listeners are
        // parked and the call returns. The preload's callbacks then forward to them, which renders
        // the preloaded ad into this slot.
        synchronized (lock) {
            if (adConfig.isPending()
                    || getStatus(adConfig.getAdInfo(), key) != 0) {
                removeAdListener(adConfig.getAdInfo());
                setStatus(adConfig.getAdInfo(), key, 0);
            } else {
                StringDecoder.decode(new byte[]{}, new byte[]{});

                putAdListener(adConfig.getAdInfo(), adListener);
                pendingLoaders.put(adConfig.getAdInfo(), nativeAdListener);
                return;
            }
        }

        // The request time is written to the AdInfo and the config. onBind later compares it
        // against getCacheMillis.
        long currentTimeMillis = System.currentTimeMillis();
        adConfig.getAdInfo().setPrimaryRequestedAtMillis(currentTimeMillis);
        adConfig.setLoadTime(currentTimeMillis);
        // This call makes its own request, so any listener parked for the AdInfo is dropped.
        pendingLoaders.remove(adConfig.getAdInfo());

        StringDecoder.decode(new byte[]{}, new byte[]{});

        // The retry count is reset and scheduled loads for the key are cancelled, so only this
        // request is outstanding.
        adConfig.getAdInfo().resetPrimaryRetryCount();
        cancelScheduledLoad(key);
        unregisterPendingListener(key);

        // The AdLoader is built from the weakly held context. forNativeAd registers the listener
        // that renders, and withAdListener registers the one that handles errors and events.
        AdLoader.Builder builder = new AdLoader.Builder(contextRef.get(), adConfig.getAdInfo().getPrimaryAdUnitId());
        builder.forNativeAd(nativeAdListener);
        adConfig.startRequest();

        AdLoader adLoader = builder.withAdListener(adListener).build();
        // loadAds asks for up to getCount() ads, and the native listener runs once for each ad
        // returned. The HTTP timeout comes from the placement config.
        adLoader.loadAds(new AdRequest.Builder().setHttpTimeoutMillis(getConfig().getHttpTimeoutMillis()).build(), adConfig.getCount());
    }

    /**
     * Gắn view quảng cáo vào slot hiển thị.
     */
    public final void attachNativeAdView(NativeAdViewBinder adView, ViewGroup slotView) {
        // Either argument being null makes this a no-op.
        if (slotView == null || adView == null) return;

        // When this container is already the slot's NativeAdView child, only the draw listener is
        // refreshed, so no view is removed or re-added.
        if (isNativeAdAttached(slotView, adView.getAdChoicesContainer())) {
            StringDecoder.decode(new byte[]{}, new byte[]{});

            // --- GẮN LAYOUT ---
            attachDrawListener(slotView);

            return;
        }

        // --- XÓA QUẢNG CÁO CŨ ---
        removeNativeAdViews(slotView);

        // If the slot's key is busy, this returns after the old ad views were removed, leaving the
        // slot without an ad view.
        if (slotView.getTag() != null && isBusy(slotView.getTag().toString()))
            return;

        // The container is removed from its previous parent first, because Android lets a view
        // have only one parent and addView would throw otherwise. If it has no parent,
        // removeNativeAdViews receives null and does nothing.
        removeNativeAdViews((ViewGroup) adView.getAdChoicesContainer().getParent());

        ViewCacheManager.getInstance().onDetach(slotView);

        // --- THÊM NATIVE AD VIEW ---
        slotView.addView(adView.getAdChoicesContainer());
        // The slot is made visible because doLoad hides it with GONE when consent is missing.
        slotView.setVisibility(View.VISIBLE);

        // --- GẮN LAYOUT ---
        attachDrawListener(slotView);
    }

    /**
     * Gán dữ liệu vào template quảng cáo.
     */
    public final void bindNativeAdView(NativeAdViewBinder slotView, NativeAdInstance nativeAd,
                                       NativeMediaView adView, NativeAdRendererFactory configBinder, ViewGroup slotParent) {
        // Without a factory nothing is bound.
        if (configBinder != null) {
            // A second builder is requested from the factory, separate from the one the callers
            // checked.
            NativeAdBuilder binder = configBinder.createRenderer(nativeAd);

            if (binder == null) return;

            View main = null;

            // The root layout comes from getStarRating. A View is used as is, while an Integer is
            // treated as a layout resource and inflated against slotParent without attaching it.
            if (binder.getStarRating() instanceof View) {
                main = (View) binder.getStarRating();
            } else if (binder.getStarRating() instanceof Integer && slotParent != null) {
                int layoutId = (Integer) binder.getStarRating();
                main = LayoutInflater.from(slotParent.getContext()).inflate(layoutId, slotParent, false);
            }

            // Missing root, container, ad or media view stops binding before any view is touched.
            if (main == null || slotView == null || slotView.getAdChoicesContainer() == null
                    || nativeAd == null || adView == null)
                return;

            // Gán từng thành phần tương ứng
            TextView bannerAdView = null;

            // Every field is resolved the same way: a View of the right type is used directly, an
            // Integer is looked up by id inside main, and any other value leaves the field null.
            // findViewById can also return null.
            if (binder.getHeadline() instanceof TextView) bannerAdView = ((TextView) binder.getHeadline());
            else if (binder.getHeadline() instanceof Integer)
                bannerAdView = main.findViewById((Integer) binder.getHeadline());

            TextView headline = null;

            if (binder.getTitle() instanceof TextView) headline = ((TextView) binder.getTitle());
            else if (binder.getTitle() instanceof Integer)
                headline = main.findViewById((Integer) binder.getTitle());

            ViewGroup adChoiceContainer = null;

            if (binder.getExtras() instanceof ViewGroup)
                adChoiceContainer = ((ViewGroup) binder.getExtras());
            else if (binder.getExtras() instanceof Integer)
                adChoiceContainer = main.findViewById((Integer) binder.getExtras());

            ImageView icon = null;

            if (binder.getIcon() instanceof ImageView) icon = ((ImageView) binder.getIcon());
            else if (binder.getIcon() instanceof Integer)
                icon = main.findViewById((Integer) binder.getIcon());

            TextView cta = null;

            if (binder.getStore() instanceof TextView) cta = ((TextView) binder.getStore());
            else if (binder.getStore() instanceof Integer)
                cta = main.findViewById((Integer) binder.getStore());

            TextView store = null;

            if (binder.getAdvertiser() instanceof TextView)
                store = ((TextView) binder.getAdvertiser());
            else if (binder.getAdvertiser() instanceof Integer)
                store = main.findViewById((Integer) binder.getAdvertiser());

            RatingBar rating = null;

            if (binder.getCallToAction() instanceof RatingBar)
                rating = ((RatingBar) binder.getCallToAction());
            else if (binder.getCallToAction() instanceof Integer)
                rating = main.findViewById((Integer) binder.getCallToAction());

            TextView advertiser = null;

            if (binder.getPrice() instanceof TextView)
                advertiser = ((TextView) binder.getPrice());
            else if (binder.getPrice() instanceof Integer)
                advertiser = main.findViewById((Integer) binder.getPrice());

            TextView body = null;

            if (binder.getBody() instanceof TextView) body = ((TextView) binder.getBody());
            else if (binder.getBody() instanceof Integer)
                body = main.findViewById((Integer) binder.getBody());

            // populate returns a builder whose setters take the resolved views, some of which may
            // be null.
            slotView.populate(true, nativeAd)
                    .setTitleView(bannerAdView)
                    .setCallToActionView(headline)
                    .setAdChoicesContainer(adChoiceContainer)
                    .setIconView(icon)
                    .setStoreView(cta)
                    .setAdvertiserView(store)
                    .setStarRatingView(rating)
                    .setBodyView(advertiser)
                    .setPriceView(body);


            // The ad is set on the container after its asset views are registered.
            slotView.setNativeAd(nativeAd);

            // The root is detached from any previous parent, and the container is emptied, so it
            // ends up holding only this layout.
            if (main.getParent() != null) {
                ((ViewGroup) main.getParent()).removeView(main);
            }

            slotView.getAdChoicesContainer().removeAllViews();
            slotView.getAdChoicesContainer().addView(main);
        }
    }

    /**
     * Tải quảng cáo dùng cho Drawer hoặc mục đích preload.
     */
    @Override
    public void loadPlacementAd(AdResponse ad, @Nullable FullAdListener listener) {
        // --- THÔNG TIN CẤU HÌNH ---
        if (!ConsentAdsManager.getInstance().isConsentEnabled()
                || ad == null
                || ad.getAdInfo() == null
                || TextUtils.isEmpty(ad.getAdInfo().getPrimaryAdUnitId())) {
            // Missing consent, a missing ad or info, or an empty unit id is reported as a null
            // error without loading.
            if (listener != null) listener.onError(null);
            return;
        }

        // In test mode the unit id is replaced before the request is built, as in doLoad.
        if (ConsentAdsManager.getInstance().isTestMode()) {
            String testAdUnitId = StringDecoder.decode(new byte[]{}, new byte[]{});
            ad.getAdInfo().setPrimaryAdUnitId(testAdUnitId);
        }

        // --- CHUẨN BỊ ---
        GoogleNativeAd cached =
                findAd(ad.getAdInfo(), "");

        // Preloads use the empty key. When an ad is already stored and no load result exists for
        // the AdInfo, this never requests. It delivers the stored ad to the current callback only
        // for a non-cached response with status 1, and returns either way.
        if (getConfig().isEnabled() && cached != null && !hasLoadResult(ad.getAdInfo())) {

            if (!ad.isCached() && !(getStatus(ad.getAdInfo(), "") == 0)
                    && getStatus(ad.getAdInfo(), "") == 1
                    && !hasLoadResult(ad.getAdInfo())) {

                NativeAdRendererFactory loader = getCallback();
                if (loader != null) {
                    // These holders use ConsentAdsManager's context because no slot view is
                    // involved.
                    NativeAdViewHolder nativeAdViewHolder =
                            new NativeAdViewHolder(ConsentAdsManager.getInstance().getContext());
                    AdMediaViewHolder adMediaViewHolder =
                            new AdMediaViewHolder(ConsentAdsManager.getInstance().getContext());

                    cached.setAdViewHolder(nativeAdViewHolder);
                    cached.setMediaViewHolder(adMediaViewHolder);

                    loader.onLoaded(cached);
                }
            }

            return;
        }

        // The error code is reset to -1 before the duplicate check.
        ad.getAdInfo().setPrimaryErrorCode(-1);

        // A non-cached response whose status is already 0 is rejected with a null error, so two
        // preloads for one AdInfo cannot run together. Otherwise the status is set to 0, which
        // doLoad reads as a request in flight.
        synchronized (lock) {
            if (!ad.isCached() && getStatus(ad.getAdInfo(), "") == 0) {
                StringDecoder.decode(new byte[]{}, new byte[]{});

                if (listener != null) listener.onError(null);

                return;
            }
            setStatus(ad.getAdInfo(), "", 0);
        }

        // --- LISTENER QUẢNG CÁO ---
        AdListener adListener = new AdListener() {
            // Each event goes to the caller's listener and then to any ad listener doLoad parked
            // for this AdInfo.
            @Override
            public void onAdClicked() {
                StringDecoder.decode(new byte[]{}, new byte[]{});

                if (listener != null) listener.onAdClicked();
                if (getAdListener(ad.getAdInfo()) != null)
                    getAdListener(ad.getAdInfo()).onAdClicked();
            }

            @Override
            public void onAdClosed() {
                StringDecoder.decode(new byte[]{}, new byte[]{});

                if (listener != null) listener.onAdClosed();
                if (getAdListener(ad.getAdInfo()) != null)
                    getAdListener(ad.getAdInfo()).onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                StringDecoder.decode(new byte[]{}, new byte[]{});

                // A failure sets status 2 and clears the parked ad listener. The entry in
                // pendingLoaders is left in place.
                setStatus(ad.getAdInfo(), "", 2);
                if (listener != null) listener.onError(loadAdError != null
                        ? new AdErrorWrapper(loadAdError.getCode()) : null);
                if (getAdListener(ad.getAdInfo()) != null) getAdListener(ad.getAdInfo())
                        .onAdFailedToLoad(loadAdError);

                removeAdListener(ad.getAdInfo());
            }

            @Override
            public void onAdOpened() {
                StringDecoder.decode(new byte[]{}, new byte[]{});

                if (listener != null) listener.onAdOpened();
                if (getAdListener(ad.getAdInfo()) != null) getAdListener(ad.getAdInfo())
                        .onAdOpened();
            }

            @Override
            public void onAdImpression() {
                StringDecoder.decode(new byte[]{}, new byte[]{});

                if (listener != null) listener.onAdImpression();
                if (getAdListener(ad.getAdInfo()) != null) getAdListener(ad.getAdInfo())
                        .onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                StringDecoder.decode(new byte[]{}, new byte[]{});

                // Expiry is 50 * 60 * 1000 = 3,000,000 ms, which is 50 minutes. The parked
                // listener is notified and then removed.
                ad.getAdInfo().setPrimaryStatus(1).setPrimaryExpiryMillis(50 * 60L * 1000L);
                if (getAdListener(ad.getAdInfo()) != null) getAdListener(ad.getAdInfo())
                        .onAdLoaded();

                removeAdListener(ad.getAdInfo());
            }
        };

        // --- NATIVE LOADED ---
        NativeAd.OnNativeAdLoadedListener nativeAdListener = new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                // The load time is recorded and status 1 is set before the ad is stored under the
                // empty key.
                ad.getAdInfo().setPrimaryLoadedAtMillis(System.currentTimeMillis());
                setStatus(ad.getAdInfo(), "", 1);

                GoogleNativeAd adSource = new GoogleNativeAd(nativeAd);

                NativeAdViewHolder nativeAdViewHolder =
                        new NativeAdViewHolder(ConsentAdsManager.getInstance().getContext());
                AdMediaViewHolder adMediaViewHolder =
                        new AdMediaViewHolder(ConsentAdsManager.getInstance().getContext());

                adSource.setAdViewHolder(nativeAdViewHolder);
                adSource.setMediaViewHolder(adMediaViewHolder);

                // The wrapped ad is prepared before it is stored and delivered.
                adSource.prepare();

                storeAd(ad.getAdInfo(), "", adSource);

                StringDecoder.decode(new byte[]{}, new byte[]{});

                if (listener != null) {
                    listener.onLoaded(adSource);
                }

                // The raw SDK ad is forwarded to the parked doLoad listener, which wraps it in its
                // own GoogleNativeAd and stores it under that slot's key. The entry is removed
                // whether or not it existed.
                if (pendingLoaders.get(ad.getAdInfo()) != null)
                    pendingLoaders.get(ad.getAdInfo()).onNativeAdLoaded(nativeAd);
                pendingLoaders.remove(ad.getAdInfo());
            }
        };

        StringDecoder.decode(new byte[]{}, new byte[]{});

        ad.getAdInfo().resetPrimaryRetryCount();

        ad.getAdInfo().setPrimaryRequestedAtMillis(System.currentTimeMillis());

        AdLoader.Builder builder = new AdLoader.Builder(ConsentAdsManager.getInstance().getContext(), ad.getAdInfo().getPrimaryAdUnitId());
        builder.forNativeAd(nativeAdListener);
        ad.startLoading();

        // A preload always asks for one ad.
        int adsCount = 1;

        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAds(new AdRequest.Builder().setHttpTimeoutMillis(getConfig().getHttpTimeoutMillis()).build(), adsCount);
    }

    @Override
    public void onBind(ViewGroup view) {
        StringDecoder.decode(new byte[]{}, new byte[]{});

        // Without consent the view is hidden and nothing else is done.
        if (!ConsentAdsManager.getInstance().isConsentEnabled()) {
            if (view != null) view.setVisibility(View.GONE);
            return;
        }

        // The view's tag is the slot key, so an untagged view is ignored.
        if (view == null || view.getTag() == null) return;

        String key = view.getTag().toString();

        // Load state 1 and the draw listener are applied before the config check, so they apply
        // with either config.
        setLoadState(key, 1);
        attachDrawListener(view);

        // With a disabled config, binding does nothing beyond the steps above.
        if (getConfig().isEnabled()) {
            AdSlotConfig slot = getLoadResult(key);
            if (slot == null) return;
            // The slot config takes this view as its current group.
            slot.attachGroup(view);

            String keyOfLoad = getAdUnitId(slot.getAdInfo());

            // Because && binds tighter than ||, the last condition is status 1 combined with
            // needsReload. Example: with getCacheMillis at 60000 and the request made 90000 ms
            // ago, the elapsed time exceeds the limit and a reload is chosen.
            boolean shouldReload = getConfig().isReady()
                    || System.currentTimeMillis() - slot.getAdInfo().getPrimaryRequestedAtMillis() > getConfig().getCacheMillis()
                    || getStatus(slot.getAdInfo(), key) == 1 && needsReload(slot);

            // Giữ đúng loader theo key
            if (getCallback() != getFullAdListener(key)) {
                // The current callback is kept in step with the factory stored for this key, for
                // later use by loadPlacementAd.
                setCallback(getFullAdListener(key));
            }

            // Only a key that the AdInfo still maps to can reuse its stored ad. Status 0 means a
            // request is out, so this waits for it.
            if (key.equals(keyOfLoad)) {
                if (getStatus(slot.getAdInfo(), key) == 0) return;

                if (!shouldReload) {
                    GoogleNativeAd nativeAd =
                            findAd(slot.getAdInfo(), key);
                    // A stored ad is rendered only with a stored factory and status 1.
                    if (getFullAdListener(key) != null && getStatus(slot.getAdInfo(), key) == 1) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});

                        // As in doLoad, loadDrawerAd preloads the next ad when nothing is pending
                        // for the AdInfo.
                        if (!isPending(slot.getAdInfo())) {
                            cancelScheduledLoad(key);
                            unregisterPendingListener(key);
                            loadDrawerAd(ConsentAdsManager.getInstance().getContext(), slot, getFullAdListener(key));
                        }

                        // Rendering follows the same steps as doLoad's fast path, with holders
                        // built from the bound view's context.
                        if (nativeAd != null) {
                            NativeAdViewHolder nativeAdViewHolder =
                                    new NativeAdViewHolder(view.getContext());
                            AdMediaViewHolder adMediaViewHolder =
                                    new AdMediaViewHolder(view.getContext());

                            nativeAd.setAdViewHolder(nativeAdViewHolder);
                            nativeAd.setMediaViewHolder(adMediaViewHolder);

                            ViewCacheManager.getInstance().onDetach(view);

                            getFullAdListener(key).onLoaded(nativeAd);

                            NativeAdBuilder rendererBinder = getFullAdListener(key)
                                    .createRenderer(nativeAd);

                            if (rendererBinder != null) {
                                bindNativeAdView(nativeAdViewHolder, nativeAd, adMediaViewHolder,
                                        getFullAdListener(key), view);
                                // The container is attached to the slot's stored view, while
                                // binding inflated against the bound view.
                                attachNativeAdView(nativeAdViewHolder, slot.getView());
                            }

                            attachDrawListener(view);
                        }
                    }
                    // Without a reload this returns even when no ad was rendered.
                    return;
                }
            }

            // Any other case maps the AdInfo to this key, sets the loading flag from shouldReload,
            // and calls loadAd with the key's factory.
            putAdUnitId(slot.getAdInfo(), key);

            slot.setLoading(shouldReload);
            slot.setShowing(true);

            loadAd(ConsentAdsManager.getInstance().getContext(), slot, getFullAdListener(key));
        }
    }

    /**
     * True only when the slot's first direct NativeAdView child is the container itself and the
     * container's parent is the slot.
     */
    public final boolean isNativeAdAttached(ViewGroup targetView, ViewGroup container) {
        if (targetView == null || container == null) return false;

        NativeAdView adView = findNativeAdView(targetView);

        return adView == container && container.getParent() != null && container.getParent() == targetView;
    }

    @Override
    public void onUnbind(ViewGroup view) {
        StringDecoder.decode(new byte[]{}, new byte[]{});

        // The tag supplies the key, so an untagged view is ignored.
        if (view == null || view.getTag() == null) return;

        String key = view.getTag().toString();
        AdSlotConfig slot = getLoadResult(key);

        // Load state 2 is set even when no slot config is stored.
        setLoadState(key, 2);

        if (slot == null) return;

        // Clearing a false flag means that an impression arriving after unbind does not prepare
        // another ad.
        if (getConfig().isEnabled()) {
            if (loadedFlags.get(slot.getAdInfo()) != null &&
                    Boolean.FALSE.equals(loadedFlags.get(slot.getAdInfo()))) {
                loadedFlags.remove(slot.getAdInfo());
            }
        }

        putAdUnitId(slot.getAdInfo(), key);
        // The shared state goes back to -1, so selectBinder delegates again for the next slot.
        state = initialState;
    }

    @Override
    public void onDetach(ViewGroup view) {
        StringDecoder.decode(new byte[]{}, new byte[]{});

        // Untagged views are ignored, as in onBind and onUnbind.
        if (view == null || view.getTag() == null) return;
        String key = view.getTag().toString();

        // The key's factory is removed first, so callbacks that fire later find none for this key.
        removeFullAdListener(key);

        AdSlotConfig slot = getLoadResult(key);

        // Load state 3 is set, and the view leaves both the draw listener and ViewCacheManager,
        // before the slot config is checked.
        setLoadState(key, 3);
        removeDrawListener(view);
        ViewCacheManager.getInstance().onDetach(view);

        if (slot == null) return;

        // The stored ad is read before the store entries are removed below, so that it can still
        // be destroyed.
        GoogleNativeAd cached = findAd(slot.getAdInfo(), key);

        cancelScheduledLoad(key);
        unregisterPendingListener(key);

        // With an enabled config, the ad and the status, store and unit-id entries are released
        // only when hasLoadResult reports nothing for the AdInfo. A disabled config always
        // releases them but keeps the unit-id mapping.
        if (getConfig().isEnabled()) {
            if (!hasLoadResult(slot.getAdInfo())) {
                if (cached != null) cached.destroy();

                pendingLoaders.remove(slot.getAdInfo());
                slot.getAdInfo().resetPrimaryRetryCount();
                removeStatus(slot.getAdInfo(), key);
                takeAd(slot.getAdInfo(), key);
                removeAdUnitId(slot.getAdInfo());
            }
        } else {
            pendingLoaders.remove(slot.getAdInfo());

            if (cached != null) cached.destroy();

            removeStatus(slot.getAdInfo(), key);
            takeAd(slot.getAdInfo(), key);
        }

        // In every path that has a slot config, the parked ad listener is removed, the config is
        // released, the load state is dropped and the shared state is reset.
        removeAdListener(slot.getAdInfo());
        slot.release();
        removeLoadState(key);
        state = initialState;
    }

    @Override
    public int getAdType() {
        // Constant type code reported through the base class.
        return 4;
    }

    // ====== Tiện ích nội bộ ======
    public final NativeAdView findNativeAdView(ViewGroup slotView) {
        // Only direct children are searched, and the first NativeAdView found is returned.
        if (slotView != null && slotView.getChildCount() > 0) {
            for (int i = 0, count = slotView.getChildCount(); i < count; ++i) {
                View child = slotView.getChildAt(i);
                if (child instanceof NativeAdView) {
                    return (NativeAdView) child;
                }
            }
        }

        return null;
    }

    public final void removeNativeAdViews(ViewGroup slotView) {
        // Every direct NativeAdView child is removed, and other children stay in place.
        if (slotView != null && slotView.getChildCount() > 0) {
            // Duyệt ngược để việc xóa không làm lệch chỉ số các view còn lại
            for (int i = slotView.getChildCount() - 1; i >= 0; --i) {
                View child = slotView.getChildAt(i);
                if (child instanceof NativeAdView) {
                    slotView.removeView(child);
                }
            }
        }
    }
}
