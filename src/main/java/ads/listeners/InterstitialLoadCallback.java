package ads.listeners;

import ads.core.AdLoadListener;

/**
 * Load callback of the interstitial manager.
 */
public interface InterstitialLoadCallback extends AdLoadListener<ShowableAd> {
}
