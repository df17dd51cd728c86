package ads;

import banner.BannerPlacement;

/**
 * Banner sizes as the DIY screen names them.
 */
public final class AdSizeType {
    public static final BannerPlacement ADAPTIVE = BannerPlacement.ADAPTIVE;
}
