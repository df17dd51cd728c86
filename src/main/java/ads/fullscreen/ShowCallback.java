package ads.fullscreen;

import reward.AdHolder;

/**
 * Show listener of the rewarded loader.
 */
public interface ShowCallback extends FullScreenAdListener<AdHolder> {
}
