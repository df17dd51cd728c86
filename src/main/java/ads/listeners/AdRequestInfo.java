package ads.listeners;

import ads.core.AdInfo;
import ads.core.LoadRequest;

/**
 * Load request of the interstitial manager (its force flag is named loading).
 */
public class AdRequestInfo extends LoadRequest {
    public AdRequestInfo(AdInfo adInfo, boolean loading) {
        super(adInfo, loading);
    }
}
