package banner;

import ads.core.AdInstance;

/**
 * A loaded banner as the DIY screen names it.
 */
public interface LoadedAd extends AdInstance {
}
