package ads.listeners;

import load.LoadedAd;

/**
 * A loaded interstitial; markLoaded is its load hook.
 */
public interface ShowableAd extends LoadedAd {
    void markLoaded();

    @Override
    default void onLoaded() {
        markLoaded();
    }
}
