package ads.listeners;

import ads.core.ResultListener;

/**
 * Show listener of the interstitial manager.
 */
public interface InterstitialShowListener extends ResultListener<ShowableAd> {
}
