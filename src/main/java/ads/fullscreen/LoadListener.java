package ads.fullscreen;

import ads.core.AdLoadListener;
import reward.AdHolder;

/**
 * Load callback of the rewarded loader.
 */
public interface LoadListener extends AdLoadListener<AdHolder> {
}
