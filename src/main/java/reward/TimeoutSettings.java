package reward;

import ads.fullscreen.FullScreenAdConfig;

/**
 * The rewarded interstitial config.
 */
public class TimeoutSettings extends FullScreenAdConfig {
}
