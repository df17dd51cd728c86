/*
 * Holds the banner size, which is standard unless set, and the target container, which starts
 * null.
 */
package banner;

import android.view.ViewGroup;

import ads.core.AdPlacement;

/**
 * A banner placement loaded ahead of its container.
 */
public class BannerPreload extends AdPlacement<ads.config.AdConfig> {
    public BannerPlacement placement = BannerPlacement.DEFAULT;
    public ViewGroup container;

    public BannerPlacement getPlacement() {
        return placement;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
