package ads.core;

import app.ads.AdSettings;
import app.nativead.AdLoadConfig;
import ads.config.AdConfig;
import ads.data.AdRequestData;
import ads.data.PrivacySettings;
import ads.reporting.EventSettings;
import ads.reporting.NetworkSettings;
import ads.settings.AdStatusSettings;
import ads.settings.UserSettings;
import load.RequestConfig;
import privacy.PrivacyOptions;
import reward.TimeoutSettings;
import state.AdFilter;

/**
 * The ad session every manager reads: the per-format configs, the sampling and timestamp
 * remote-config keys, and the retry backoff.
 */
public interface AdSession {
    void startSession();

    boolean isLoaded();

    /** The under-age (child-directed) tag. */
    boolean isExpired();

    boolean isDebugMode();

    boolean isRegionCheckEnabled();

    String getTestDeviceId();

    String getSamplingKey();

    float getSamplingRate();

    void setSamplingRate(float rate);

    String getTimestampKey();

    long getTimestamp();

    void setTimestamp(long timestamp);

    int getRetryCount();

    /** The remote-config key of the backoff settings. */
    String getAdUnitId();

    long getBaseTimeoutMillis();

    double getBackoffMultiplier();

    void setCachedValue(String value);

    AdSettings getSettings();

    PrivacyOptions getPrivacyOptions();

    AdRequestData getRequestData();

    NetworkSettings getNetworkSettings();

    /** The same rewarded config as getNetworkSettings. */
    RequestConfig getRequestConfig();

    TimeoutSettings getInterstitials();

    AdLoadConfig getPlacements();

    AdFilter getConfigValues();

    AdStatusSettings getStatusSettings();

    UserSettings getUserSettings();

    AdConfig getAdConfig();

    PrivacySettings getPrivacySettings();

    EventSettings getEventSettings();
}
