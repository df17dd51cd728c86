package ads.fullscreen;

import ads.core.AbstractEnabledAd;
import ads.core.AdInfo;

/**
 * Config of a rewarded format: its ad unit, how long a loaded ad is kept, the HTTP timeout and
 * the show option handed to each show session.
 */
public class FullScreenAdConfig extends AbstractEnabledAd {
    public AdInfo adInfo;
    public long expiryMillis = 3000000L;
    public int httpTimeoutMillis = 30000;
    public int showOption = 0;

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public AdInfo getAdUnit() {
        return adInfo;
    }

    public long getExpiryMillis() {
        return expiryMillis;
    }

    public int getHttpTimeoutMillis() {
        return httpTimeoutMillis;
    }

    public int getRequestTimeoutMillis() {
        return httpTimeoutMillis;
    }

    public int getShowOption() {
        return showOption;
    }
}
