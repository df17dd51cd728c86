package ads.listeners;

import ads.core.ResultListener;

/**
 * Show listener of the interstitial manager.
 */
public interface AdListener2 extends ResultListener<ShowableAd> {
}
