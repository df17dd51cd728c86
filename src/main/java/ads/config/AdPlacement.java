package ads.config;

import banner.BannerPlacement;

/**
 * Banner sizes as the home tabs name them.
 */
public final class AdPlacement {
    public static final BannerPlacement ADAPTIVE = BannerPlacement.ADAPTIVE;
}
