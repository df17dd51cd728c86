package ads.reporting;

import ads.fullscreen.FullScreenAdConfig;

/**
 * The rewarded ad config as the session names it.
 */
public class NetworkSettings extends FullScreenAdConfig {
}
