package load;

import ads.reporting.NetworkSettings;

/**
 * The rewarded ad config as its loader and the session builder name it.
 */
public class RequestConfig extends NetworkSettings {
}
