package load;

import ads.core.AdLoadListener;

/**
 * Load callback of the full-screen loaders.
 */
public interface LoadCallback extends AdLoadListener<LoadedAd> {
}
