package banner;

import ads.manager.AdResult;

/**
 * A loaded banner (LoadedAd and AdResult are its names on the screens).
 */
public interface BannerEvent extends LoadedAd, AdResult {
}
