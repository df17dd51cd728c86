/*
 * Singleton that sends ad loading and ad showing either to the interstitial manager or to the
 * app-open manager. The choice depends on the ad type read from ConsentAdsManager's AdConfig on
 * every call: 1 means interstitial and 2 means app-open. Load requests go from loadAd to loadAdV1
 * or loadAdV2 and report through a LoadCallback with an AdHolder tagged 1 or 2. Show requests go
 * from showAd through loadAdUnit and loadAdChecked to loadAdFromSdk or loadAdAlternate, which
 * forward each SDK listener event to an InterstitialCallback. Both entry points first check that
 * ads are enabled, and callbacks may be null throughout.
 */
package app.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.core.AdErrorInfo;
import ads.core.AdInfo;
import ads.core.AdInstance;

import ads.appopen.AppOpenAdManager;
import ads.appopen.api.AppOpenAd;
import ads.appopen.api.AppOpenLoadListener;
import ads.appopen.api.AppOpenShowListener;
import ads.interstitial.InterstitialManager;
import ads.interstitial.api.AdListener2;
import ads.interstitial.api.InterstitialAd;
import ads.interstitial.api.InterstitialLoadListener;

import ads.contract.AdConfig;
import ads.contract.AdController;
import ads.contract.InterstitialCallback;
import ads.contract.LoadCallback;
import ads.contract.LoadRequest;
import ads.contract.ShowRequest;

import ads.ConsentAdsManager;
import strings.StringDecoder;

import ads3.AdLoaderBase;

public class AdManager extends AdLoaderBase<AdHolder, Object, LoadRequest,
        LoadCallback, InterstitialCallback, ShowRequest, AdConfig> implements AdController {
    public static final AdManager instance = new AdManager();
    /**
     * The instance is built when the class loads, so this lock guards no lazy creation and returns
     * the same object each time.
     */
    public static synchronized AdManager getInstance() {
        return instance;
    }


    /**
     * The initial-fetch flag comes from the current config, not from the caller.
     */
    @Override
    public void showAd(Activity activity, String adUnit, InterstitialCallback callback) {
        loadAdUnit(activity, adUnit, getConfig().isInitialFetch(), callback);
    }

    @Override
    public void loadAd(Context context, LoadRequest loadRequest, @Nullable LoadCallback callback) {
        ConsentAdsManager adsManager = ConsentAdsManager.getInstance();
        // A disabled app reports onAdFailed with a null error, so callbacks must accept null.
        if (!adsManager.isAdsEnabled()) { //Ad disabled in the app
            if (callback != null)
                callback.onAdFailed(null);
            return;
        }
        // The config's AdInfo must be non-null to pick a loader, yet the loader receives the
        // request's AdInfo instead. Any other type, for example 0, or a missing config AdInfo
        // fails with a null error.
        if (getConfig().getAdType() == 1 && getConfig().getAdInfo() != null) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            loadAdV1(context, loadRequest.getAdInfo(), loadRequest.isPreload(), callback);
        } else if (getConfig().getAdType() == 2 && getConfig().getAdInfo() != null) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            loadAdV2(context, loadRequest.getAdInfo(), loadRequest.isPreload(), callback);
        } else {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            // Terminate here
            if (callback != null)
                callback.onAdFailed(null);
        }
    }

    /**
     * Builds a request with preload set to false, so loadAdV1 or loadAdV2 calls load rather than
     * preload.
     */
    public void loadDefaultAd(Context context, @Nullable LoadCallback callback) {
        AdInfo adInfo = getConfig().getAdInfo();
        loadAd(context, new LoadRequest(adInfo, false), callback);
    }

    /**
     * Type 1 with an AdInfo asks the interstitial manager about that AdInfo, and type 2 asks the
     * app-open manager. Every other case falls back to whether any interstitial is ready. For
     * example, type 2 with a null adInfo still queries the interstitial manager.
     */
    @Override
    public boolean isAdShowable(AdInfo adInfo) {
        if (getConfig().getAdType() == 1 && adInfo != null) {
            return InterstitialManager.getInstance().isAdShowable(adInfo);
        } else if (getConfig().getAdType() == 2 && adInfo != null) {
            return AppOpenAdManager.getInstance().isAdShowable(adInfo);
        }
        return InterstitialManager.getInstance().anyAdReady();
    }

    @Override
    public LoadRequest createLoadRequest(AdInfo adInfo, boolean preload) {
        return new LoadRequest(adInfo, preload);
    }

    @Override
    public AdConfig getConfig() {
        return ConsentAdsManager.getInstance().getAdConfig();
    }

    /**
     * Adapts the interstitial manager's listener to the caller's callback, forwarding every event
     * unchanged. A ready ad is wrapped as AdHolder type 1.
     */
    public final void loadAdFromSdk(Activity activity, ShowRequest adCreateOptions, InterstitialCallback callback) {
        AdListener2 listener = new AdListener2() {
            @Override
            public void onEligibilityChecked(boolean eligible) {
                if (callback != null)
                    callback.onEligibilityChecked(eligible);
            }

            @Override
            public void onAdFailed(AdErrorInfo error) {
                if (callback != null)
                    callback.onAdFailed(error);
            }

            @Override
            public void onAdReady(@NonNull InterstitialAd loadedAd) {
                if (callback != null)
                    callback.onAdReady(new AdHolder(1, loadedAd));
            }

            @Override
            public void onAdClicked() {
                if (callback != null)
                    callback.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                if (callback != null)
                    callback.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                if (callback != null)
                    callback.onAdImpression();
            }

            @Override
            public void onAdShowed() {
                if (callback != null)
                    callback.onAdShowed();
            }
        };
        // When the config holds a non-empty ad unit id, the timed variant runs with the config's
        // AdInfo rather than the request's. Otherwise the call carries no AdInfo.
        if (hasAdUnitId()) {
            InterstitialManager.getInstance().showAdWithDialogTimed(activity,
                    getConfig().getAdInfo(),
                    adCreateOptions.getAdUnitName(),
                    adCreateOptions.isInitialFetch(),
                    adCreateOptions.getTimeout(),
                    adCreateOptions.getLoadingDialog(),
                    adCreateOptions.isForceShow(),
                    listener);
        } else {
            InterstitialManager.getInstance().showAdWithDialog(activity,
                    adCreateOptions.getAdUnitName(),
                    adCreateOptions.isInitialFetch(),
                    adCreateOptions.getTimeout(),
                    adCreateOptions.getLoadingDialog(),
                    adCreateOptions.isForceShow(),
                    listener);
        }
    }

    public boolean canShow() {
        return isAdShowable(getConfig().getAdInfo());
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so this is true only for a present AdInfo with a
     * non-empty id.
     */
    public boolean hasAdUnitId() {
        return (getConfig().getAdInfo() != null && !TextUtils.isEmpty(getConfig().getAdInfo().getAdUnitId()));
    }

    /**
     * Always uses the config's AdInfo and passes false as the third ShowRequest argument.
     */
    public void loadAdUnit(Activity activity, String adUnitName, boolean initialFetch,
                           InterstitialCallback callback) {
        loadAdChecked(activity, new ShowRequest(getConfig().getAdInfo(), adUnitName, false, initialFetch), callback);
    }

    /**
     * Returns 0 whatever ad type the config holds.
     */
    @Override
    public int getAdTypeId() {
        return 0;
    }

    /**
     * A preload is used when initialLoad is true, otherwise a plain load. The loaded instance is
     * cast to AppOpenAd, so any other AdInstance type would throw ClassCastException.
     */
    public final void loadAdV2(Context context, AdInfo adInfo, boolean initialLoad,
                                     @Nullable LoadCallback callback) {

        AppOpenLoadListener at = new AppOpenLoadListener() {
            @Override
            public void onAdFailed(AdErrorInfo error) {
                if (callback != null)
                    callback.onAdFailed(error);
            }

            @Override
            public void onAdLoaded(AdInstance loadedAd) {
                handleAdLoaded((AppOpenAd) loadedAd);
            }

            public void handleAdLoaded(AppOpenAd ad) {
                if (callback != null)
                    callback.onAdLoaded(new AdHolder(2, ad));
            }
        };

        if (initialLoad) {
            AppOpenAdManager.getInstance().preload(context, adInfo, at);
        } else {
            AppOpenAdManager.getInstance().load(context, adInfo, at);
        }
    }

    /**
     * Unlike loadAdFromSdk, this path passes the request's own AdInfo, plus a fixed true flag, to
     * the app-open manager.
     */
    public final void loadAdAlternate(Activity activity, ShowRequest adCreateOptions,
                              InterstitialCallback callback) {

        AppOpenShowListener listener = new AppOpenShowListener() {
            @Override
            public void onEligibilityChecked(boolean eligible) {
                if (callback != null)
                    callback.onEligibilityChecked(eligible);
            }

            @Override
            public void onAdFailed(AdErrorInfo error) {
                if (callback != null)
                    callback.onAdFailed(error);
            }

            @Override
            public void onAdReady(@NonNull AppOpenAd loadedAd) {
                if (callback != null)
                    callback.onAdReady(new AdHolder(2, loadedAd));
            }

            @Override
            public void onAdClicked() {
                if (callback != null)
                    callback.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                if (callback != null)
                    callback.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                if (callback != null)
                    callback.onAdImpression();
            }

            @Override
            public void onAdShowed() {
                if (callback != null)
                    callback.onAdShowed();
            }
        };

        AppOpenAdManager.getInstance().showAdWithDialog(activity, adCreateOptions.getAdInfo(), adCreateOptions.getAdUnitName(),
                adCreateOptions.isInitialFetch(), adCreateOptions.getTimeout(), adCreateOptions.getLoadingDialog(), adCreateOptions.isForceShow(),
                true, listener);
    }

    /**
     * This mirrors loadAdV2 for interstitials: it preloads or loads, casts the result to
     * InterstitialAd and wraps it as AdHolder type 1.
     */
    public final void loadAdV1(Context context, AdInfo adInfo, boolean initialLoad,
                             @Nullable LoadCallback callback) {

        InterstitialLoadListener at = new InterstitialLoadListener() {
            @Override
            public void onAdFailed(AdErrorInfo error) {
                if (callback != null)
                    callback.onAdFailed(error);
            }

            @Override
            public void onAdLoaded(AdInstance loadedAd) {
                handleAdLoaded((InterstitialAd) loadedAd);
            }

            public void handleAdLoaded(InterstitialAd ad) {
                if (callback != null)
                    callback.onAdLoaded(new AdHolder(1, ad));
            }
        };

        if (initialLoad) {
            InterstitialManager.getInstance().preload(context, adInfo, at);
        } else {
            InterstitialManager.getInstance().load(context, adInfo, at);
        }
    }

    public void loadAdChecked(Activity activity, ShowRequest adCreateOptions,
                              InterstitialCallback callback) {

        ConsentAdsManager adsManager = ConsentAdsManager.getInstance();
        // When ads are disabled, the callback gets onAdFailed(null) first and then
        // onEligibilityChecked(false).
        if (!adsManager.isAdsEnabled()) { //Ad disabled in the app
            if (callback != null) {
                callback.onAdFailed(null);
                callback.onEligibilityChecked(false);
            }
            return;
        }
        // Only type 2 with a config AdInfo reaches the app-open path. Every other case, even a
        // missing AdInfo, falls through to the interstitial path rather than failing as loadAd
        // does.
        if (getConfig().getAdType() == 1 && getConfig().getAdInfo() != null) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            loadAdFromSdk(activity, adCreateOptions, callback);
        } else if (getConfig().getAdType() == 2 && getConfig().getAdInfo() != null) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            loadAdAlternate(activity, adCreateOptions, callback);
        } else {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            loadAdFromSdk(activity, adCreateOptions, callback);
        }

    }
}
