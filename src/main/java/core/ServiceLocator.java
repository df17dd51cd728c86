/*
 * Lazily creates and caches the shared ads manager from ConsentAdsManager on first request.
 */
package core;

import ads.ConsentAdsManager;
import ads.core.AdsManager;

public class ServiceLocator {
    public static AdsManager service = null;

    public static AdsManager getService() {
        if (service == null) {
            service = ConsentAdsManager.getInstance();
        }
        return service;
    }
}
