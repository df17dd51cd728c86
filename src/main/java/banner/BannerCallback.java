package banner;

import ads.core.FullAdListener;

/**
 * Listener of the banner manager.
 */
public interface BannerCallback extends FullAdListener<BannerEvent> {
}
