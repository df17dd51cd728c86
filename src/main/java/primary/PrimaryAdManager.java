package primary;

import android.content.Context;

import ads.fullscreen.FullScreenAdConfig;
import base.AdManagerBase;

/**
 * The primary (mediation) interstitial manager. This build configures no primary ad unit, so the
 * interstitial manager preloads on its own; app/ads/manager/AdManager, the tree's primary manager,
 * stays out of the build (README).
 */
public class PrimaryAdManager implements AdManagerBase {
    public static final PrimaryAdManager INSTANCE = new PrimaryAdManager();
    public final FullScreenAdConfig config = new FullScreenAdConfig();

    public static PrimaryAdManager getInstance() {
        return INSTANCE;
    }

    public FullScreenAdConfig getConfig() {
        return config;
    }

    public boolean hasAdUnitId() {
        return config.getAdUnit() != null;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadDefaultAd(Context context, Object callback) {
    }
}
