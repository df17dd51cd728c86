package load;

import ads.core.AdInstance;

/**
 * A loaded full-screen ad (interstitial, app-open, rewarded interstitial).
 */
public interface LoadedAd extends AdInstance {
}
