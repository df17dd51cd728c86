/*
 * A banner request with an empty placement and no container or listener, which always reports
 * itself as preloaded.
 */
package ads2;

import android.view.View;

import ads.core.AdInfo;
import banner.BannerPlacement;
import banner.BannerRequest;

/**
 * A banner load made ahead of any container.
 */
public class PreloadBannerRequest extends BannerRequest {
    public PreloadBannerRequest(AdInfo adInfo, BannerPlacement sizeType, View boundView, boolean refresh) {
        super(adInfo, "", null, sizeType, boundView, null);
        // The refresh flag becomes the base request's force-load flag.
        setForceLoad(refresh);
    }

    @Override
    public boolean isPreloaded() {
        return true;
    }
}
