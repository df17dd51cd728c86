package model;

import load.LoadedAd;

/**
 * A loaded rewarded interstitial.
 */
public interface LoadedInterstitialAd extends LoadedAd {
}
