package ads.fullscreen;

import ads.core.AdInfo;
import ads.core.LoadRequest;

/**
 * Load request of the rewarded loaders (its force flag is named forceReload).
 */
public class AdRequestData extends LoadRequest {
    public AdRequestData(AdInfo adInfo, boolean forceReload) {
        super(adInfo, forceReload);
    }
}
