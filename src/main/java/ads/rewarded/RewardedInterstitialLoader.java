package ads.rewarded;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.core.AdInfo;
import ads.core.AdInstance;

import ads3.AppOpenAdLoader;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import ads.ConsentAdsManager;

import ads.fullscreen.AdRequestData;
import ads.fullscreen.FullScreenAdListener;
import load.LoadCallback;
import load.LoadedAd;
import reward.TimeoutSettings;

import java.lang.ref.WeakReference;

import strings.StringDecoder;

/**
 * Handles loading and caching of rewarded interstitial ads.
 *
 * <p>Requests {@link com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd}
 * instances through the Google Mobile Ads SDK.</p>
 */
public class RewardedInterstitialLoader extends AppOpenAdLoader<RewardedInterstitialAdWrapper, LoadedAd, LoadCallback, FullScreenAdListener<LoadedAd>> {

    /**
     * Shared instance of {@link RewardedInterstitialLoader}.
     *
     * <p>Use {@link #getInstance()} to get access.</p>
     */
    @SuppressLint("StaticFieldLeak")
    public static final RewardedInterstitialLoader instance = new RewardedInterstitialLoader();

    /**
     * Returns the shared instance of {@link RewardedInterstitialLoader}.
     *
     * @return shared instance
     */
    public static RewardedInterstitialLoader getInstance() {
        return instance;
    }

    /**
     * Returns the timeout settings used during ad loading.
     *
     * @return {@link TimeoutSettings} from app configuration
     */
    @Override
    public TimeoutSettings getConfig() {
        return ConsentAdsManager.getInstance().getInterstitials();
    }

    /**
     * Returns the ad type of this loader.
     *
     * @return Ad type constant (6)
     */
    @Override
    public int getAdType() {
        return 6;
    }

    /**
     * Loads a rewarded interstitial ad for the given request data and context.
     *
     * <p>This method:
     * <ul>
     *     <li>Validates ad unit ID and app state</li>
     *     <li>Returns a cached ad, or skips the request while one is already in progress,
     *     unless a reload is forced</li>
     *     <li>Registers and clears load callbacks</li>
     *     <li>Requests the ad asynchronously</li>
     * </ul>
     * </p>
     *
     * <p>If successful, the ad is stored via {@link #notifySuccess(AdInstance)},
     * and error handling is routed via {@link #notifyFailure(int)}.</p>
     *
     * @param ctx         Application or activity context (used for ad request)
     * @param adRequestData Holds ad info and the reload flag
     * @param callback    Optional callback for success/failure
     */
    @Override
    public void doLoad(Context ctx, AdRequestData adRequestData, @Nullable final LoadCallback callback) {

        if (
            !ConsentAdsManager.getInstance().isAdsEnabled() ||
            ctx == null
        ) {
                if (callback != null) callback.onFailed(null); return;
        }
        else if (ConsentAdsManager.getInstance().shouldOverrideAdUnitId()) {
            String aid = StringDecoder.decode(new byte[] {}, new byte[] {});
            adRequestData.getAdInfo().setPrimaryAdUnitId(aid);
        }

        WeakReference<Context> safeContext = new WeakReference<>(ctx.getApplicationContext());

        if (safeContext.get() == null || TextUtils.isEmpty(adRequestData.getAdInfo().getPrimaryAdUnitId())) {
            if (callback != null) callback.onFailed(null);
            return;
        }

        // Set default expiry time
        adRequestData.getAdInfo().setPrimaryExpiryMillis(
            getConfig() == null ? 3000000L : // fallback in milliseconds
            getConfig().getExpiryMillis()
        );

        synchronized (lock) {

            if (!adRequestData.isForceReload()) {
                if (canShowAd(adRequestData.getAdInfo())) { // Already loaded and available
                    StringDecoder.decode(new byte[] {}, new byte[] {});
                    if (callback != null) callback.onLoaded(getAd(adRequestData.getAdInfo()));
                    return;
                } else if (adRequestData.getAdInfo().getPrimaryStatus() == 0) {
                    StringDecoder.decode(new byte[] {}, new byte[] {});
                    setListener(callback); // A request is already in progress
                    return;
                }
            }
            adRequestData.getAdInfo().setPrimaryStatus(0);
            adRequestData.setForceReload(false);
        }

        loadedFlags.put(adRequestData.getAdInfo(), false);                  // Track loading state
        cancelScheduledLoad(adRequestData.getAdInfo());
        unregisterPendingListener(adRequestData.getAdInfo());

        StringDecoder.decode(new byte[] {}, new byte[] {});

        AdRequest adRequest = new AdRequest.Builder()
                .setHttpTimeoutMillis(getConfig() == null ? 30000 : getConfig().getRequestTimeoutMillis())
                .build();                                           // Prepares a new ad request with a custom timeout from config.

        StringDecoder.decode(new byte[] {}, new byte[] {});
        adRequestData.getAdInfo().setPrimaryRequestedAtMillis(System.currentTimeMillis()); // Timestamp of ad request
        putLoadCallback(adRequestData.getAdInfo(), createLoadCallback(safeContext.get(), adRequestData, callback));                               // Store the callback for later result handling

        RewardedInterstitialAd.load(
                safeContext.get(),
                adRequestData.getAdInfo().getPrimaryAdUnitId(),
                adRequest,
                new RewardedInterstitialAdLoadCallback() {

                    public final AdInfo adInfo = adRequestData.getAdInfo();

                    // Called when the ad is successfully loaded
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        getTagOnLoad(RewardedInterstitialLoader.this);
                        StringDecoder.decode(new byte[] {}, new byte[] {});

                        final RewardedInterstitialAdWrapper interstitialAdWrapper = new RewardedInterstitialAdWrapper(ad);

                        // Invoke external success callback if available
                        if (getLoadCallbackSuccess(RewardedInterstitialLoader.this, adInfo) != null)
                            getLoadCallbackSuccessAfter(RewardedInterstitialLoader.this, adInfo).onAdLoaded(interstitialAdWrapper);

                        removeLoadCallbackOnLoad(RewardedInterstitialLoader.this, adInfo);   // Cleanup internal reference

                        cacheAd(RewardedInterstitialLoader.this, interstitialAdWrapper);                                   // Cache the loaded ad
                    }

                    // Called if ad fails to load
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        getTagOnFailure(RewardedInterstitialLoader.this);
                        StringDecoder.decode(new byte[] {}, new byte[] {});

                        if (getLoadCallbackOnFailure(RewardedInterstitialLoader.this, adInfo) != null)
                            getLoadCallbackFailure(RewardedInterstitialLoader.this, adInfo).onAdFailedToLoad(adError); // Pass failure to external callback

                        removeLoadCallbackOnFailure(RewardedInterstitialLoader.this, adInfo);  // Remove references tied to this request
                        notifyFailure(adError.getCode());               // Trigger internal failure handling
                    }
                });
    }

    public static AdLoadCallback getLoadCallbackOnFailure(RewardedInterstitialLoader rewardedinterstitialloader, AdInfo adinfo) {
        return rewardedinterstitialloader.getLoadCallback(adinfo);
    }

    public static String getTagOnFailure(RewardedInterstitialLoader rewardedinterstitialloader) {
        return rewardedinterstitialloader.tag;
    }

    public static AdLoadCallback getLoadCallbackFailure(RewardedInterstitialLoader rewardedinterstitialloader, AdInfo adinfo) {
        return rewardedinterstitialloader.getLoadCallback(adinfo);
    }

    public static AdLoadCallback removeLoadCallbackOnFailure(RewardedInterstitialLoader rewardedinterstitialloader, AdInfo adinfo) {
        return rewardedinterstitialloader.removeLoadCallback(adinfo);
    }

    public static void cacheAd(RewardedInterstitialLoader rewardedinterstitialloader, AdInstance adinstance) {
        rewardedinterstitialloader.notifySuccess((RewardedInterstitialAdWrapper) adinstance);
    }

    public static AdLoadCallback getLoadCallbackSuccess(RewardedInterstitialLoader rewardedinterstitialloader, AdInfo adinfo) {
        return rewardedinterstitialloader.getLoadCallback(adinfo);
    }

    public static AdLoadCallback getLoadCallbackSuccessAfter(RewardedInterstitialLoader rewardedinterstitialloader, AdInfo adinfo) {
        return rewardedinterstitialloader.getLoadCallback(adinfo);
    }

    public static AdLoadCallback removeLoadCallbackOnLoad(RewardedInterstitialLoader rewardedinterstitialloader, AdInfo adinfo) {
        return rewardedinterstitialloader.removeLoadCallback(adinfo);
    }

    public static String getTagOnLoad(RewardedInterstitialLoader rewardedinterstitialloader) {
        return rewardedinterstitialloader.tag;
    }

}
