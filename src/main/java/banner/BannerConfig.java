package banner;

import ads.core.AdConfig;
import app.ads.AdSettings;

/**
 * The banner config: whether banners are cached across containers, always refreshed or refreshed
 * after refreshInterval, the HTTP timeout, whether the manager adds the banner views itself, and
 * whether a failed load is retried.
 */
public class BannerConfig extends AdConfig<BannerPreload> {
    public boolean cacheEnabled = false;
    public boolean alwaysRefresh = false;
    public long refreshInterval = 60000L;
    public boolean viewManaged = true;

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isAlwaysRefresh() {
        return alwaysRefresh;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public int getTimeoutMillis() {
        return getHttpTimeoutMillis();
    }

    public boolean isViewManaged() {
        return viewManaged;
    }

    public boolean shouldRetry(AdSettings settings) {
        return retryAllowed;
    }
}
