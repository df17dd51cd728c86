package ads.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The config of a placement-based loader (banners, natives): its placements, the HTTP timeout,
 * how long a loaded ad is kept (getTimeout), the retry interval (remote-configurable through
 * setTimeoutMillis), per-ad-unit or per-container storage, and the drawer-hiding mode (0 off).
 */
public abstract class AdConfig<PL> extends AbstractEnabledAd {
    public final List<PL> entries = new ArrayList<>();
    public int httpTimeoutMillis = 30000;
    public long retryIntervalMillis = 30000L;
    public boolean perAdUnitMode = false;
    public int mode = 0;

    public List<PL> getPlacements() {
        return entries;
    }

    public long getTimeout() {
        return 60 * 60 * 1000L;
    }

    public long getLoadTimeoutMillis() {
        return getTimeout();
    }

    public long getCacheMillis() {
        return getTimeout();
    }

    public int getHttpTimeoutMillis() {
        return httpTimeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        retryIntervalMillis = timeoutMillis;
    }

    public long getRetryIntervalMillis() {
        return retryIntervalMillis;
    }

    public boolean isPerAdUnitMode() {
        return perAdUnitMode;
    }

    public int getMode() {
        return mode;
    }
}
