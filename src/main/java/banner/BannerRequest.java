package banner;

import android.view.View;
import android.view.ViewGroup;

import ads.core.AdInfo;
import ads.core.AdLoadResult;

/**
 * A banner load: the ad, its placement name (key), the container the banner goes into, its size,
 * the view whose visibility follows the drawers, and an optional custom banner (loaded in the
 * container's own context and never cached).
 */
public class BannerRequest extends AdLoadResult {
    public final BannerPlacement sizeType;
    public final Object custom;

    public BannerRequest(AdInfo adInfo, String key, ViewGroup container, BannerPlacement sizeType, View boundView, Object custom) {
        this.adInfo = adInfo;
        this.key = key;
        this.container = container;
        this.sizeType = sizeType;
        this.boundView = boundView;
        this.custom = custom;
    }

    public BannerPlacement getSizeType() {
        return sizeType;
    }

    public boolean isCustom() {
        return custom != null;
    }
}
