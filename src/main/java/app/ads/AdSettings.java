package app.ads;

import ads.listeners.AdConfigData;
import app.nativead.NativeAdBuilder;
import banner.BannerConfig;

/**
 * The ad settings the managers read: the interstitial and banner configs, test mode (isEnabled:
 * test ad units) and verbose banners (both off), the shortest gap between full-screen ads, the
 * loading-dialog window, the gap before an app-open ad on return (getCurrentTimeMillis), and the
 * house-ad feed key, default builder and rotation interval.
 */
public class AdSettings {
    public final AdConfigData interstitialConfig = new AdConfigData();
    public final BannerConfig bannerConfig = new BannerConfig();
    public boolean testMode = false;
    public boolean verbose = false;
    public long minInterval = 30000L;
    public long displayTimeoutMillis = 30000L;
    public long appOpenIntervalMillis = 30000L;
    public NativeAdBuilder nativeAdBuilder;
    public String appKey = "";
    public long rotationInterval = 10000L;

    public AdConfigData getInterstitialConfig() {
        return interstitialConfig;
    }

    public BannerConfig getBannerConfig() {
        return bannerConfig;
    }

    public boolean isEnabled() {
        return testMode;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public long getMinInterval() {
        return minInterval;
    }

    public long getDisplayTimeoutMillis() {
        return displayTimeoutMillis;
    }

    public long getCurrentTimeMillis() {
        return appOpenIntervalMillis;
    }

    public NativeAdBuilder getNativeAdBuilder() {
        return nativeAdBuilder;
    }

    public String getAppKey() {
        return appKey;
    }

    public long getRotationInterval() {
        return rotationInterval;
    }
}
