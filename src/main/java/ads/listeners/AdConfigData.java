package ads.listeners;

import ads.core.AdInfo;
import ads.core.TimedAdConfig;
import ads.data.AdRequestData;

/**
 * The interstitial config: a primary and an optional secondary ad unit (the session's main and
 * extra units), immersive mode, how long the loading dialog shows, how long a loaded ad is kept
 * and the HTTP timeout.
 */
public class AdConfigData extends TimedAdConfig implements AdRequestData {
    public AdInfo primaryAd;
    public AdInfo secondaryAd;
    public boolean immersive = false;
    public long timeoutMillis = 1000L;
    public long expiryMillis = 3000000L;
    public int httpTimeoutMillis = 30000;

    public AdInfo getPrimaryAd() {
        return primaryAd;
    }

    public AdInfo getSecondaryAd() {
        return secondaryAd;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public long getExpiryMillis() {
        return expiryMillis;
    }

    public int getHttpTimeoutMillis() {
        return httpTimeoutMillis;
    }

    @Override
    public AdInfo getMainUnit() {
        return primaryAd;
    }

    @Override
    public AdInfo getExtraUnit() {
        return secondaryAd;
    }
}
