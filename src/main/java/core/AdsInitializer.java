package core;

import ads.ConsentAdsManager;
import ads.DelegatingBuilder;
import ads.core.AdManager;
import ads.core.AdSession;
import adconfig.AdIds;
import app.lifecycle2.BaseApplication;
import load.RequestConfig;
import privacy.PrivacyOptions;

/**
 * Starts the ad layer at app start: builds the ad session (app-open, interstitial, rewarded and
 * rewarded-interstitial units; banners take AdIds.bannerId) and initializes ConsentAdsManager,
 * the provider behind ads.core.AdManager.
 */
public final class AdsInitializer {
    public static void init(BaseApplication application) {
        AdManager.getInstance().setDelegate(ConsentAdsManager.getInstance());
        PrivacyOptions appOpen = new PrivacyOptions();
        appOpen.adInfo = AdIds.appOpenId;
        RequestConfig rewarded = new RequestConfig();
        rewarded.adInfo = AdIds.rewardId;
        AdSession session = new DelegatingBuilder()
                .setChildDirected(false)
                .setTestMode(false)
                .setPrivacyOptions(appOpen)
                .setRequestConfig(rewarded)
                .build();
        session.getSettings().getInterstitialConfig().primaryAd = AdIds.interstitialId;
        session.getInterstitials().adInfo = AdIds.rewardedInterstitialId;
        ConsentAdsManager.getInstance().initialize(application, session);
    }
}
