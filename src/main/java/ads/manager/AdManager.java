/*
 * A single shared banner manager. Each method forwards unchanged to the matching inherited
 * BannerAdManager call, so the actual banner behaviour lives entirely in that superclass.
 */
package ads.manager;

import android.app.Activity;
import android.view.ViewGroup;

import banner.BannerAdManager;
import banner.BannerPlacement;

/**
 * The home tabs' banner manager: banner.BannerAdManager under the names they use.
 */
public class AdManager extends BannerAdManager {
    /**
     * Created eagerly when the class loads; getInstance returns this same object, so every caller
     * shares one manager.
     */
    public static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void loadAd(Activity activity, ViewGroup container, BannerPlacement size, String placement, AdListener listener) {
        loadBanner(activity, container, size, placement, listener);
    }

    public void resumeAd(ViewGroup container) {
        resumeBanner(container);
    }

    public void pauseAd(ViewGroup container) {
        pauseBanner(container);
    }

    public void destroyAd(ViewGroup container) {
        destroyBanner(container);
    }
}
